// Part of the stand-in for the app's back end (see StubServer): the chat hub (port 83), in place
// of the SignalR hub. Its plain-HTTP protocol is the one the stand-in client in stubs/signalr speaks:
//   POST /signalr/connect                              → {"ConnectionId":"..."}
//   POST /signalr/invoke {ConnectionId,Hub,Method,Args} → {} (404 for an unknown method/connection)
//   GET  /signalr/poll?id=...                          → [{"Hub","Method","Args"}...] within 20 s
//   POST /signalr/disconnect {ConnectionId}            → {}
// Hub methods: JoinChatRoom(uid, roomId); SendMessage(ChallengeChatVO), which stamps the send time,
// stores the message for GetChatAll and pushes HubMessageReceiver(message) to everyone in the room.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatHub {
    static final long POLL_SECONDS = 20;

    /** One client connection: the events waiting for its next poll. */
    static class Connection {
        final LinkedBlockingQueue<JsonObject> events = new LinkedBlockingQueue<>();
        volatile boolean closed;
    }

    static final Map<String, Connection> connections = new ConcurrentHashMap<>();
    /** Room id → ids of the connections that joined it. */
    static final Map<String, Set<String>> rooms = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static void register(Router r) {
        r.add("/signalr/connect", ChatHub::connect);
        r.add("/signalr/invoke", ChatHub::invoke);
        r.add("/signalr/poll", ChatHub::poll);
        r.add("/signalr/disconnect", ChatHub::disconnect);
    }

    static String connect(Request req) {
        // Connection ids here are counters such as c1 and c2, unlike SignalR, which hands out
        // random connection id strings.
        String id = "c" + nextId.getAndIncrement();
        connections.put(id, new Connection());
        JsonObject o = new JsonObject();
        o.addProperty("ConnectionId", id);
        return o.toString();
    }

    static String invoke(Request req) {
        String id = req.str("ConnectionId");
        if (!connections.containsKey(id)) return null;
        JsonObject in = req.json();
        JsonArray args = in.has("Args") ? in.getAsJsonArray("Args") : new JsonArray();
        String method = req.str("Method");
        if ("JoinChatRoom".equalsIgnoreCase(method)) {
            String room = args.get(1).getAsString();
            rooms.computeIfAbsent(room, k -> ConcurrentHashMap.newKeySet()).add(id);
        } else if ("SendMessage".equalsIgnoreCase(method)) {
            JsonObject chat = args.get(0).getAsJsonObject().deepCopy();
            String room = chat.has("RoomID") ? chat.get("RoomID").getAsString() : "";
            JsonObject event = new JsonObject();
            event.addProperty("Hub", req.str("Hub"));
            event.addProperty("Method", "HubMessageReceiver");
            JsonArray eventArgs = new JsonArray();
            eventArgs.add(chat);
            event.add("Args", eventArgs);
            synchronized (ChatHub.class) { // history and pushes keep the same order
                chat.addProperty("MessageSendTime", now());
                Store.get().addChat(room, chat);
                for (String member : rooms.getOrDefault(room, Set.of())) {
                    Connection c = connections.get(member);
                    if (c != null) c.events.add(event);
                }
            }
        } else {
            return null;
        }
        return "{}";
    }

    static String poll(Request req) throws InterruptedException {
        Connection c = connections.get(req.query.getOrDefault("id", ""));
        if (c == null) return null;
        JsonArray out = new JsonArray();
        JsonObject first = c.events.poll(POLL_SECONDS, TimeUnit.SECONDS);
        if (first != null && first.has("Method")) out.add(first);
        JsonObject more;
        while ((more = c.events.poll()) != null) {
            if (more.has("Method")) out.add(more);
        }
        return c.closed ? null : out.toString();
    }

    static String disconnect(Request req) {
        String id = req.str("ConnectionId");
        Connection c = connections.remove(id);
        rooms.values().forEach(members -> members.remove(id));
        if (c != null) {
            c.closed = true;
            c.events.add(new JsonObject()); // wakes a waiting poll
        }
        return "{}";
    }

    /** The send time as ChatAdapter parses it: yyyy-MM-dd'T'HH:mm:ss'Z', UTC. */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }
}
