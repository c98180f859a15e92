// A stand-in for the SignalR Java client's HubConnection (not served): connects to the stand-in
// chat server's hub over plain HTTP (see stubs/server ChatHub): POST connect/invoke/disconnect and
// a long-poll GET for pushed events, under <url>/signalr/.
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubConnection {
    static final Gson GSON = new Gson();

    private final String baseUrl;
    private final Map<String, HubProxy> proxies = new ConcurrentHashMap<>();
    /** Connect, invokes and disconnect run one after another on this thread. */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> daemon(r, "signalr-send"));
    private volatile String connectionId;
    private volatile boolean stopped;
    private volatile HttpURLConnection polling;

    public HubConnection(String url) {
        baseUrl = (url.endsWith("/") ? url.substring(0, url.length() - 1) : url) + "/signalr/";
    }

    /**
     * The library throws if a proxy is created while the connection is not disconnected, but this
     * stub accepts new proxies at any time, even after start().
     */
    public HubProxy createHubProxy(String hubName) {
        HubProxy proxy = new HubProxy(this, hubName);
        proxies.put(hubName.toLowerCase(Locale.ROOT), proxy);
        return proxy;
    }

    /**
     * The library negotiates and picks a transport such as WebSockets or long polling, but this
     * stub always posts to connect and then long-polls.
     */
    public SignalRFuture<Void> start() {
        final SignalRFuture<Void> future = new SignalRFuture<Void>();
        sender.execute(() -> {
            try {
                JsonObject reply = JsonParser.parseString(http("POST", "connect", "{}")).getAsJsonObject();
                connectionId = reply.get("ConnectionId").getAsString();
                daemon(this::pollLoop, "signalr-poll").start();
                future.setResult(null);
            } catch (Exception e) {
                future.triggerError(e);
            }
        });
        return future;
    }

    public void stop() {
        if (stopped) return;
        stopped = true;
        HttpURLConnection c = polling;
        if (c != null) c.disconnect();
        sender.execute(() -> {
            try {
                if (connectionId != null) http("POST", "disconnect", connectionBody().toString());
            } catch (IOException ignored) {
            }
        });
        sender.shutdown();
    }

    SignalRFuture<Void> send(final JsonObject call) {
        final SignalRFuture<Void> future = new SignalRFuture<Void>();
        try {
            sender.execute(() -> {
                try {
                    if (connectionId == null) throw new IOException("not connected");
                    call.addProperty("ConnectionId", connectionId);
                    http("POST", "invoke", call.toString());
                    future.setResult(null);
                } catch (Exception e) {
                    future.triggerError(e);
                }
            });
        } catch (RuntimeException e) { // stopped
            future.triggerError(e);
        }
        return future;
    }

    private void pollLoop() {
        while (!stopped) {
            try {
                String text = http("GET", "poll?id=" + connectionId, null);
                for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
                    JsonObject event = e.getAsJsonObject();
                    String hub = event.get("Hub").getAsString().toLowerCase(Locale.ROOT);
                    HubProxy proxy = proxies.get(hub);
                    if (proxy != null) {
                        proxy.dispatch(event.get("Method").getAsString(), event.getAsJsonArray("Args"));
                    }
                }
            } catch (FileNotFoundException e) { // the server dropped this connection
                // Here a 404 ends polling for good without any reconnect attempt or closed
                // callback, while the library would try to reconnect and then report the
                // connection closed.
                return;
            } catch (Exception e) {
                if (stopped) return;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private JsonObject connectionBody() {
        JsonObject o = new JsonObject();
        o.addProperty("ConnectionId", connectionId);
        return o;
    }

    private String http(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        c.setRequestMethod(method);
        if (body == null) {
            polling = c;
        } else {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try {
            if (c.getResponseCode() == 404) throw new FileNotFoundException(path);
            if (c.getResponseCode() != 200) throw new IOException("HTTP " + c.getResponseCode() + " " + path);
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            c.disconnect();
        }
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }
}
