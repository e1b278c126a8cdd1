// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

/**
 * A train's running position (link_newlivestatus, read by LiveStatusResult):
 * GET https://api.indianrails.in/v1/newlivestatus?trainNum=N →
 * {"trainNo", "trainName", "departed" ("true" when the train has left its current station),
 * "stations": [one a stop, the keys LiveStatusCustomAdapter reads: stnCode, stnName, schArrTime,
 * schDepTime, actArr, actDep ("00:00" where the route has no arrival / departure), dayCnt (0 =
 * the start day), journeyDate ("dd MMM yyyy"), distance (km), pfNo ("0" = unknown), isCurStn
 * ("true" on one stop)]}, all strings. The run shown is the newest one that has left its origin
 * within the last week (else the next one, still at its origin); its times are the timetable plus
 * the delay (Runs), and its current station is the last one it has reached by now.
 * An unknown train gets 404 {"errorMessage"}, which HttpHandler reads as "".
 */
public class LiveStatusHandler implements Handler {
    @Override
    public Response handle(Request req) {
        Data data = Data.get();
        String number = req.param("trainNum", "");
        Data.Train t = data.train(number);
        if (t == null) {
            return Response.notFound("No train with number " + number);
        }
        int now = Runs.now();
        Runs run = null;
        for (Runs r : Runs.around(data, t, 7, 7)) {
            if (r.reach(t.origin()) <= now) {
                run = r;
                break;
            }
            run = r;
        }
        if (run == null) {
            return Response.notFound("Train " + number + " does not run");
        }
        int current = 0;
        for (Data.Stop s : t.stops) {
            if (run.reach(s) <= now) current = s.index;
        }
        Data.Stop at = t.stops.get(current);
        Json stations = Json.arr();
        for (Data.Stop s : t.stops) {
            stations.add(Json.obj()
                    .put("stnCode", s.code)
                    .put("stnName", s.name())
                    .put("schArrTime", s.arrive.isEmpty() ? "00:00" : s.arrive)
                    .put("schDepTime", s.depart.isEmpty() ? "00:00" : s.depart)
                    .put("actArr", run.arrive(s) == null ? "00:00" : Data.hhmm(run.arrive(s)))
                    .put("actDep", run.depart(s) == null ? "00:00" : Data.hhmm(run.depart(s)))
                    .put("dayCnt", String.valueOf(s.day - 1))
                    .put("journeyDate", Data.format(run.start.plusDays(s.day - 1), "dd MMM yyyy"))
                    .put("distance", String.valueOf(s.distance))
                    .put("pfNo", s.platform().equals("-") ? "0" : s.platform())
                    .put("isCurStn", String.valueOf(s.index == current)));
        }
        return Response.json(Json.obj()
                .put("trainNo", t.number)
                .put("trainName", t.name)
                .put("departed", String.valueOf(run.depart(at) != null && run.depart(at) <= now))
                .put("stations", stations));
    }
}
