// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

/**
 * The common part of the four exception lists of enquiry.indianrail.gov.in/mntes/q (fully and
 * partly cancelled, rescheduled and diverted trains): an HTML page whose first
 * table.table-bordered.table-condensed.table-striped holds a title row, the header rows, then one
 * row per run of that type (data.txt) starting on the date asked (form excpDate, dd-MMM-yyyy; today
 * when none is sent), by train number. A date that can't be read gets a page with no table.
 */
abstract class ExceptionListHandler implements Handler {
    private final String type, title, headers;
    private final int columns;

    ExceptionListHandler(String type, String title, int columns, String headers) {
        this.type = type;
        this.title = title;
        this.columns = columns;
        this.headers = headers;
    }

    /** One data row (a whole tr) for this run. */
    abstract String row(Data.Disruption d);

    @Override
    public Response handle(Request req) {
        String sent = req.param("excpDate");
        LocalDate date = sent == null ? Data.today() : Data.date(sent);
        if (date == null) {
            return Response.html("<html><body><p>Invalid date: " + esc(sent) + "</p></body></html>");
        }
        List<Data.Disruption> runs = Data.get().disruptions(type);
        Collections.sort(runs, (x, y) -> x.train.number.compareTo(y.train.number));
        StringBuilder html = new StringBuilder("<html><body><table class=\"table table-bordered table-condensed table-striped\">\n")
                .append("<tr><td colspan=\"").append(columns).append("\">").append(title).append(" (")
                .append(day(date)).append(")</td></tr>\n").append(headers).append('\n');
        for (Data.Disruption d : runs) {
            if (d.date.equals(date)) html.append(row(d)).append('\n');
        }
        return Response.html(html.append("</table></body></html>\n").toString());
    }

    /** dd-MMM-yyyy, as the app sends and shows dates. */
    static String day(LocalDate d) {
        return Data.format(d, "dd-MMM-yyyy");
    }

    /** "SRC-DST": the train's origin and destination codes. */
    static String ends(Data.Train t) {
        return t.origin().code + "-" + t.destination().code;
    }

    static String name(String code) {
        Data.Station s = Data.get().station(code);
        return esc(s != null ? s.name : code);
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
