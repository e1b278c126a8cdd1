// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Fare of one class of a train between two stations (link_fare):
 * GET https://api.indianrails.in/v1/fare?trainNo=N&dt=dd-MM-yyyy&sourceStation=S&destinationStation=D&class=C&quota=Q →
 * {"clusterStation":[{trainNo, trainName, dt, sourceStation, destinationStation, quota}],
 * "trainType":[{trainType, distance}], "fareDetail":[{fareType, fare}...]}. The base fare is the
 * class's rate per km (data.txt) times the km between the stations; then a reservation charge by
 * class, a superfast charge for superfast trains (types SF, RAJ, SHT), a tatkal charge (30 % of the
 * base fare) for quota TQ, GST (5 % of the base fare) on AC classes, and the "Total Fare" row.
 * Components of 0 are sent as "0" (the app leaves them out). An unknown train or station, stations
 * not in route order or a class the train does not offer get {"errorMessage"}.
 */
public class FareHandler implements Handler {
    private static final List<String> AC = Arrays.asList("1A", "2A", "3A", "CC", "3E");
    private static final List<String> SUPERFAST = Arrays.asList("SF", "RAJ", "SHT");

    /** Reservation charge of a class, in rupees. */
    static int reservation(String cls) {
        switch (cls) {
            case "1A": return 60;
            case "2A": case "FC": return 50;
            case "SL": return 20;
            case "2S": return 15;
            default: return 40;
        }
    }

    /** Superfast charge of a class on a superfast train, in rupees. */
    static int superfast(String cls) {
        return AC.contains(cls) ? 45 : cls.equals("2S") ? 15 : 30;
    }

    @Override
    public Response handle(Request req) {
        Data data = Data.get();
        Data.Train t = data.train(req.param("trainNo", ""));
        String from = req.param("sourceStation", ""), to = req.param("destinationStation", "");
        String cls = req.param("class", "").toUpperCase(Locale.ROOT);
        String quota = req.param("quota", "GN").toUpperCase(Locale.ROOT);
        LocalDate dt = Data.date(req.param("dt", ""));
        if (t == null) return SeatAvailabilityHandler.error("No train with number " + req.param("trainNo", ""));
        Data.Stop a = t.stop(from), b = t.stop(to);
        if (a == null || b == null || a.index >= b.index) {
            return SeatAvailabilityHandler.error("Train " + t.number + " does not run from " + from + " to " + to);
        }
        if (!t.offers(cls)) return SeatAvailabilityHandler.error("Train " + t.number + " has no class " + cls);

        int km = b.distance - a.distance;
        int base = data.fare(cls, km);
        int reservation = reservation(cls);
        int superfast = SUPERFAST.contains(t.type) ? superfast(cls) : 0;
        int tatkal = quota.equals("TQ") ? (int) Math.round(base * 0.3) : 0;
        int gst = AC.contains(cls) ? (int) Math.round(base * 0.05) : 0;
        Json details = Json.arr()
                .add(row("Base Fare", base))
                .add(row("Reservation Charge", reservation))
                .add(row("Superfast Charge", superfast))
                .add(row("Tatkal Charge", tatkal))
                .add(row("GST", gst))
                .add(row("Total Fare", base + reservation + superfast + tatkal + gst));
        return Response.json(Json.obj()
                .put("clusterStation", Json.arr().add(Json.obj()
                        .put("trainNo", t.number)
                        .put("trainName", t.name)
                        .put("dt", dt == null ? req.param("dt", "") : Data.format(dt, "dd-MM-yyyy"))
                        .put("sourceStation", a.code)
                        .put("destinationStation", b.code)
                        .put("quota", quota)))
                .put("trainType", Json.arr().add(Json.obj()
                        .put("trainType", t.type)
                        .put("distance", String.valueOf(km))))
                .put("fareDetail", details));
    }

    private static Json row(String type, int fare) {
        return Json.obj().put("fareType", type).put("fare", String.valueOf(fare));
    }
}
