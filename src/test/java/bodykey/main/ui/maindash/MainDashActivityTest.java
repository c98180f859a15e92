package bodykey.main.ui.maindash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.database.DBContactHelper;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.challenge.ui.rank.MykeyListActivity;
import bodykey.main.popup.PopupAutoKeyDialog;
import bodykey.main.popup.PopupCheerUpDialog;
import bodykey.main.popup.PopupCongraturationDialog;
import bodykey.main.popup.PopupDrawDialog;
import bodykey.main.popup.PopupLevelUpDialog;
import bodykey.main.ui.tutorial.TutorialStep1;
import bodykey.nutrition.FoodStandIn;
import stub.server.Account;
import stub.server.DashApi;
import testsupport.StandIn;

/** The dashboard pager, its daily database check and the challenge-result popups. */
@RunWith(RobolectricTestRunner.class)
public class MainDashActivityTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * DASH1: home data and login info fill the pager, the badge and the stored goals; the home card
     * shows the last night's length and the latest measurement's body fat.
     */
    @Test
    public void dashboardShowsHomeDataAndLoginInfo() throws Exception {
        Intent toDash = DashStart.signIn("0950100001");
        Account a = DashStart.account("0950100001");
        DashStart.walked(a, 4321);
        a.stepsGoal = "8000";
        a.weight = "0"; // no stored weight: estimated from height and gender
        // BASIC_ISO_DATE gives yyyyMMdd, the form the sleep and measurement records start with.
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        // The previous night's record (23:00–07:00, 8 h) is not what the card should show.
        DashStart.slept(a, LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + ",2300,0700");
        // The expected 6 h 30 min equals today's span from 00:00 to 06:30, so the 30-minute gap
        // from 01:30 to 02:00 is counted in it.
        DashStart.slept(a, today + ",0000,0130,0200,0630");
        // This is an older measurement, so the card must not take its 31 body fat.
        DashStart.measured(a, "20240301081500", "31", "22");
        // Being today's, this measurement is the latest, and its 29.5 is the body fat expected
        // below.
        DashStart.measured(a, today + "070000", "29.5", "23.4");
        // One unread notice makes the badge read "1".
        DashApi.addNotice(a.uid, "NOTICE", "Welcome", "", "", "");

        MainDashActivity dash = DashStart.open(toDash);

        // With no challenge placed, only the home page and the chooser exist.
        assertEquals(2, DashStart.pages(dash).getCount());
        assertTrue(DashStart.pages(dash).getRegisteredFragment(0) instanceof MainDashFragment);
        assertTrue(DashStart.pages(dash).getRegisteredFragment(1) instanceof MainDashChallengeFragment);
        assertEquals("1", ((TextView) dash.findViewById(bodykey.base.R.id.tvNotice)).getText().toString());
        // The walk goal is stored only after the login data arrives, so it is polled rather than
        // read at once.
        StandIn.waitUntil(() -> "8000".equals(NemoPreferManager.getWalkGoal(dash)));
        assertEquals("TW", BodykeySeaPreferManager.getCountry(dash));
        // The 57.2 comes from the estimate, because the stored weight was set to "0".
        assertEquals("57.2", NemoPreferManager.getMyWeight(dash));
        View home = DashStart.pages(dash).getRegisteredFragment(0).getView();
        assertEquals("4321", ((TextView) home.findViewById(R.id.tvMySteps)).getText().toString());
        assertEquals("6", ((TextView) home.findViewById(R.id.tvMySleepTimeH)).getText().toString());
        assertEquals("30", ((TextView) home.findViewById(R.id.tvMySleepTimeM)).getText().toString());
        // The body-fat gauge: 29.5% on the card's 0..58% scale (women's normal 18-28% plus 30).
        assertEquals("29.5", BodykeyChallengeApp.MainData.getUserInfo().getPBF());
        // 29.5 / 58 = 50.86 %, and the expected 50 shows that the fraction is dropped rather than
        // rounded.
        assertEquals(50, BodykeyChallengeApp.MainData.getUserInfo().getAchievementRate());
    }

    /** A kJ user's home card shows the day's food energy converted to kJ, labelled kJ. */
    @Test
    public void homeCardShowsFoodEnergyInKj() throws Exception {
        Intent toDash = DashStart.signIn("0950100021");
        FoodStandIn.log(DashStart.account("0950100021").uid, Calendar.getInstance(), "B", "F0004",
                "Braised pork rice", "520", "1 bowl", "60", "14", "24");
        // The unit is matched against the kJ string resource, so it is set from that resource
        // rather than typed.
        NemoPreferManager.setUnitEnergy(FoodStandIn.app(), FoodStandIn.app().getString(R.string.settingsUnitKj));

        View home = DashStart.pages(DashStart.open(toDash)).getRegisteredFragment(0).getView();
        assertEquals("kJ", ((TextView) home.findViewById(R.id.tv_bodykeychallengeapp_challenge_maindash_kcal)).getText().toString());
        // The logged 520 is converted at 4.184: 520 × 4.184 = 2175.68, shown as 2176.
        assertEquals("2176", ((TextView) home.findViewById(R.id.tvMyKcal)).getText().toString());
    }

    /**
     * The pager holds the home page, the chooser, then one page per challenge IN or COMPLETE (not
     * the ones only joined), community last.
     */
    @Test
    public void pagesFollowChallengeStates() {
        Intent toDash = DashStart.signIn("0950100002");
        Account a = DashStart.account("0950100002");
        DashStart.place(a.uid, "SINGLE", "START");
        // TEAM in the TEAM_IN state gets no page in the list below.
        DashStart.place(a.uid, "TEAM", "TEAM_IN");
        DashStart.place(a.uid, "COMMUNITY", "START");
        // GROUP is placed after COMMUNITY, yet its page comes first, because community always sits
        // last.
        DashStart.place(a.uid, "GROUP", "COMPLETE");

        MainDashActivity dash = DashStart.open(toDash);

        MainDashFragmentAdapter pages = DashStart.pages(dash);
        List<Class<?>> kinds = new ArrayList<>();
        // getItem is compared by class, position by position.
        for (int i = 0; i < pages.getCount(); i++) kinds.add(pages.getItem(i).getClass());
        assertEquals(java.util.Arrays.asList(MainDashFragment.class, MainDashChallengeFragment.class,
                MainDashSingleFragment.class, MainDashGroupToGroupFragment.class, MainDashCommunityFragment.class), kinds);
    }

    /** DASH2: the first launch of the day downloads the food and exercise databases, then opens the tutorial. */
    @Test
    public void dailyCheckDownloadsDatabasesThenTutorial() {
        MainDashActivity dash = DashStart.open(DashStart.signIn("0950100003"));
        // Runs what the main looper has due within the next second, and the daily check must have
        // started the download by then.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent down = DashStart.started(dash, DBdownloadActivity.class);

        final Activity download = Robolectric.buildActivity(DBdownloadActivity.class, down).setup().get();
        // The download screen finishes by itself once both tables are filled.
        StandIn.waitUntil(download::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(download).getResultCode());
        DBContactHelper db = new DBContactHelper(dash);
        assertEquals(DashApi.catalogue("Food").size(), db.getContactsCount(DBContactHelper.TABLE_FOOD));
        assertEquals(DashApi.catalogue("Exercise").size(), db.getContactsCount(DBContactHelper.TABLE_EXE));
        assertEquals("1", db.getReturnReadColumn(DBContactHelper.TABLE_FOOD, "F0003"));
        // The download also records the food-database stamp in preferences.
        assertEquals("20180101", NemoPreferManager.getFoodDb(dash));

        // The download's result reaches the dashboard only by hand, and the tutorial opens only
        // after it.
        shadowOf(dash).receiveResult(down, Activity.RESULT_OK, null);
        Intent tutorial = DashStart.started(dash, TutorialStep1.class);
        // FROM tells the tutorial it was opened from the main screen.
        assertEquals("MAIN", tutorial.getStringExtra("FROM"));
    }

    /** Later the same day no download is offered; with the tutorial done, nothing opens. */
    @Test
    public void dailyCheckSkipsAfterFirstLaunch() {
        Intent toDash = DashStart.signIn("0950100004");
        MainDashActivity first = DashStart.open(toDash);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(DashStart.started(first, DBdownloadActivity.class));

        // The same intent opened again, on the same day, must skip the download and go straight to
        // the tutorial.
        MainDashActivity again = DashStart.open(toDash);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(DashStart.started(again, TutorialStep1.class));

        // The tutorial flag is kept as the string "true".
        NemoPreferManager.setTutorial(again, "true");
        MainDashActivity done = DashStart.open(toDash);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(DashStart.started(done, TutorialStep1.class));
    }

    /** DASH3: a new result shows its popup; share sends the picture, OK marks the result read. */
    @Test
    public void resultPopupSharesAndIsRead() {
        Intent toDash = DashStart.signIn("0950100005");
        Account a = DashStart.account("0950100005");
        DashApi.addResult(a.uid, "GAINKEY", "3", "", "http://news.example/win", "You won 3 keys");
        // Dialogs shown before this point are excluded when the popups are collected.
        int before = ShadowDialog.getShownDialogs().size();
        MainDashActivity dash = DashStart.open(toDash);

        Dialog popup = popups(before).get(0);
        assertTrue(popup instanceof PopupCongraturationDialog);
        assertTrue(((TextView) popup.findViewById(R.id.tvSub)).getText().toString().contains("3 keys"));
        popup.findViewById(R.id.btnShare).performClick();
        // Lets the share click's posted work run before the started activity is read.
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(dash).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent, which carries the JPEG picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());

        // OK comes from a different R class than the dashboard's own ids.
        popup.findViewById(bodykey.bodykey.R.id.btnOk).performClick();
        assertFalse(popup.isShowing());
        // Marking the result read reaches the server later, so this polls until the first result's
        // Read flag is true.
        StandIn.waitUntil(() -> DashApi.resultsOf(a.uid).get(0).get("Read").getAsBoolean());
    }

    /** Each result type opens its own popup; AUTOKEY's OK then opens the key list. */
    @Test
    public void resultTypesOpenTheirPopups() {
        Intent toDash = DashStart.signIn("0950100006");
        Account a = DashStart.account("0950100006");
        String[] types = {"LOSTKEY", "GAINKEY", "LEVELUP", "DRAW", "AUTOKEY"};
        // Each result gets "2" and "30". The "30" reaches the level popup's icon checked below.
        for (String type : types) DashApi.addResult(a.uid, type, "2", "30", "", type);
        int before = ShadowDialog.getShownDialogs().size();
        MainDashActivity dash = DashStart.open(toDash);

        List<Dialog> shown = popups(before);
        List<Class<?>> kinds = new ArrayList<>();
        for (Dialog d : shown) kinds.add(d.getClass());
        // Popups appear in the order the results were added: LOSTKEY gives cheer-up, GAINKEY
        // congratulations, LEVELUP level-up, DRAW the draw popup and AUTOKEY the auto-key popup.
        assertEquals(java.util.Arrays.asList(PopupCheerUpDialog.class, PopupCongraturationDialog.class,
                PopupLevelUpDialog.class, PopupDrawDialog.class, PopupAutoKeyDialog.class), kinds);
        // The top level has its own icon.
        assertEquals(R.drawable.icon_level_30, shadowOf(((ImageView) shown.get(2).findViewById(R.id.ivLevel))
                .getDrawable()).getCreatedFromResId());

        // Index 4 is the AUTOKEY popup, the fifth type added.
        Dialog autoKey = shown.get(4);
        autoKey.findViewById(bodykey.bodykey.R.id.btnOk).performClick();
        StandIn.waitUntil(() -> DashStart.started(dash, MykeyListActivity.class) != null);
    }

    /**
     * DASH3 from the stand-in's state: two lost challenges give their finishing keys unasked
     * (AUTOKEY; its OK opens the key list), and their ten keys a level (LEVELUP); each once.
     */
    @Test
    public void finishedChallengesBringAutoKeysAndLevelUpOnce() {
        Intent toDash = DashStart.signIn("0950100007");
        Account a = DashStart.account("0950100007");
        // Two completed challenges, with no result added by hand, must still produce results.
        DashStart.place(a.uid, "ONE", "COMPLETE");
        DashStart.place(a.uid, "GROUP", "COMPLETE");
        int before = ShadowDialog.getShownDialogs().size();
        MainDashActivity dash = DashStart.open(toDash);

        List<Dialog> shown = popups(before);
        List<Class<?>> kinds = new ArrayList<>();
        for (Dialog d : shown) kinds.add(d.getClass());
        // Each challenge gives a cheer-up followed by its auto-key popup, and a single level-up
        // follows both.
        assertEquals(java.util.Arrays.asList(PopupCheerUpDialog.class, PopupAutoKeyDialog.class, PopupCheerUpDialog.class,
                PopupAutoKeyDialog.class, PopupLevelUpDialog.class), kinds);
        // Each challenge gives 5 keys, so the two together make the ten that lift the user to
        // level 2.
        assertEquals("You got 5 keys.", ((TextView) shown.get(1).findViewById(R.id.tvSub)).getText().toString());
        assertTrue(((TextView) shown.get(4).findViewById(R.id.tvSub)).getText().toString().contains("level 2"));
        // Pressing every OK marks all the results read. One of them, an auto-key OK, also opens
        // the key list.
        for (Dialog d : shown) d.findViewById(bodykey.bodykey.R.id.btnOk).performClick();
        StandIn.waitUntil(() -> DashStart.started(dash, MykeyListActivity.class) != null);
        // Polls the server until no unread result is left.
        StandIn.waitUntil(() -> DashApi.unreadResults(a).size() == 0);

        // The count is taken again, so only the second opening's dialogs are looked at.
        before = ShadowDialog.getShownDialogs().size();
        DashStart.open(toDash);
        // No popup shows again, which proves each result is shown once.
        assertTrue(popups(before).isEmpty());
    }

    /** The result popups shown since the given count of dialogs. */
    private static List<Dialog> popups(int before) {
        // Robolectric's list accumulates every dialog shown, in the order shown.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        List<Dialog> popups = new ArrayList<>();
        for (Dialog d : shown.subList(before, shown.size())) {
            // Only dialogs from the popup package are kept, so other dialogs the dashboard shows
            // are skipped.
            if (d.getClass().getPackage().getName().equals("bodykey.main.popup")) popups.add(d);
        }
        return popups;
    }
}
