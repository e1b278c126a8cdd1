// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's data: the stations and trains of the app's bundled database (read from the INSERT
 * lines of src/main/db/trains_and_stations2.sql) plus the server's own extra data in
 * stubs/server/data.txt (classes, fares, coach order, platforms, bookings, delays, exceptions).
 * Both files are read again when they change. Use Data.get() for the current data.
 */
public final class Data {

    /** The app's fixed class order (the 8 class flags and the 8 fares follow it). */
    public static final String[] CLASSES = {"1A", "2A", "3A", "CC", "FC", "SL", "2S", "3E"};

    public static final String SQL_FILE = "src/main/db/trains_and_stations2.sql";
    public static final String DATA_FILE = "stubs/server/data.txt";

    public static final class Station {
        public final String code, name, lat, lng;

        Station(String code, String name, String lat, String lng) {
            this.code = code;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }

        /** "Name (CODE)", the form the app cuts the code from. */
        public String label() {
            return name + " (" + code + ")";
        }
    }

    /** One stop of a train's route, in route order. Times are "HH:MM"; "" at the route's ends. */
    public static final class Stop {
        public final Station station;
        public final String code, arrive, depart;
        /** Day of the journey (1 = the day the train leaves its origin), cumulative km, position. */
        public final int day, distance, index;
        String platform = "-";

        Stop(Station station, String code, String arrive, String depart, int day, int distance, int index) {
            this.station = station;
            this.code = code;
            this.arrive = arrive;
            this.depart = depart;
            this.day = day;
            this.distance = distance;
            this.index = index;
        }

        public String platform() {
            return platform;
        }

        public String name() {
            return station != null ? station.name : code;
        }

        /** "Name (CODE)". */
        public String label() {
            return station != null ? station.label() : code + " (" + code + ")";
        }

        /** Minutes from 00:00 of the start day to the arrival here; -1 at the origin. */
        public int arriveAt() {
            int a = minutes(arrive);
            return a < 0 ? -1 : (day - 1) * 1440 + a;
        }

        /** Minutes from 00:00 of the start day to the departure from here; -1 at the destination. */
        public int departAt() {
            int d = minutes(depart);
            if (d < 0) return -1;
            int a = minutes(arrive);
            return (day - 1) * 1440 + d + (a >= 0 && d < a ? 1440 : 0);
        }

        /** Minutes the train stands here; -1 at the route's ends. */
        public int halt() {
            return arriveAt() < 0 || departAt() < 0 ? -1 : departAt() - arriveAt();
        }

        /** Minutes from 00:00 of the start day at which the train is here (departure, else arrival). */
        public int at() {
            return departAt() >= 0 ? departAt() : arriveAt();
        }
    }

    public static final class Train {
        public final String tid, number, name, type;
        /** The bundled DB's class column (its classes, space separated). */
        final String dbClasses;
        /** The bundled DB's day string: 7 characters Y/N, Monday first, at the origin. */
        public final String days;
        public final List<Stop> stops = new ArrayList<Stop>();
        /** Coach codes from the engine ("L") to the rear. */
        public final List<String> coaches = new ArrayList<String>();
        int delay;
        final Map<String, Integer> seats = new LinkedHashMap<String, Integer>();

        Train(String tid, String number, String name, String type, String days, String dbClasses) {
            this.tid = tid;
            this.dbClasses = dbClasses;
            this.number = number;
            this.name = name;
            this.type = type;
            this.days = days;
        }

        /** "Name - Number", the form the app's train suggestions use. */
        public String label() {
            return name + " - " + number;
        }

        public Stop origin() {
            return stops.get(0);
        }

        public Stop destination() {
            return stops.get(stops.size() - 1);
        }

        /** The stop at that station code, or null. */
        public Stop stop(String code) {
            for (Stop s : stops) {
                if (s.code.equalsIgnoreCase(code)) return s;
            }
            return null;
        }

        /** Delay in minutes today. */
        public int delay() {
            return delay;
        }

