package bodykey.main.ui.mainmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import bodykey.assesment.main.AssessmentTaiwanMainActivity;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.ui.history.History;
import bodykey.challenge.ui.rank.KeyLevelRanking;
import bodykey.challenge.ui.rank.MykeyListActivity;
import bodykey.challenge.ui.rank.Standings;
import bodykey.exercise.ui.main.SportsMainActivity;
import bodykey.inbody.main.InBodyActivity;
import bodykey.inbody.main.result.InBodyTestLogActivity;
import bodykey.main.ui.level.LevelGuide;
import bodykey.main.ui.maindash.DashStart;
import bodykey.main.ui.maindash.MainDashActivity;
import bodykey.main.ui.notification.Notification;
import bodykey.main.ui.setting.Setting;
import bodykey.main.ui.setting.profile.Profile;
import bodykey.nutrition.main.FoodMainActivity;
import bodykey.report.main.ReportActivity;
import bodykey.sleep.main.SleepActivity;
import stub.server.Account;
import stub.server.ChallengeApi;
import testsupport.StandIn;

/** DASH7: the side menu shows the user and opens each of its links. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /** It shows the latest measurement, the last night's deep-sleep share and the way to the next level. */
    @Test
    public void menuShowsUserAndOpensLinks() throws Exception {
        Intent toDash = DashStart.signIn("0950400001");
        Account a = DashStart.account("0950400001");
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        DashStart.slept(a, today + ",0000,0130,0200,0630");
        DashStart.measured(a, "20240301081500", "31", "22");
        // Of the two measurements, the menu is expected to show today's values: 23.4 muscle and
        // 29.5 body fat, with weight 60 from the fixed weight measured() sends.
        DashStart.measured(a, today + "070000", "29.5", "23.4");
        DashStart.walked(a, 12000);
        // A claimed STEPS standing for today, on top of 12000 steps, is the state the pin count
        // and key progress asserted below come from.
        Standings.claim(a.uid, "STEPS", ChallengeApi.today().toString());
        MainDashActivity dash = DashStart.open(toDash);
        // Set so the food link below can open its screen.
        NemoPreferManager.setFoodDb(dash, "20180101");
        dash.findViewById(bodykey.base.R.id.btn_common_ui_header_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof MainMenu);
        assertEquals("User001", ((TextView) menu.findViewById(R.id.tv_main_ui_mainmenu_name)).getText().toString());
        assertEquals("60", ((TextView) menu.findViewById(R.id.tv_main_ui_mainmenu_weight_data)).getText().toString());
        assertEquals("23.4", ((TextView) menu.findViewById(R.id.tv_main_ui_mainmenu_muscle_data)).getText().toString());
        assertEquals("29.5", ((TextView) menu.findViewById(R.id.tv_main_ui_mainmenu_weight_percent_data)).getText().toString());
        assertEquals("92%", ((TextView) menu.findViewById(R.id.tvMySleep)).getText().toString());
        assertEquals("1", ((TextView) menu.findViewById(R.id.tv_main_ui_mainmenu_my_pin_data)).getText().toString());
        assertEquals(10, ((ProgressBar) menu.findViewById(R.id.pg_main_ui_mainmenu_mykey)).getProgress());

        // A LinkedHashMap keeps the clicks in insertion order, so failures point at the first link
        // that breaks.
        Map<Integer, Class<?>> links = new LinkedHashMap<>();
        links.put(bodykey.base.R.id.btn_common_ui_mainmenu_notification, Notification.class);
        links.put(R.id.btn_main_ui_mainmenu_history, History.class);
        links.put(R.id.btn_main_ui_mainmenu_setting, Setting.class);
        links.put(R.id.btn_main_ui_mainmenu_progress_report, ReportActivity.class);
        links.put(R.id.btn_main_ui_mainmenu_bodykey_assessment, AssessmentTaiwanMainActivity.class);
        links.put(R.id.btn_main_ui_mainmenu_inbody_test_log, InBodyTestLogActivity.class);
        links.put(R.id.ly_main_ui_mainmenu_steps, SportsMainActivity.class);
        links.put(R.id.ly_main_ui_mainmenu_kcal, FoodMainActivity.class);
        links.put(R.id.ly_main_ui_mainmenu_hour, SleepActivity.class);
        links.put(R.id.ly_main_ui_mainmenu_inbody, InBodyActivity.class);
        links.put(R.id.ivLevel, LevelGuide.class);
        links.put(R.id.ly_main_ui_mainmenu_rank, KeyLevelRanking.class);
        links.put(R.id.ll_main_ui_mainmenu_mykey, MykeyListActivity.class);
        links.put(R.id.ivProfile, Profile.class);
        for (Map.Entry<Integer, Class<?>> link : links.entrySet()) {
            menu.findViewById(link.getKey()).performClick();
            // The class's simple name is the failure message, naming the link that started
            // nothing.
            assertNotNull(link.getValue().getSimpleName(), DashStart.started(dash, link.getValue()));
        }
        // After the links were tapped, the menu is no longer showing.
        assertFalse(menu.isShowing());

        menu.findViewById(R.id.btn_main_ui_mainmenu_challenges).performClick();
        // The challenges button moves the pager to page 1, the chooser.
        assertEquals(1, ((ViewPager) dash.findViewById(R.id.vpager_main_ui_maindash)).getCurrentItem());

        NemoPreferManager.setUnitWeight(dash, dash.getString(bodykey.base.R.string.settingsUnitLb));
        // 23.4 kg × 2.2046 = 51.59 lb, shown rounded to one decimal as 51.6.
        assertEquals("51.6", muscleInMenu(dash));
    }

    @Test
    public void poundsUserWithoutMeasurementSeesNoMuscle() {
        MainDashActivity dash = DashStart.open(DashStart.signIn("0950400002"));
        NemoPreferManager.setUnitWeight(dash, dash.getString(bodykey.base.R.string.settingsUnitLb));
        // With no measurement, the pound view shows "-" instead of a converted number.
        assertEquals("-", muscleInMenu(dash));
    }

    private static String muscleInMenu(MainDashActivity dash) {
        // Opens the menu again so it reads the current weight unit, and the muscle value is taken
        // from that newest dialog.
        dash.findViewById(bodykey.base.R.id.btn_common_ui_header_menu).performClick();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_main_ui_mainmenu_muscle_data)).getText().toString();
    }
}
