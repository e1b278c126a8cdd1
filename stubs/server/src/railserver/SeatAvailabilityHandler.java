// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.time.LocalDate;

/**
 * Seat availability of one class of a train between two stations (link_seat_avail):
 * GET https://api.indianrails.in/v1/seat?trainNo=N&dt=dd-MM-yyyy&sourceStation=S&destinationStation=D&class=C&quota=Q →
 * {"clusterStation":[{trainNo, dt, sourceStation, destinationStation}], "seatAvailability":[{date
 * (dd-MM-yyyy), status}]} for the next PAGE dates from dt (not before today) on which the train
 * leaves sourceStation. Status: "AVAILABLE-0015" while seats of the class are left on that run
 * (its seats less its bookings), else "WL n", the waiting-list number a new booking would get.
 * An unknown train or station, stations not in route order, a class the train does not offer or
 * a bad date get {"errorMessage"} with status 200, the answer SeatAvailability_Fragment checks.
 */
public class SeatAvailabilityHandler implements Handler {
    /** Dates a page; SeatAvailability_Fragment's previous button goes back ten dates at a time. */
    static final int PAGE = 10;

    @Override
    public Response handle(Request req) {
        Data data = Data.get();
        Data.Train t = data.train(req.param("trainNo", ""));
        String from = req.param("sourceStation", ""), to = req.param("destinationStation", "");
        String cls = req.param("class", "").toUpperCase(java.util.Locale.ROOT);
        LocalDate dt = Data.date(req.param("dt", ""));
        if (t == null) return error("No train with number " + req.param("trainNo", ""));
        Data.Stop a = t.stop(from), b = t.stop(to);
        if (a == null || b == null || a.index >= b.index) {
            return error("Train " + t.number + " does not run from " + from + " to " + to);
        }
        if (!t.offers(cls)) return error("Train " + t.number + " has no class " + cls);
        if (dt == null) return error("Bad date " + req.param("dt", ""));

        String days = t.daysAt(a.code);
        Json list = Json.arr();
        LocalDate d = dt.isBefore(Data.today()) ? Data.today() : dt;
        while (list.size() < PAGE) {
            if (days.charAt(d.getDayOfWeek().getValue() - 1) == '1') {
                int free = data.seatsFree(t, cls, t.startDate(a.code, d));
                list.add(Json.obj()
                        .put("date", Data.format(d, "dd-MM-yyyy"))
                        .put("status", free > 0 ? String.format(java.util.Locale.ROOT, "AVAILABLE-%04d", free) : "WL " + (1 - free)));
            }
            d = d.plusDays(1);
        }
        return Response.json(Json.obj()
                .put("clusterStation", Json.arr().add(Json.obj()
                        .put("trainNo", t.number)
                        .put("dt", Data.format(dt, "dd-MM-yyyy"))
                        .put("sourceStation", a.code)
                        .put("destinationStation", b.code)))
                .put("seatAvailability", list));
    }

    static Response error(String message) {
        return Response.json(Json.obj().put("errorMessage", message));
    }
}
