// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.time.LocalDate;
import java.util.Locale;

/**
 * Current availability with a confirmation prediction (CurrentSeatQueryResult, fixed URL):
 * GET http://api.confirmtkt.com/api/trains/N/availability?source=S&destination=D&doj=d-M-yyyy&travelclass=C&quota=Q →
 * {"ConfirmTktStatus", "CurrentStatus", "Prediction", "TravelClass"}. The current status is that of
 * the run leaving source on doj, from the same seats and bookings as the seat availability: 
 * "AVAILABLE-0015" or "WL n" (the waiting-list number a new booking would get). The prediction is
 * 100 % while seats are left and then drops by 5 points for each waiting-list place (down to 0);
 * ConfirmTktStatus is "Confirm" (seats left), "Probable" (prediction 50 % or more) or "No Chance".
 * An unknown train or station, stations not in route order, a class the train does not offer, a
 * bad date or a date on which the train does not leave source get 404 {"errorMessage"}.
 */
public class CurrentAvailabilityHandler implements Handler {
    @Override
    public Response handle(Request req) {
        Data data = Data.get();
        String[] parts = req.path.split("/");
        Data.Train t = parts.length > 3 ? data.train(parts[3]) : null;
        String from = req.param("source", ""), to = req.param("destination", "");
        String cls = req.param("travelclass", "").toUpperCase(Locale.ROOT);
        LocalDate doj = Data.date(req.param("doj", ""));
        if (t == null) return Response.notFound("No train with number " + (parts.length > 3 ? parts[3] : ""));
        Data.Stop a = t.stop(from), b = t.stop(to);
        if (a == null || b == null || a.index >= b.index) {
            return Response.notFound("Train " + t.number + " does not run from " + from + " to " + to);
        }
        if (!t.offers(cls)) return Response.notFound("Train " + t.number + " has no class " + cls);
        if (doj == null || t.daysAt(a.code).charAt(doj.getDayOfWeek().getValue() - 1) != '1') {
            return Response.notFound("Train " + t.number + " does not leave " + a.code + " on " + req.param("doj", ""));
        }

        int free = data.seatsFree(t, cls, t.startDate(a.code, doj));
        int prediction = free > 0 ? 100 : Math.max(0, 100 - 5 * (1 - free));
        return Response.json(Json.obj()
                .put("ConfirmTktStatus", free > 0 ? "Confirm" : prediction >= 50 ? "Probable" : "No Chance")
                .put("CurrentStatus", free > 0 ? String.format(Locale.ROOT, "AVAILABLE-%04d", free) : "WL " + (1 - free))
                .put("Prediction", prediction + "%")
                .put("TravelClass", cls));
    }
}