        public boolean offers(String cls) {
            return seats(cls) > 0;
        }

        /** Seats (berths) of a class: its coaches times the seats of one coach. */
        public int seats(String cls) {
            Integer n = seats.get(cls);
            return n == null ? 0 : n;
        }

        /** The classes this train offers, in the app's class order. */
        public List<String> classes() {
            List<String> l = new ArrayList<String>();
            for (String c : CLASSES) {
                if (offers(c)) l.add(c);
            }
            return l;
        }

        /**
         * The 8 class flags as the app reads them (SeatQueryResult, FareEnquiryResult,
         * TrainResultListData): "0" = offered, "1" = not offered, in the order of CLASSES.
         */
        public String classFlags() {
            StringBuilder sb = new StringBuilder();
            for (String c : CLASSES) sb.append(offers(c) ? '0' : '1');
            return sb.toString();
        }

        /** A pantry car ("PC") in the coach order. */
        public boolean pantry() {
            return coaches.contains("PC");
        }

        /** Runs from its origin on that date. */
        public boolean runsOn(LocalDate startDate) {
            char c = days.charAt(startDate.getDayOfWeek().getValue() - 1);
            return c == 'Y' || c == 'y' || c == '1';
        }

        /** 7 characters "1"/"0", Monday first: the weekdays the train is at that station. */
        public String daysAt(String code) {
            Stop s = stop(code);
            int shift = s == null ? 0 : s.at() / 1440;
            StringBuilder sb = new StringBuilder();
            for (int d = 0; d < 7; d++) {
                char c = days.charAt(((d - shift) % 7 + 7) % 7);
                sb.append(c == 'Y' || c == 'y' || c == '1' ? '1' : '0');
            }
            return sb.toString();
        }

        /** The start date (at the origin) of the run that is at that station on that date. */
        public LocalDate startDate(String code, LocalDate dateAtStation) {
            Stop s = stop(code);
            return s == null ? dateAtStation : dateAtStation.minusDays(s.at() / 1440);
        }
    }

    public static final class Passenger {
        public final String name, gender;
        public final int age;

        Passenger(String name, int age, String gender) {
            this.name = name;
            this.age = age;
            this.gender = gender;
        }
    }

    public static final class Booking {
        public final String pnr, from, to, cls;
        public final Train train;
        /** Date of journey: the date the train leaves the boarding station (from). */
        public final LocalDate date;
        public final List<Passenger> passengers = new ArrayList<Passenger>();

        Booking(String pnr, Train train, LocalDate date, String from, String to, String cls) {
            this.pnr = pnr;
            this.train = train;
            this.date = date;
            this.from = from;
            this.to = to;
            this.cls = cls;
        }

        public LocalDate startDate() {
            return train.startDate(from, date);
        }
    }

    /** A cancelled, partly cancelled, rescheduled or diverted run of a train. */
    public static final class Disruption {
        public static final String CANCELLED = "cancelled", PARTLY = "partly",
                RESCHEDULED = "rescheduled", DIVERTED = "diverted";
        public final String type;
        public final Train train;
        /** Start date of the run (at the origin). */
        public final LocalDate date;
        /** Partly: cancelled between from and to. Diverted: diverted between from and to. */
        public final String from, to;
        /** Rescheduled: minutes the start is put back. */
        public final int minutes;

        Disruption(String type, Train train, LocalDate date, String from, String to, int minutes) {
            this.type = type;
            this.train = train;
            this.date = date;
            this.from = from;
            this.to = to;
            this.minutes = minutes;
        }
    }

    private final Map<String, Station> stations = new LinkedHashMap<String, Station>();
    private final Map<String, Train> trains = new LinkedHashMap<String, Train>();
    private final List<Booking> bookings = new ArrayList<Booking>();
    private final List<Disruption> disruptions = new ArrayList<Disruption>();
    private final Map<String, Double> rates = new HashMap<String, Double>();
    private final Map<String, Integer> sold = new HashMap<String, Integer>();
    /** The day the relative dates of data.txt ("+2") count from. */
    private final LocalDate loaded = LocalDate.now();

