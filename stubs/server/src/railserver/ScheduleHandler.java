// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

/**
 * A train's schedule (link_timetable = link_coach = link_platform):
 * GET https://api.indianrails.in/v1/newtrainschedule?trainNum=N →
 * {"trainNumber", "trainName", "daysRunning": "Runs On: Mon Wed ...", "scheduleData": [one entry a
 * stop: stationName "Name (CODE)", stationCode, arrivalTime ("Source" at the origin), departureTime
 * ("Destination" at the end), distance_str (km from the origin), platform, halt (minutes, "-" at the
 * ends), day (day of the journey)], "coachPosition": "L SLR H1 ..." (coach codes from the engine,
 * space separated)}. An unknown train gets 404 {"errorMessage"}, which HttpHandler reads as "".
 */
public class ScheduleHandler implements Handler {
    private static final String[] DAY_NAMES = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};

    @Override
    public Response handle(Request req) {
        String number = req.param("trainNum", "");
        Data.Train t = Data.get().train(number);
        if (t == null) {
            return Response.notFound("No train with number " + number);
        }
        StringBuilder days = new StringBuilder("Runs On:");
        String flags = t.daysAt(t.origin().code);
        for (int d = 0; d < 7; d++) {
            if (flags.charAt(d) == '1') days.append(' ').append(DAY_NAMES[d]);
        }
        Json stops = Json.arr();
        for (Data.Stop s : t.stops) {
            stops.add(Json.obj()
                    .put("stationName", s.label())
                    .put("stationCode", s.code)
                    .put("arrivalTime", s.arrive.isEmpty() ? "Source" : s.arrive)
                    .put("departureTime", s.depart.isEmpty() ? "Destination" : s.depart)
                    .put("distance_str", String.valueOf(s.distance))
                    .put("platform", s.platform())
                    .put("halt", s.halt() < 0 ? "-" : String.valueOf(s.halt()))
                    .put("day", String.valueOf(s.day)));
        }
        return Response.json(Json.obj()
                .put("trainNumber", t.number)
                .put("trainName", t.name)
                .put("daysRunning", days.toString())
                .put("scheduleData", stops)
                .put("coachPosition", String.join(" ", t.coaches)));
    }
}
