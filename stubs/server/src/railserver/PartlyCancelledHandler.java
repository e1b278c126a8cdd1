// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

/**
 * Partially cancelled trains (link_partially): POST enquiry.indianrail.gov.in/mntes/q?opt=ExcpTrains&
 * subOpt=show with form excpDate → title row, two header rows, then per train: a cell with span =
 * number, a = name, font = "SRC-DST"; "Partially Cancelled"; the start date; a cell whose two spans
 * are the codes of the stations the run is cancelled between.
 */
public class PartlyCancelledHandler extends ExceptionListHandler {
    public PartlyCancelledHandler() {
        super(Data.Disruption.PARTLY, "Partially Cancelled Trains", 4,
                "<tr><th>Train</th><th>Type</th><th>Start Date</th><th>Cancelled Between</th></tr>\n"
                        + "<tr><th></th><th></th><th></th><th>From / To</th></tr>");
    }

    @Override
    String row(Data.Disruption d) {
        Data.Train t = d.train;
        return "<tr><td><span>" + t.number + "</span> <a href=\"#\">" + esc(t.name) + "</a> <font>" + ends(t)
                + "</font></td><td>Partially Cancelled</td><td>" + day(d.date) + "</td><td>From [<span>" + d.from
                + "</span>] To [<span>" + d.to + "</span>]</td></tr>";
    }
}
