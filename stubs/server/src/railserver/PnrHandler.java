// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * PNR status (link_pnr, read by PnrStatusResult): POST https://www.trainspnrstatus.com/pnrformcheck.php,
 * form lccp_pnrno1=PNR → an HTML page with two table.table.table-striped.table-bordered, from the
 * booking with that PNR (data.txt "booking"):
 * table 1, row 2: train number, train name, date of journey (dd-MM-yyyy), class; row 4: boarding
 * station name, reserved-upto station name, reserved-upto code, boarding code (rows 0, 1, 3 headings);
 * table 2: a heading row, one row a passenger (a th with the passenger, then td booking status,
 * current status, coach position), and last the row "Charting Status" | "true" / "false".
 * The passengers hold, in booking order, the places after the seats sold on that run (data.txt
 * "sold", then the bookings before it): within the class's seats "CNF/COACH/SEAT" (coaches of the
 * class by number, coach position = the coach's place from the engine), beyond them "WL/n" (coach
 * position "-"). The chart is prepared 4 hours before the run leaves its origin.
 * An unknown PNR gets a 404 page without the tables.
 */
public class PnrHandler implements Handler {
    @Override
    public Response handle(Request req) throws Exception {
        Data data = Data.get();
        String pnr = req.param("lccp_pnrno1", "");
        Data.Booking b = data.booking(pnr);
        if (b == null) {
            return Response.html(404, "<html><body><p>PNR No. " + Runs.esc(pnr) + " is not valid</p></body></html>");
        }
        Data.Train t = b.train;
        Data.Station from = data.station(b.from), to = data.station(b.to);
        int place = t.seats(b.cls) - data.seatsFree(t, b.cls, b.startDate());
        List<Data.Booking> later = data.bookings().subList(data.bookings().indexOf(b), data.bookings().size());
        for (Data.Booking o : later) {
            if (o.train == t && o.cls.equals(b.cls) && o.startDate().equals(b.startDate())) place -= o.passengers.size();
        }
        List<String> coaches = coachesOf(t, b.cls);
        int perCoach = coaches.isEmpty() ? 1 : t.seats(b.cls) / coaches.size();
        StringBuilder passengers = new StringBuilder();
        for (Data.Passenger p : b.passengers) {
            place++;
            String status = "WL/" + (place - t.seats(b.cls)), position = "-";
            if (place <= t.seats(b.cls)) {
                String coach = coaches.get((place - 1) / perCoach);
                status = "CNF/" + coach + "/" + ((place - 1) % perCoach + 1);
                position = String.valueOf(t.coaches.indexOf(coach) + 1);
            }
            passengers.append("<tr><th>").append(Runs.esc(p.name)).append(" (").append(p.age).append(", ").append(p.gender)
                    .append(")</th><td>").append(status).append("</td><td>").append(status).append("</td><td>")
                    .append(position).append("</td></tr>\n");
        }
        long startDay = b.startDate().toEpochDay() - Data.today().toEpochDay();
        boolean chart = startDay * 1440 + t.origin().departAt() - 240 <= Runs.now();
        String table = "<table class=\"table table-striped table-bordered\">\n";
        return Response.html("<html><body>\n" + table
                + "<tr><th colspan=\"4\">PNR " + b.pnr + "</th></tr>\n"
                + "<tr><th>Train No</th><th>Train Name</th><th>Boarding Date</th><th>Class</th></tr>\n"
                + "<tr><td>" + t.number + "</td><td>" + Runs.esc(t.name) + "</td><td>" + Data.format(b.date, "dd-MM-yyyy")
                + "</td><td>" + b.cls + "</td></tr>\n"
                + "<tr><th>From</th><th>To</th><th>Reserved Upto</th><th>Boarding Point</th></tr>\n"
                + "<tr><td>" + Runs.esc(from.name) + "</td><td>" + Runs.esc(to.name) + "</td><td>" + to.code + "</td><td>"
                + from.code + "</td></tr>\n</table>\n" + table
                + "<tr><th>Passenger</th><th>Booking Status</th><th>Current Status</th><th>Coach Position</th></tr>\n"
                + passengers
                + "<tr><td>Charting Status</td><td>" + chart + "</td></tr>\n</table>\n</body></html>");
    }

    /** The train's coaches of a class (data.txt "class": its coach letter), by coach number. */
    static List<String> coachesOf(Data.Train t, String cls) throws Exception {
        String letter = null;
        for (String line : Files.readAllLines(RailServer.file(Data.DATA_FILE).toPath(), StandardCharsets.UTF_8)) {
            String[] p = line.replaceAll("#.*", "").split("\\|");
            if (p.length > 2 && p[0].trim().equals("class") && p[1].trim().equals(cls)) letter = p[2].trim();
        }
        List<String> l = new ArrayList<String>();
        for (String c : t.coaches) {
            if (letter != null && c.matches(letter + "\\d+")) l.add(c);
        }
        Collections.sort(l, (x, y) -> Integer.compare(Integer.parseInt(x.substring(1)), Integer.parseInt(y.substring(1))));
        return l;
    }
}
