// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

/**
 * The runs of a train around now, with the times they are expected at each stop: the timetable
 * plus the train's delay (and, on a rescheduled run, the minutes its start is put back). A fully
 * cancelled run is left out. Times are minutes from 00:00 today (negative = an earlier day).
 * "Now" is the clock's, or today at the time of day -Drailserver.time=HH:MM gives (so a test can
 * pin a running position).
 */
final class Runs {
    final Data.Train train;
    /** Start date at the origin. */
    final LocalDate start;
    /** Minutes late at every stop. */
    final int late;
    private final int base;

    private Runs(Data.Train train, LocalDate start, int late) {
        this.train = train;
        this.start = start;
        this.late = late;
        this.base = (int) (start.toEpochDay() - Data.today().toEpochDay()) * 1440;
    }

    /** Minutes from 00:00 today of now. */
    static int now() {
        String t = System.getProperty("railserver.time");
        LocalTime time = t == null || t.trim().isEmpty() ? LocalDateTime.now().toLocalTime() : LocalTime.parse(t.trim());
        return time.getHour() * 60 + time.getMinute();
    }

    /** The runs that start from `before` days ago up to `after` days ahead, newest first. */
    static List<Runs> around(Data data, Data.Train t, int before, int after) {
        List<Runs> l = new ArrayList<Runs>();
        for (int k = -after; k <= before; k++) {
            LocalDate d = Data.today().minusDays(k);
            if (!t.runsOn(d)) continue;
            int late = t.delay();
            boolean cancelled = false;
            for (Data.Disruption x : data.disruptions(Data.Disruption.CANCELLED)) {
                cancelled |= x.train == t && x.date.equals(d);
            }
            for (Data.Disruption x : data.disruptions(Data.Disruption.RESCHEDULED)) {
                if (x.train == t && x.date.equals(d)) late += x.minutes;
            }
            if (!cancelled) l.add(new Runs(t, d, late));
        }
        return l;
    }

    /** Expected arrival at s (minutes from 00:00 today); null at the origin. */
    Integer arrive(Data.Stop s) {
        return s.arriveAt() < 0 ? null : base + s.arriveAt() + late;
    }

    /** Expected departure from s; null at the destination. */
    Integer depart(Data.Stop s) {
        return s.departAt() < 0 ? null : base + s.departAt() + late;
    }

    /** When the train reaches s (its departure at the origin). */
    int reach(Data.Stop s) {
        Integer a = arrive(s);
        return a != null ? a : depart(s);
    }

    /** When the train leaves s (its arrival at the destination). */
    int leave(Data.Stop s) {
        Integer d = depart(s);
        return d != null ? d : arrive(s);
    }

    /** Text of an HTML page, escaped. */
    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
