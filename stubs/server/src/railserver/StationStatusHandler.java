// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Trains due at a station (link_station, read by StationStatusResult):
 * POST https://enquiry.indianrail.gov.in/mntes/q?opt=LiveStation&subOpt=show, form
 * jFromStationInput="Name - CODE" (the code after the last "-"), nHr (hours ahead, default 4) →
 * an HTML page with one table.table-bordered.table-condensed.table-striped: row 0 the heading,
 * rows 1-2 headers, then one row a train that is at the station between now and nHr hours from
 * now (expected times: the timetable plus the delay, see Runs), by expected time: td[0]
 * "<a>NUMBER</a> <a>NAME</a>", td[1] scheduled, td[2] expected, td[3] delay, each "ARR DEP"
 * (SRC / DST at the route's ends, one space between), td[4] the platform.
 * An unknown station gets a 404 page without the table.
 */
public class StationStatusHandler implements Handler {
    @Override
    public Response handle(Request req) {
        Data data = Data.get();
        String input = req.param("jFromStationInput", "");
        Data.Station st = data.station(input.substring(input.lastIndexOf('-') + 1));
        if (st == null) {
            return Response.html(404, "<html><body><p>No station " + Runs.esc(input) + "</p></body></html>");
        }
        int hours;
        try {
            hours = Integer.parseInt(req.param("nHr", "4"));
        } catch (NumberFormatException e) {
            hours = 4;
        }
        final int now = Runs.now(), until = now + hours * 60;
        List<Object[]> due = new ArrayList<Object[]>();
        for (Data.Train t : data.trainsAt(st.code)) {
            Data.Stop s = t.stop(st.code);
            for (Runs r : Runs.around(data, t, 4, 1)) {
                if (r.leave(s) >= now && r.reach(s) <= until) due.add(new Object[]{r.reach(s), r, s});
            }
        }
        Collections.sort(due, (x, y) -> Integer.compare((Integer) x[0], (Integer) y[0]));
        StringBuilder rows = new StringBuilder();
        for (Object[] d : due) {
            Runs r = (Runs) d[1];
            Data.Stop s = (Data.Stop) d[2];
            String arr = s.arrive.isEmpty() ? "SRC" : null, dep = s.depart.isEmpty() ? "DST" : null;
            rows.append("<tr><td><a href=\"#\">").append(r.train.number).append("</a> <a href=\"#\">")
                    .append(Runs.esc(r.train.name)).append("</a></td>")
                    .append(cell(arr != null ? arr : s.arrive, dep != null ? dep : s.depart))
                    .append(cell(arr != null ? arr : Data.hhmm(r.arrive(s)), dep != null ? dep : Data.hhmm(r.depart(s))))
                    .append(cell(arr != null ? arr : Data.duration(r.late), dep != null ? dep : Data.duration(r.late)))
                    .append("<td>").append(s.platform().equals("-") ? "" : Runs.esc(s.platform())).append("</td></tr>\n");
        }
        return Response.html("<html><body>\n<table class=\"table table-bordered table-condensed table-striped\">\n"
                + "<tr><td colspan=\"5\">" + Runs.esc(st.label()) + ": trains in the next " + hours + " hours from "
                + Data.hhmm(now) + "</td></tr>\n"
                + "<tr><th>Train</th><th>Scheduled</th><th>Expected</th><th>Delay</th><th>PF</th></tr>\n"
                + "<tr><th></th><th>Arr Dep</th><th>Arr Dep</th><th>Arr Dep</th><th></th></tr>\n"
                + rows + "</table>\n</body></html>");
    }

    private static String cell(String arr, String dep) {
        return "<td>" + arr + "<br>" + dep + "</td>";
    }
}
