// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.nio.charset.StandardCharsets;

/**
 * What a handler answers: a status, a content type and a body. The app's HttpHandler keeps the
 * body of a 2xx answer only (anything else reads as ""), so an error answer is any non-2xx status.
 */
public class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public Response(int status, String contentType, String body) {
        this(status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    /** 200 with a JSON body (a Json value or already written JSON text). */
    public static Response json(Object json) {
        return json(200, json);
    }

    public static Response json(int status, Object json) {
        return new Response(status, "application/json; charset=utf-8", String.valueOf(json));
    }

    /** 200 with an HTML page. */
    public static Response html(String html) {
        return html(200, html);
    }

    public static Response html(int status, String html) {
        return new Response(status, "text/html; charset=utf-8", html);
    }

    public static Response text(int status, String text) {
        return new Response(status, "text/plain; charset=utf-8", text);
    }

    /** 404 with {"errorMessage": message}: an unknown train, PNR or station. */
    public static Response notFound(String message) {
        return json(404, Json.obj().put("errorMessage", message));
    }

    /** 400 with {"errorMessage": message}: a required parameter is missing. */
    public static Response badRequest(String message) {
        return json(400, Json.obj().put("errorMessage", message));
    }
}
