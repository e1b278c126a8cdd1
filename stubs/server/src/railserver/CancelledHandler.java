// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

/**
 * Fully cancelled trains (link_cancelled): POST enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&
 * subOpt=excep&excpType=EC with form excpDate → title row, one header row, then per train: a cell
 * with span = number, a = name, fonts type, running days and "SRC-DST"; "Fully Cancelled"; the
 * start date.
 */
public class CancelledHandler extends ExceptionListHandler {
    public CancelledHandler() {
        super(Data.Disruption.CANCELLED, "Fully Cancelled Trains", 3,
                "<tr><th>Train</th><th>Type</th><th>Start Date</th></tr>");
    }

    @Override
    String row(Data.Disruption d) {
        Data.Train t = d.train;
        return "<tr><td><span>" + t.number + "</span> <a href=\"#\">" + esc(t.name) + "</a> <font>" + esc(t.type)
                + "</font> <font>" + runs(t.days) + "</font> <font>" + ends(t)
                + "</font></td><td>Fully Cancelled</td><td>" + day(d.date) + "</td></tr>";
    }

    /** "Daily", else the weekdays the train leaves its origin, e.g. "Mon Tue Wed Thu Fri Sat". */
    private static String runs(String days) {
        String[] names = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ("Yy1".indexOf(days.charAt(i)) >= 0) sb.append(sb.length() > 0 ? " " : "").append(names[i]);
        }
        return sb.length() == 27 ? "Daily" : sb.toString();
    }
}
