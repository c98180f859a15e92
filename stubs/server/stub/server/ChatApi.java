// Part of the stand-in for the app's back end (see StubServer): the chat history (port 83).
package stub.server;

import com.google.gson.JsonArray;

public class ChatApi {
    public static void register(Router r) {
        r.add("/ChatServer/MessageData", ChatApi::getChatAll);
    }

    /** {RoomID} → shape B, Data = a JSON array (as text) of ChallengeChatVO, oldest first. */
    static String getChatAll(Request req) {
        JsonArray list = new JsonArray();
        Store.get().chatOf(req.str("RoomID")).forEach(list::add);
        return Reply.ok(list);
    }
}