    // ---- access ----

    private static Data current;
    private static long stamp;

    /** The current data, read again when either file has changed. */
    public static synchronized Data get() {
        File sql = RailServer.file(SQL_FILE), extra = RailServer.file(DATA_FILE);
        long s = sql.lastModified() * 31 + extra.lastModified();
        if (current == null || s != stamp || !current.loaded.equals(LocalDate.now())) {
            Data d = new Data();
            try {
                d.loadSql(sql);
                d.loadExtra(extra);
            } catch (IOException e) {
                throw new IllegalStateException("railserver: cannot read data: " + e, e);
            }
            current = d;
            stamp = s;
        }
        return current;
    }

    /** The station with that code (any case, trimmed), or null. */
    public Station station(String code) {
        return code == null ? null : stations.get(code.trim().toUpperCase(Locale.ROOT));
    }

    public Collection<Station> stations() {
        return Collections.unmodifiableCollection(stations.values());
    }

    /** The train with that number (trimmed), or null. */
    public Train train(String number) {
        return number == null ? null : trains.get(number.trim());
    }

    public Collection<Train> trains() {
        return Collections.unmodifiableCollection(trains.values());
    }

    /** Trains that stop at from and later at to, by departure time from "from". */
    public List<Train> trainsBetween(String from, String to) {
        List<Train> l = new ArrayList<Train>();
        for (Train t : trains.values()) {
            Stop a = t.stop(from), b = t.stop(to);
            if (a != null && b != null && a.index < b.index) l.add(t);
        }
        Collections.sort(l, (x, y) -> Integer.compare(x.stop(from).at() % 1440, y.stop(from).at() % 1440));
        return l;
    }

    /** Trains that stop at that station. */
    public List<Train> trainsAt(String code) {
        List<Train> l = new ArrayList<Train>();
        for (Train t : trains.values()) {
            if (t.stop(code) != null) l.add(t);
        }
        return l;
    }

    public List<Booking> bookings() {
        return Collections.unmodifiableList(bookings);
    }

    /** The booking with that PNR, or null. */
    public Booking booking(String pnr) {
        for (Booking b : bookings) {
            if (pnr != null && b.pnr.equals(pnr.trim())) return b;
        }
        return null;
    }

    /** The disruptions of one type (Disruption.CANCELLED ...), any date. */
    public List<Disruption> disruptions(String type) {
        List<Disruption> l = new ArrayList<Disruption>();
        for (Disruption d : disruptions) {
            if (d.type.equals(type)) l.add(d);
        }
        return l;
    }

    /** Fare per km of a class, in rupees. */
    public double rate(String cls) {
        Double r = rates.get(cls);
        return r == null ? 0 : r;
    }

    /** Fare of a class for a distance: the class rate per km times the km, in whole rupees. */
    public int fare(String cls, int km) {
        return (int) Math.round(rate(cls) * km);
    }

    /**
     * Seats of a class not yet booked on the run starting on startDate (at the origin): the class's
     * seats less the passengers of the bookings and the seats sold (data.txt "sold") on that run.
     * Below 0 it is the waiting list.
     */
    public int seatsFree(Train t, String cls, LocalDate startDate) {
        int n = t.seats(cls);
        for (Booking b : bookings) {
            if (b.train == t && b.cls.equals(cls) && b.startDate().equals(startDate)) n -= b.passengers.size();
        }
        Integer s = sold.get(t.number + " " + cls + " " + startDate);
        return n - (s == null ? 0 : s);
    }

    // ---- small helpers for handlers ----

    public static LocalDate today() {
        return LocalDate.now();
    }

