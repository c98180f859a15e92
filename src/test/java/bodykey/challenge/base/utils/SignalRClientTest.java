/*
 * Connects two SignalRClient instances to one fresh room and sends a chat line from one. The
 * other's hub handler must receive it, and ClsMainUrl.GetChatAll must then return it as the room's
 * only history entry. Each connection is started and awaited before use. The receiver's handler is
 * registered before either client joins, so the message cannot arrive unobserved.
 */
package bodykey.challenge.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeChatVO;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;
import testsupport.StandIn;

/** A chat line sent through SignalRClient reaches another client of the room and the history. */
@RunWith(RobolectricTestRunner.class)
public class SignalRClientTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * initialize only prepares the client; waiting on the start future makes the hub usable as
     * soon as this returns.
     */
    private static SignalRClient join(String uid, String room) throws Exception {
        SignalRClient client = new SignalRClient();
        client.initialize(room, uid);
        client.mConnection.start().get();
        return client;
    }

    @Test
    public void messageReachesRoomAndHistory() throws Exception {
        // nanoTime makes the room name unique, so history from other runs cannot push the count
        // above one.
        final String room = "room-" + System.nanoTime();
        SignalRClient sender = join("11", room);
        SignalRClient receiver = join("12", room);
        final AtomicReference<ChallengeChatVO> got = new AtomicReference<>();
        receiver.mHub.on("HubMessageReceiver", new SubscriptionHandler1<ChallengeChatVO>() {
            @Override
            public void run(ChallengeChatVO msg) {
                got.set(msg);
            }
        }, ChallengeChatVO.class);
        sender.JoinChatRoom("11", room);
        receiver.JoinChatRoom("12", room);
        // Each client sends in order on its own thread: the receiver has joined once this returns.
        receiver.mHub.invoke("JoinChatRoom", "12", room).get();

        ChallengeChatVO chat = new ChallengeChatVO();
        chat.setUID("11");
        chat.setRoomID(room);
        chat.setMessage("hello team");
        sender.sendMessage(chat);
        // The message arrives on another thread; got is an AtomicReference so the test thread sees
        // the value once set.
        StandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got.get() != null;
            }
        });
        assertEquals("hello team", got.get().getMessage());
        assertEquals("11", got.get().getUID());

        AtomicReference<Object> box = new AtomicReference<>();
        ClsMainUrl.GetChatAll(StandIn.capture(box), new JSONObject().put("RoomID", room));
        ClsResponseCode response = StandIn.await(box);
        assertTrue(response.isSuccess());
        // The envelope's Data is itself a string holding a JSON array of messages.
        JSONArray history = new JSONArray(new JSONObject(response.getData().toString()).getString("Data"));
        assertEquals(1, history.length());
        assertEquals("hello team", history.getJSONObject(0).getString("Message"));
        sender.mConnection.stop();
        receiver.mConnection.stop();
    }
}
