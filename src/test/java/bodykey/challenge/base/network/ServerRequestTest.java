/*
 * Exercises both request layers against StubServer: ClsMainUrl with ClsResponseCode, and
 * InbodyMainUrl with InbodyResponseCode. Each call hands its reply to a Handler from
 * StandIn.capture, and StandIn.await then reads it. The tests cover a good reply from each layer,
 * a failed connectivity probe and a path no service answers.
 */
package bodykey.challenge.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import stub.server.StubServer;
import testsupport.StandIn;

/** The request layer against the stand-in server: replies, probe failures and unknown paths. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void challengeServiceReplyReachesHandler() throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        JSONObject input = new JSONObject().put("OS", "Android").put("AppVersion", "1.0");
        ClsMainUrl.CheckAppVersion(StandIn.capture(box), input);
        ClsResponseCode response = StandIn.await(box);
        assertTrue(response.getErrorMsg(), response.isSuccess());
        // The response data is the raw body text; the service's own IsSuccess sits inside it,
        // separate from response.isSuccess().
        JSONObject body = new JSONObject(response.getData().toString());
        assertEquals("true", body.getString("IsSuccess"));
    }

    @Test
    public void olderServiceReplyReachesHandler() throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.Act_AppCheckWithDBInBody(StandIn.capture(box), new JSONObject().put("UID", "1"));
        InbodyResponseCode response = StandIn.await(box);
        assertTrue(response.getErrorMsg(), response.isSuccess());
        assertEquals("1", new JSONObject(response.getData().toString()).getString("Result"));
    }

    @Test
    public void failedProbeIsAFailure() throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        // With the probe at 503 the request fails before reaching the service, and the error
        // message is the exception's text.
        StubServer.probeStatus = 503;
        try {
            ClsMainUrl.CheckAppVersion(StandIn.capture(box), new JSONObject());
            ClsResponseCode response = StandIn.await(box);
            assertFalse(response.isSuccess());
            assertEquals("java.lang.Exception: internet error", response.getErrorMsg());
        } finally {
            // Restored in finally, so a failed assertion cannot leave later requests failing too.
            StubServer.probeStatus = 200;
        }
    }

    @Test
    public void unknownEndpointIsAFailure() {
        AtomicReference<Object> box = new AtomicReference<>();
        // Posts through ClsServerRequest directly to a path under URL_PARENT that no service
        // answers. The request runs only once byPost's result is started.
        new ClsServerRequest().byPost(StandIn.capture(box), ClsMainUrl.URL_PARENT + "/Challenge/NoSuchService",
                new StringBuilder("{}")).start();
        ClsResponseCode response = StandIn.await(box);
        assertFalse(response.isSuccess());
        // Only the presence of an error message is checked, not its wording.
        assertNotNull(response.getErrorMsg());
    }
}
