package bodykey.main.ui.maindash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dornetra.taiwan.R;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import bodykey.assesment.main.BodykeySeaExerciseVideoActivity;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.ChallengeQuestListVO;
import bodykey.exercise.ui.main.SportsMainActivity;
import bodykey.inbody.main.InBodyActivity;
import bodykey.nutrition.main.FoodMainActivity;
import bodykey.sleep.main.SleepActivity;
import stub.server.Account;
import stub.server.DashApi;
import testsupport.StandIn;

/** DASH4: the home summary card, its quest toggle and its links. */
@RunWith(RobolectricTestRunner.class)
public class MainDashFragmentTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void questToggleAndLinks() throws Exception {
        Intent toDash = DashStart.signIn("0950200001");
        final Account a = DashStart.account("0950200001");
        // 9000 steps against a goal of 6000 is what makes the first quest, of type AUTO, count as
        // achieved.
        DashStart.walked(a, 9000);
        a.stepsGoal = "6000";
        MainDashActivity dash = DashStart.open(toDash);
        View home = DashStart.pages(dash).getRegisteredFragment(0).getView();

        final ListView quests = (ListView) home.findViewById(R.id.lv_main_ui_maindash_adapter_quest_list);
        assertEquals(DashApi.catalogue("Quest").size(), quests.getAdapter().getCount());
        final ChallengeQuestListVO auto = (ChallengeQuestListVO) quests.getAdapter().getItem(0);
        assertEquals("AUTO", auto.getQuestType());
        assertTrue(auto.getIsAchieved());
        final ChallengeQuestListVO veg = (ChallengeQuestListVO) quests.getAdapter().getItem(1);
        quests.performItemClick(null, 1, 1);
        StandIn.waitUntil(veg::getIsAchieved);
        JsonElement onServer = DashApi.questsOf(a).get(1).getAsJsonObject().get("IsAchieved");
        assertTrue(onServer.getAsBoolean());

        home.findViewById(R.id.ly_main_ui_steps).performClick();
        // Each link starts its screen at once, so getNextStartedActivity returns that tap's
        // Intent.
        Intent steps = shadowOf(dash).getNextStartedActivity();
        assertEquals(SportsMainActivity.class.getName(), steps.getComponent().getClassName());
        assertEquals("Home", steps.getStringExtra("StartFrom"));
        home.findViewById(R.id.graph_main_ui_maindash_adapter_GraphMainDash).performClick();
        assertEquals(InBodyActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.ly_main_ui_hour).performClick();
        assertEquals(SleepActivity.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.layoutAdvice).performClick();
        assertEquals(BodykeySeaExerciseVideoActivity.class.getName(),
                shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
        // The food database version is stored before the kcal link is tapped; with it present, the
        // test expects FoodMainActivity to open directly.
        NemoPreferManager.setFoodDb(dash, "20180101");
        home.findViewById(R.id.ly_main_ui_kcal).performClick();
        Intent food = shadowOf(dash).getNextStartedActivity();
        assertEquals(FoodMainActivity.class.getName(), food.getComponent().getClassName());
        // The food screen is handed today's date as yyyy.MM.dd text.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), food.getStringExtra("today"));
    }
}