    /** "HH:MM" (or "H:MM") to minutes after midnight; -1 for "" or anything else. */
    public static int minutes(String hhmm) {
        if (hhmm == null) return -1;
        Matcher m = Pattern.compile("^\\s*(\\d{1,2}):(\\d{2})").matcher(hhmm);
        return m.find() ? Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2)) : -1;
    }

    /** Minutes (of any day) as "HH:MM" of the day. */
    public static String hhmm(int minutes) {
        int m = ((minutes % 1440) + 1440) % 1440;
        return String.format(Locale.ROOT, "%02d:%02d", m / 60, m % 60);
    }

    /** A duration in minutes as "HH:MM" (hours not wrapped). */
    public static String duration(int minutes) {
        return String.format(Locale.ROOT, "%02d:%02d", minutes / 60, minutes % 60);
    }

    /** A date as sent by the app: d-M-yyyy, dd-MM-yyyy, dd-MMM-yyyy or yyyy-MM-dd; null if none. */
    public static LocalDate date(String s) {
        if (s == null) return null;
        s = s.trim();
        for (String p : new String[]{"d-M-yyyy", "d-MMM-yyyy", "yyyy-M-d", "d/M/yyyy"}) {
            try {
                return LocalDate.parse(s, DateTimeFormatter.ofPattern(p, Locale.ENGLISH));
            } catch (Exception e) {
                // next pattern
            }
        }
        return null;
    }

    public static String format(LocalDate d, String pattern) {
        return d.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    // ---- loading ----

    private static void warn(String s) {
        System.err.println("railserver data: " + s);
    }

    private void loadSql(File f) throws IOException {
        if (!f.isFile()) {
            warn(f + " is missing: no stations or trains");
            return;
        }
        Map<String, List<Map<String, String>>> rows = Sql.rows(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        for (Map<String, String> r : list(rows, "station")) {
            String code = r.get("scode").trim().toUpperCase(Locale.ROOT);
            stations.put(code, new Station(code, r.get("sname").trim(), nz(r.get("lat")), nz(r.get("lng"))));
        }
        Map<String, Train> byTid = new HashMap<String, Train>();
        for (Map<String, String> r : list(rows, "trains")) {
            Train t = new Train(r.get("tid"), r.get("tno").trim(), r.get("tname").trim(), nz(r.get("ttype")), r.get("day").trim(),
                    nz(r.get("class")));
            trains.put(t.number, t);
            byTid.put(t.tid, t);
        }
        for (Map<String, String> r : list(rows, "schedule")) {
            Train t = byTid.get(r.get("tid"));
            if (t == null) {
                warn("schedule row of unknown train id " + r.get("tid"));
                continue;
            }
            String code = r.get("scode").trim().toUpperCase(Locale.ROOT);
            if (!stations.containsKey(code)) warn("train " + t.number + " stops at unknown station " + code);
            t.stops.add(new Stop(stations.get(code), code, nz(r.get("arrive")).trim(), nz(r.get("depart")).trim(),
                    num(r.get("day"), 1), num(r.get("distance"), 0), t.stops.size()));
        }
        for (Train t : new ArrayList<Train>(trains.values())) {
            if (t.stops.size() < 2) {
                warn("train " + t.number + " has fewer than 2 stops; left out");
                trains.remove(t.number);
            }
        }
    }

    /**
     * data.txt: one record a line, fields separated by "|", "#" starts a comment. See the file's
     * own header for the records.
     */
    private void loadExtra(File f) throws IOException {
        if (!f.isFile()) {
            warn(f + " is missing: no classes, fares or bookings");
            return;
        }
        Map<Character, String> classOfLetter = new HashMap<Character, String>();
        Map<String, Integer> perCoach = new HashMap<String, Integer>();
        int n = 0;
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            n++;
            int hash = line.indexOf('#');
            if (hash >= 0) line = line.substring(0, hash);
            if (line.trim().isEmpty()) continue;
            String[] p = line.split("\\|");
            for (int i = 0; i < p.length; i++) p[i] = p[i].trim();
            try {
                String kind = p[0];
                if (kind.equals("class")) {
                    classOfLetter.put(p[2].charAt(0), p[1]);
                    perCoach.put(p[1], Integer.parseInt(p[3]));
                    rates.put(p[1], Double.parseDouble(p[4]));
                    continue;
                }
                Train t = trains.get(p[1]);
                if (t == null && !kind.equals("booking")) {
                    warn(f.getName() + ":" + n + ": unknown train " + p[1]);
                    continue;
                }
                if (kind.equals("coaches")) {
                    for (String c : p[2].split("\\s+")) {
                        t.coaches.add(c);
                        Matcher m = Pattern.compile("^([A-Z])(\\d+)$").matcher(c);
                        String cls = m.find() ? classOfLetter.get(m.group(1).charAt(0)) : null;
                        if (cls != null) t.seats.put(cls, t.seats(cls) + perCoach.get(cls));
                    }
                } else if (kind.equals("platforms")) {
                    for (String pf : p[2].split(",")) {
                        String[] cp = pf.trim().split("\\s+");
                        Stop s = t.stop(cp[0]);
                        if (s == null) warn(f.getName() + ":" + n + ": train " + t.number + " does not stop at " + cp[0]);
                        else s.platform = cp[1];
                    }
                } else if (kind.equals("delay")) {
                    t.delay = Integer.parseInt(p[2]);
                } else if (kind.equals("sold")) {
                    sold.put(t.number + " " + p[2] + " " + relative(p[3]), Integer.parseInt(p[4]));
                } else if (kind.equals("booking")) {
                    t = trains.get(p[2]);
                    if (t == null || t.stop(p[4]) == null || t.stop(p[5]) == null) {
                        warn(f.getName() + ":" + n + ": booking on an unknown train or station");
                        continue;
                    }
                    Booking b = new Booking(p[1], t, relative(p[3]), p[4], p[5], p[6]);
                    for (String ps : p[7].split(";")) {
                        String[] w = ps.trim().split("\\s+");
                        b.passengers.add(new Passenger(String.join(" ", java.util.Arrays.copyOf(w, w.length - 2)),
                                Integer.parseInt(w[w.length - 2]), w[w.length - 1]));
                    }
                    bookings.add(b);
                } else if (!t.runsOn(relative(p[2]))) {
                    warn(f.getName() + ":" + n + ": train " + t.number + " does not run on " + relative(p[2]));
                } else if (kind.equals(Disruption.CANCELLED)) {
                    disruptions.add(new Disruption(kind, t, relative(p[2]), "", "", 0));
                } else if (kind.equals(Disruption.PARTLY) || kind.equals(Disruption.DIVERTED)) {
                    if (t.stop(p[3]) == null || t.stop(p[4]) == null) warn(f.getName() + ":" + n + ": stations not on the route");
                    disruptions.add(new Disruption(kind, t, relative(p[2]), p[3], p[4], 0));
                } else if (kind.equals(Disruption.RESCHEDULED)) {
                    disruptions.add(new Disruption(kind, t, relative(p[2]), "", "", Integer.parseInt(p[3])));
                } else {
                    warn(f.getName() + ":" + n + ": unknown record " + kind);
                }
            } catch (RuntimeException e) {
                warn(f.getName() + ":" + n + ": " + e);
            }
        }
        for (Train t : trains.values()) {
            List<String> db = new ArrayList<String>();
            List<String> tokens = java.util.Arrays.asList(t.dbClasses.split("[\\s,]+"));
            for (String c : CLASSES) {
                if (tokens.contains(c)) db.add(c);
            }
            if (!db.equals(t.classes())) warn("train " + t.number + ": coaches give classes " + t.classes() + ", the DB " + db);
        }
    }

    /** "+2" / "-1" / "0": that many days from today. */
    private LocalDate relative(String s) {
        return loaded.plusDays(Integer.parseInt(s.replace("+", "").trim()));
    }

    private static List<Map<String, String>> list(Map<String, List<Map<String, String>>> rows, String table) {
        List<Map<String, String>> l = rows.get(table);
        return l == null ? Collections.<Map<String, String>>emptyList() : l;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static int num(String s, int def) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (Exception e) {
            return def;
        }
    }
}
