// A stand-in for the SignalR Java client's HubProxy (not served): calls methods of one hub on the
// stand-in chat server and hands its pushed events to the handlers given to on().
package microsoft.aspnet.signalr.client.hubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import microsoft.aspnet.signalr.client.SignalRFuture;

public class HubProxy {
    private final HubConnection connection;
    private final String hubName;
    private final Map<String, Subscription<?>> handlers = new ConcurrentHashMap<>();

    private static class Subscription<E> {
        final SubscriptionHandler1<E> handler;
        final Class<E> type;

        Subscription(SubscriptionHandler1<E> handler, Class<E> type) {
            this.handler = handler;
            this.type = type;
        }

        void run(JsonElement arg) {
            handler.run(HubConnection.GSON.fromJson(arg, type));
        }
    }

    HubProxy(HubConnection connection, String hubName) {
        this.connection = connection;
        this.hubName = hubName;
    }

    String getHubName() {
        return hubName;
    }

    /** Event names match without case, as in SignalR. The handler runs on a background thread. */
    public <E> void on(String eventName, SubscriptionHandler1<E> handler, Class<E> parameter) {
        // The library keeps every handler added for an event, but this stub replaces any earlier
        // handler for the same name.
        handlers.put(eventName.toLowerCase(Locale.ROOT), new Subscription<E>(handler, parameter));
    }

    /** Calls a hub method; the arguments are sent as JSON (Gson). Calls run in order. */
    public SignalRFuture<Void> invoke(String method, Object... args) {
        JsonObject body = new JsonObject();
        body.addProperty("Hub", hubName);
        body.addProperty("Method", method);
        body.add("Args", HubConnection.GSON.toJsonTree(args));
        return connection.send(body);
    }

    void dispatch(String eventName, JsonArray args) {
        Subscription<?> s = handlers.get(eventName.toLowerCase(Locale.ROOT));
        if (s != null && args.size() > 0) s.run(args.get(0));
    }
}
