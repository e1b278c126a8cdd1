// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

/**
 * Diverted trains (link_diverted): POST enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&subOpt=excep&
 * excpType=ED (empty form: today) → title row, two header rows, then per train: a cell with span =
 * "NUMBER NAME", fonts type and "SRC-DST"; "Diverted"; the start date; a cell with the station the
 * diversion leaves the route at and the one it rejoins it at, each as font = name, span = code.
 */
public class DivertedHandler extends ExceptionListHandler {
    public DivertedHandler() {
        super(Data.Disruption.DIVERTED, "Diverted Trains", 4,
                "<tr><th>Train</th><th>Type</th><th>Start Date</th><th>Diverted</th></tr>\n"
                        + "<tr><th></th><th></th><th></th><th>From / To</th></tr>");
    }

    @Override
    String row(Data.Disruption d) {
        Data.Train t = d.train;
        return "<tr><td><span>" + t.number + " " + esc(t.name) + "</span> <font>" + esc(t.type) + "</font> <font>"
                + ends(t) + "</font></td><td>Diverted</td><td>" + day(d.date) + "</td><td><font>" + name(d.from)
                + "</font> <span>" + d.from + "</span> <font>" + name(d.to) + "</font> <span>" + d.to + "</span></td></tr>";
    }
}
