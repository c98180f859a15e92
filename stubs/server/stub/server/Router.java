// Part of the stand-in for the app's back end (see StubServer): the route map of one port.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Router implements HttpHandler {
    /** Answers one path. Returns the reply body (sent with 200), or null for 404. */
    public interface Endpoint {
        String handle(Request req) throws Exception;
    }

    /** Answers the files under one path: a file's bytes by its name, or null for 404. */
    public interface Files {
        byte[] get(String name);
    }

    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Files> files = new ConcurrentHashMap<>();

    /** Paths match without case and with repeated slashes collapsed, as the real services did. */
    public void add(String path, Endpoint endpoint) {
        routes.put(key(path), endpoint);
    }

    /** Pictures (JPEG, or PNG by a .png name) under a path, as "path/name". */
    public void addFiles(String path, Files found) {
        files.put(key(path), found);
    }

    private static String key(String path) {
        return path.replaceAll("/+", "/").toLowerCase(Locale.ROOT);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = key(Request.pathOf(ex));
            for (Map.Entry<String, Files> e : files.entrySet()) {
                if (!path.startsWith(e.getKey())) continue;
                byte[] file = e.getValue().get(path.substring(e.getKey().length()));
                if (file == null) continue;
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "image/jpeg");
                ex.sendResponseHeaders(200, file.length);
                ex.getResponseBody().write(file);
                return;
            }
            Endpoint endpoint = routes.get(path);
            String body = null;
            int status = 404;
            if (endpoint != null) {
                try {
                    body = endpoint.handle(new Request(ex));
                    if (body != null) status = 200;
                } catch (Exception e) {
                    e.printStackTrace();
                    status = 500;
                    body = e.toString();
                }
            }
            byte[] bytes = (body == null ? "Not Found" : body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }
}
