// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request as a handler sees it: method, host (lower case, no port), path, query parameters,
 * form parameters (application/x-www-form-urlencoded or multipart/form-data body), headers (names
 * case-insensitive) and the raw body.
 */
public class Request {
    public final String method;
    public final String host;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final Map<String, String> headers;
    public final byte[] body;

    Request(String method, String host, String path, String rawQuery, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.headers = headers;
        this.body = body;
        this.query = parseUrlEncoded(rawQuery);
        this.form = parseForm(header("Content-Type"), body);
    }

    static Request from(HttpExchange ex) throws IOException {
        Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
            // Only the first value of each header name is kept, while com.sun.net.httpserver's
            // Headers holds every value sent under a name.
            if (e.getKey() != null && !e.getValue().isEmpty()) headers.put(e.getKey(), e.getValue().get(0));
        }
        String host = headers.containsKey("Host") ? headers.get("Host") : "";
        host = host.trim().toLowerCase(Locale.ROOT);
        if (host.lastIndexOf(':') > host.lastIndexOf(']')) host = host.substring(0, host.lastIndexOf(':'));
        byte[] body = readAll(ex.getRequestBody());
        return new Request(ex.getRequestMethod(), host, ex.getRequestURI().getPath(),
                ex.getRequestURI().getRawQuery(), headers, body);
    }

    /** A query parameter, else a form parameter, else null. */
    public String param(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }

    /** param(name) trimmed, or def when it is absent or blank. */
    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.trim().isEmpty() ? def : v.trim();
    }

    public String header(String name) {
        return headers.get(name);
    }

    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query.isEmpty() ? "" : " " + query) + (form.isEmpty() ? "" : " form " + form);
    }

    static Map<String, String> parseUrlEncoded(String s) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            // A malformed percent escape leaves the text undecoded here, where URLDecoder on its
            // own throws IllegalArgumentException.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static Map<String, String> parseForm(String contentType, byte[] body) {
        if (contentType == null || body.length == 0) return new LinkedHashMap<String, String>();
        String ct = contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("application/x-www-form-urlencoded")) {
            return parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
        }
        if (ct.startsWith("multipart/form-data")) {
            return parseMultipart(contentType, body);
        }
        return new LinkedHashMap<String, String>();
    }

    /** Each part's name → its content as text (a file part's content too). */
    private static Map<String, String> parseMultipart(String contentType, byte[] body) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) return m;
        // ISO-8859-1 keeps one char per byte, so the part bodies can be cut and re-read as UTF-8.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern
                    .compile("(?i)content-disposition:[^\r\n]*\\bname=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                m.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
