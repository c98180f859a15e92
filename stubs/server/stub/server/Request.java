// Part of the stand-in for the app's back end (see StubServer): one request, its JSON body
// parsed by Gson.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> query = new HashMap<>();
    /** The whole body (the app sends it chunked). */
    public final String text;
    /** The body as JSON: an object, an array, or JsonNull when it is empty or not JSON. */
    public final JsonElement body;

    Request(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        path = pathOf(ex);
        String raw = ex.getRequestURI().toString();
        String q = raw.indexOf('?') < 0 ? null : raw.substring(raw.indexOf('?') + 1);
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
            }
        }
        text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            parsed = null;
        }
        body = parsed == null ? JsonNull.INSTANCE : parsed;
    }

    /** The body object, or an empty one. */
    public JsonObject json() {
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    /**
     * A key of the body object as text, "" when absent or null. The exact key is tried first, then
     * any spelling of it (the app sends both "UID" and "uid").
     */
    public String str(String key) {
        JsonObject o = json();
        JsonElement v = o.get(key);
        if (v == null) {
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equalsIgnoreCase(key)) v = e.getValue();
            }
        }
        if (v == null || v.isJsonNull()) return "";
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    /**
     * The path as sent. URI.getPath() would read a path that starts with "//" (InviteTeam's URL)
     * as a host name.
     */
    static String pathOf(HttpExchange ex) {
        String raw = ex.getRequestURI().toString();
        int q = raw.indexOf('?');
        return q < 0 ? raw : raw.substring(0, q);
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }
}
