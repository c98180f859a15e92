/*
 * Robolectric tests for the notifications inbox. Each test seeds notices for a fresh account
 * through DashApi, then opens the inbox from the dashboard badge or builds it directly. Loading is
 * asynchronous, so every check first polls the list adapter's count with StandIn.waitUntil. The
 * tests cover deleting a row, the result an invitation hands back to the dashboard, the type
 * filter spinner, and tapping a row while offline.
 */
package bodykey.main.ui.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import bodykey.base.interfaces.ChallengeNoticeVO;
import bodykey.bodykey.R;
import bodykey.challenge.ui.community.ChallengeCommunityDescription;
import bodykey.main.ui.maindash.DashStart;
import bodykey.main.ui.maindash.MainDashActivity;
import stub.server.Account;
import stub.server.DashApi;
import testsupport.StandIn;

/** DASH8: the notifications inbox, opened from the dashboard's badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Before
    public void setUp() {
        // Runs before every test. Each test then signs in under its own number, so one test's
        // seeded notices belong to a different uid than another's.
        StandIn.start();
    }

    /**
     * The inbox lists the user's notices; delete removes one on the server; an invitation returns to
     * the challenge chooser, which opens that challenge.
     */
    @Test
    public void listDeleteAndOpenInvitation() {
        // The account exists only after sign-in, so account() and the notices keyed to its uid
        // follow it. Both notices are stored before any screen opens and loads.
        Intent toDash = DashStart.signIn("0950300001");
        Account a = DashStart.account("0950300001");
        DashApi.addNotice(a.uid, "COMMUNITY", "Amy invites you to her community", "Amy", "", "");
        DashApi.addNotice(a.uid, "NOTICE", "New season soon", "", "", "http://news.example/season");
        MainDashActivity dash = DashStart.open(toDash);

        // The badge click starts Notification. The intent the dashboard started is reused to build
        // the inbox, so the inbox receives the same extras, and later the same intent matches the
        // dashboard's result.
        dash.findViewById(bodykey.base.R.id.rlNotice).performClick();
        Intent open = DashStart.started(dash, Notification.class);
        Notification inbox = Robolectric.buildActivity(Notification.class, open).setup().get();
        final ListView list = (ListView) inbox.findViewById(R.id.lv_challenge_ui_notification_list);
        // The adapter is null until the first load returns, hence the null guard. The notice added
        // second is at index 0, so rows come newest first.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("New season soon", ((ChallengeNoticeVO) list.getAdapter().getItem(0)).getMessage());

        // With a null convertView, getView builds a fresh row for position 0, the NOTICE item.
        // Clicking its delete button leaves the COMMUNITY invitation.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_challenge_ui_notification_adapter_delete).performClick();
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        // The deletion must also reach the server, not just the adapter: one notice remains for
        // this uid.
        assertEquals(1, DashApi.noticesOf(a.uid).size());

        // Position 0 is now the invitation. Tapping it finishes the inbox with RESULT_OK and a
        // MODE extra naming the notice type, instead of opening a link.
        list.performItemClick(null, 0, 0);
        assertTrue(inbox.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(inbox).getResultCode());
        Intent back = shadowOf(inbox).getResultIntent();
        assertEquals("COMMUNITY", back.getStringExtra("MODE"));
        // Delivering the result with the original intent lets the dashboard match its request. It
        // then switches its ViewPager to page 1 and, asynchronously, starts the community
        // description screen.
        shadowOf(dash).receiveResult(open, Activity.RESULT_OK, back);
        assertEquals(1, ((ViewPager) dash.findViewById(com.dornetra.taiwan.R.id.vpager_main_ui_maindash)).getCurrentItem());
        StandIn.waitUntil(() -> DashStart.started(dash, ChallengeCommunityDescription.class) != null);
    }

    /** The filter asks the server for one kind: invitations are the challenge types' notices. */
    @Test
    public void filterShowsOneKind() {
        // No dashboard is needed here. The inbox is built without an intent and loads the default,
        // unfiltered list.
        StandIn.signIn("0950300002", "pass0002");
        Account a = DashStart.account("0950300002");
        DashApi.addNotice(a.uid, "ONE", "Bo challenges you", "Bo", "", "");
        // addResult stores a GAINKEY entry whose fifth argument is the link checked at the end of
        // the test.
        DashApi.addResult(a.uid, "GAINKEY", "2", "", "http://keys.example/won", "You won 2 keys");
        DashApi.addNotice(a.uid, "GROUP", "Cy's group invites you", "Cy", "", "");

        Notification inbox = Robolectric.buildActivity(Notification.class).setup().get();
        final ListView list = (ListView) inbox.findViewById(R.id.lv_challenge_ui_notification_list);
        // The default filter shows all three entries: two notices and the result.
        StandIn.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        ((Spinner) inbox.findViewById(R.id.spNotificationType)).setSelection(2);
        // Spinner position 2 asks for invitations, the ONE and GROUP notices, so two rows remain.
        // The newest, GROUP, comes first.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("GROUP", ((ChallengeNoticeVO) list.getAdapter().getItem(0)).getNoticeType());
        ((Spinner) inbox.findViewById(R.id.spNotificationType)).setSelection(1);
        // Position 1 leaves only the GAINKEY result.
        StandIn.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertNotNull(((ChallengeNoticeVO) list.getAdapter().getItem(0)).getMessage());

        // Offline the new kind cannot load; a tap on the row still shown opens that row's link.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees no connection, so the reload for position 0 cannot
        // run and the list keeps the single result row.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((Spinner) inbox.findViewById(R.id.spNotificationType)).setSelection(0);
        // Idling runs the selection callback, and its offline handling, before the row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, 0, 0);
        // Tapping the remaining row starts a view intent whose data is that result's link, the one
        // passed to addResult.
        assertEquals("http://keys.example/won", shadowOf(inbox).getNextStartedActivity().getDataString());
    }
}
