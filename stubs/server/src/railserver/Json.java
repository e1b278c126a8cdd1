// Stand-in for the railway web services: part of the local replacement server (see RailServer).
package railserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small JSON writer (the server uses only the JDK). Json.obj().put("k", v) builds an object,
 * Json.arr().add(v) an array; a value is a String, Number, Boolean, null, Json, Map or Collection.
 * Numbers are written as given, so send what the app reads with getString as a String.
 */
public class Json {
    private final Map<String, Object> fields;
    private final List<Object> items;

    private Json(boolean array) {
        fields = array ? null : new LinkedHashMap<String, Object>();
        items = array ? new ArrayList<Object>() : null;
    }

    public static Json obj() {
        return new Json(false);
    }

    public static Json arr() {
        return new Json(true);
    }

    public Json put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public Json add(Object value) {
        items.add(value);
        return this;
    }

    public int size() {
        return fields != null ? fields.size() : items.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb, this);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Json) {
            Json j = (Json) v;
            if (j.fields != null) write(sb, j.fields);
            else write(sb, j.items);
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            quote(sb, v.toString());
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
