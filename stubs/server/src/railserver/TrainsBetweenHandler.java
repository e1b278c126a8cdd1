// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

/**
 * Trains between two stations (link_search_train):
 * GET http://findtrains.example/api/findtrains?fromStation=CODE&toStation=CODE →
 * {"trainData":[...]}, one entry per train that stops at fromStation and later at toStation, by
 * departure time, with the fields Trainresult, TrainResultListData, SeatQueryResult and
 * FareEnquiryResult read; FindTrainresult asks routes-backend.example for the same list and reads
 * the distance as distance_str. Unknown stations or no such train give an empty trainData ("no trains").
 */
public class TrainsBetweenHandler implements Handler {
    @Override
    public Response handle(Request req) {
        Data data = Data.get();
        String from = req.param("fromStation", ""), to = req.param("toStation", "");
        Json list = Json.arr();
        if (data.station(from) != null && data.station(to) != null) {
            for (Data.Train t : data.trainsBetween(from, to)) {
                Data.Stop a = t.stop(from), b = t.stop(to);
                int minutes = b.arriveAt() - a.departAt();
                int km = b.distance - a.distance;
                Json fares = Json.arr();
                for (String c : Data.CLASSES) {
                    fares.add(t.offers(c) ? String.valueOf(data.fare(c, km)) : "0");
                }
                list.add(Json.obj()
                        .put("trainNumber", t.number)
                        .put("trainName", t.name)
                        .put("originStation", a.label())
                        .put("destinationStation", b.label())
                        .put("departureTime", Data.hhmm(a.departAt()))
                        .put("arrivalTime", Data.hhmm(b.arriveAt()))
                        .put("duration", Data.duration(minutes))
                        .put("distance", String.valueOf(km))
                        .put("distance_str", String.valueOf(km))
                        .put("avgSpeed", String.valueOf(minutes > 0 ? Math.round(km * 60.0 / minutes) : 0))
                        .put("daysOfWeek", t.daysAt(a.code))
                        .put("classes", t.classFlags())
                        .put("trainType", t.type)
                        .put("pantry", t.pantry() ? "1" : "0")
                        .put("fares", fares));
            }
        }
        return Response.json(Json.obj().put("trainData", list));
    }
}
