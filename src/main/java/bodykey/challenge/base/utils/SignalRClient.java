/*
 * Wraps one SignalR hub connection and its proxy for the chat. initialize must run before any
 * other call, because JoinChatRoom and sendMessage both go through mHub, which is null until then.
 */
package bodykey.challenge.base.utils;

import bodykey.challenge.base.vo.ChallengeChatVO;

import microsoft.aspnet.signalr.client.hubs.HubConnection;
import microsoft.aspnet.signalr.client.hubs.HubProxy;

/**
 * The chat connection of one room: ClsChallengeChat calls initialize, starts mConnection, listens
 * on mHub for "HubMessageReceiver" and then joins the room. Messages go out through the hub's
 * SendMessage; the server stamps the send time and pushes them back to everyone in the room.
 */
public class SignalRClient {
    public static final String CHAT_SERVER_URL = "http://challenge-server.example:83";
    public static final String HUB_NAME = "ChatHub";

    public HubConnection mConnection;
    public HubProxy mHub;

    /** Creates the connection and the hub proxy; mConnection.start() connects. */
    public void initialize(String roomId, String userId) {
        // Each call replaces both fields, leaving any earlier connection to whoever still holds
        // it.
        mConnection = new HubConnection(CHAT_SERVER_URL);
        mHub = mConnection.createHubProxy(HUB_NAME);
    }

    public void JoinChatRoom(String uid, String roomId) {
        // The hub method name and arguments are passed to the server as they are. The result of
        // invoke is discarded here.
        mHub.invoke("JoinChatRoom", uid, roomId);
    }

    public void sendMessage(ChallengeChatVO chat) {
        mHub.invoke("SendMessage", chat);
    }
}
