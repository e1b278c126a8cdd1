// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

/** One endpoint of the replacement server, registered with one line in RailServer's route table. */
public interface Handler {
    Response handle(Request req) throws Exception;
}
