package bodykey.main.ui.maindash;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.dornetra.taiwan.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;

import bodykey.base.common.Util;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.offline.OfflineHomePrefer;

import stub.server.Account;
import stub.server.ChallengeApi;
import stub.server.Store;
import testsupport.StandIn;

/** Test helper: reaches the dashboard as the app does (SignIn, then the version gate). */
public final class DashStart {
    private DashStart() {
    }

    /** Signs in (making the account) and returns the Intent the version gate starts the dashboard with. */
    public static Intent signIn(String phone) {
        // The password is "pass" plus the phone from index 6 on, so "0950100001" signs in with
        // "pass0001". A phone shorter than six characters throws here.
        Intent gate = StandIn.signIn(phone, "pass" + phone.substring(6));
        final AppUpdateActivity update = Robolectric.buildActivity(AppUpdateActivity.class, gate).setup().get();
        final Intent[] next = new Intent[1];
        // The gate decides asynchronously, so this polls the shadow until it has started
        // something. The one-element array lets the lambda hand the Intent back, because a lambda
        // can only capture effectively final locals.
        StandIn.waitUntil(() -> (next[0] = shadowOf(update).getNextStartedActivity()) != null);
        return next[0];
    }

    public static Account account(String phone) {
        // Resolves only after signIn has run for this phone, since sign-in is what makes the
        // account in the store.
        return Store.get().byPhone(phone);
    }

    /** Today's steps, sent the way the band sync sends them (one half-hour row). */
    public static void walked(Account a, int steps) throws Exception {
        LocalDate d = LocalDate.now();
        // Sends one row dated today at 09:00 that holds the whole step count as walking and no
        // running.
        JSONObject row = new JSONObject().put("Year", d.getYear()).put("Month", d.getMonthValue())
                .put("Day", d.getDayOfMonth()).put("Time", 9).put("Minute", 0).put("Walk", steps).put("Run", 0)
                .put("UID", a.uid).put("SerialNumber", "");
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.Act_SendRawData(StandIn.capture(box), new JSONArray().put(row));
        StandIn.await(box);
    }

    /** A night's band record ("yyyyMMdd,HHmm,..."), sent as the band sync sends it. */
    public static void slept(Account a, String record) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        InbodyMainUrl.SetSleepDataPost(StandIn.capture(box),
                new JSONObject().put("UID", a.uid).put("DATA", record).put("SerialNumber", "B1"));
        StandIn.await(box);
    }

    /** A scale measurement, sent as the manual input sends it. */
    public static void measured(Account a, String datetimes, String pbf, String smm) throws Exception {
        AtomicReference<Object> box = new AtomicReference<>();
        // Height and weight are fixed at 165 and 60; only Datetimes (yyyyMMddHHmmss), body fat and
        // muscle vary between calls.
        InbodyMainUrl.SetJsonToManualInputH20(StandIn.capture(box), new JSONObject().put("UID", a.uid)
                .put("InutHT", "165").put("InutWT", "60").put("InutPBF", pbf).put("InutSMM", smm)
                .put("InutLevel", "7").put("Type", "H20B").put("Datetimes", datetimes).put("Etc", ""));
        StandIn.await(box);
    }

    /** The controller of the dashboard open() started last. */
    public static ActivityController<MainDashActivity> last;

    /** Starts the dashboard with the gate's Intent and waits for its pages (login info) and the home data. */
    public static MainDashActivity open(Intent toDash) {
        // Kept in last so a test can pause and resume this dashboard through its lifecycle.
        last = Robolectric.buildActivity(MainDashActivity.class, toDash).setup();
        final MainDashActivity dash = last.get();
        final ViewPager pager = (ViewPager) dash.findViewById(R.id.vpager_main_ui_maindash);
        // Page 1 registered means the login info built the pager. The home dashboard date equal to
        // today means the home data has arrived and been stored. Until both hold, the views tests
        // read may still be empty.
        StandIn.waitUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2
                && ((MainDashFragmentAdapter) pager.getAdapter()).getRegisteredFragment(1) != null
                && Util.getTodayYYYYMMDD().equals(OfflineHomePrefer.getHomeDashboardLastDate(dash)));
        return dash;
    }

    public static MainDashFragmentAdapter pages(MainDashActivity dash) {
        return (MainDashFragmentAdapter) ((ViewPager) dash.findViewById(R.id.vpager_main_ui_maindash)).getAdapter();
    }

    /**
     * The next Intent started for this class, skipping others (SignIn's auto-login timer may start
     * the version gate again when the clock moves); null when none.
     */
    public static Intent started(android.app.Activity from, Class<?> cls) {
        Intent i;
        // Each call removes Intents from the shadow's queue, non-matching ones included, so a
        // later call never sees what an earlier one skipped.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /**
     * Puts the user in the stand-in's challenge of this type: "JOIN" joined without a team,
     * "TEAM_IN" in a team not started, "START" playing, "COMPLETE" finished. A SINGLE plays its
     * season once joined.
     */
    public static void place(String uid, String type, String where) {
        // Holds the class lock across the lookup and both map writes, so code that locks on the
        // same object sees the join and its team appear together.
        synchronized (ChallengeApi.class) {
            ChallengeApi.Challenge c = null;
            for (ChallengeApi.Challenge each : ChallengeApi.CHALLENGES.values()) {
                // If several challenges share the type, the last one iterated wins. If none
                // matches, c stays null and the next put throws NullPointerException.
                if (each.type.equals(type)) c = each;
            }
            LocalDate today = ChallengeApi.today();
            c.joined.put(uid, today);
            // A SINGLE, or any challenge placed at JOIN, ends with only the joined entry and gets
            // no team.
            if ("SINGLE".equals(type) || "JOIN".equals(where)) return;
            ChallengeApi.Team t = new ChallengeApi.Team();
            // Built from uid and type, for example uid "U7" with "TEAM" gives "TU7TEAM", so each
            // user has at most one team per type.
            t.id = "T" + uid + type;
            t.challengeId = c.id;
            t.type = type;
            t.name = type + " of " + uid;
            t.creator = uid;
            t.maxMembers = c.maxMembers;
            t.members.add(uid);
            // START spans yesterday to five days ahead, so today falls inside it. COMPLETE ended
            // three days ago. TEAM_IN leaves start and end unset, which marks the team as not
            // started.
            if ("START".equals(where)) {
                t.start = today.minusDays(1);
                t.end = today.plusDays(5);
            } else if ("COMPLETE".equals(where)) {
                t.start = today.minusDays(10);
                t.end = today.minusDays(3);
            }
            ChallengeApi.TEAMS.put(t.id, t);
        }
    }
}
