// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

/**
 * Rescheduled trains (link_reshedule): POST enquiry.indianrail.gov.in/mntes/q?opt=MainMenu&
 * subOpt=excep&excpType=ER (empty form: today) → title row, one header row, then per train: a cell
 * with span = number, a = name, font = "SRC-DST"; "Rescheduled"; the start date; the new departure
 * from the origin ("dd-MMM-yyyy HH:MM", the timetabled one put back by the minutes of data.txt);
 * the delay ("HH:MM").
 */
public class RescheduledHandler extends ExceptionListHandler {
    public RescheduledHandler() {
        super(Data.Disruption.RESCHEDULED, "Rescheduled Trains", 5,
                "<tr><th>Train</th><th>Type</th><th>Start Date</th><th>Rescheduled Departure</th><th>Delay</th></tr>");
    }

    @Override
    String row(Data.Disruption d) {
        Data.Train t = d.train;
        int at = t.origin().departAt() + d.minutes;
        return "<tr><td><span>" + t.number + "</span> <a href=\"#\">" + esc(t.name) + "</a> <font>" + ends(t)
                + "</font></td><td>Rescheduled</td><td>" + day(d.date) + "</td><td>" + day(d.date.plusDays(at / 1440))
                + " " + Data.hhmm(at) + "</td><td>" + Data.duration(d.minutes) + "</td></tr>";
    }
}
