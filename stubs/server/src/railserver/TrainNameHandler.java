// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Train search by name (RouteScheduleResult): POST
 * http://www.indianrail.gov.in/cgi_bin/inet_trnnum_cgi.cgi with form lccp_trnname=NAME → an HTML
 * page whose first table.table_border_both holds two header rows, then one row per train whose name
 * contains NAME (any case) or whose number is NAME, by number: number, name, departure time, origin
 * code, arrival time, destination code. No such train (or no name) gets a page without that table.
 */
public class TrainNameHandler implements Handler {
    @Override
    public Response handle(Request req) {
        String name = req.param("lccp_trnname", "").toLowerCase(Locale.ROOT);
        List<Data.Train> found = new ArrayList<Data.Train>();
        for (Data.Train t : Data.get().trains()) {
            if (!name.isEmpty() && (t.name.toLowerCase(Locale.ROOT).contains(name) || t.number.equals(name))) {
                found.add(t);
            }
        }
        if (found.isEmpty()) {
            return Response.html("<html><body><p>No train matches the name given.</p></body></html>");
        }
        Collections.sort(found, (x, y) -> x.number.compareTo(y.number));
        StringBuilder html = new StringBuilder("<html><body><table class=\"table_border_both\">\n")
                .append("<tr><th colspan=\"6\">Trains matching ").append(esc(req.param("lccp_trnname", "")))
                .append("</th></tr>\n")
                .append("<tr><td>Train No.</td><td>Train Name</td><td>Departure</td><td>From</td>")
                .append("<td>Arrival</td><td>To</td></tr>\n");
        for (Data.Train t : found) {
            html.append("<tr><td>").append(t.number).append("</td><td>").append(esc(t.name))
                    .append("</td><td>").append(t.origin().depart).append("</td><td>").append(t.origin().code)
                    .append("</td><td>").append(t.destination().arrive).append("</td><td>")
                    .append(t.destination().code).append("</td></tr>\n");
        }
        return Response.html(html.append("</table></body></html>\n").toString());
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
