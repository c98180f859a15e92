/*
 * Checks the master-code gate that AssessmentMasterCodeActivity puts in front of the
 * questionnaire. A member with a code gets an enabled Start button that opens the questionnaire
 * and finishes the gate. A member without one gets a popup and a locked Start until the code
 * appears in the profile store and the screen resumes. Once a Lifekey is stored, opening the gate
 * goes straight to the result screen.
 */
package bodykey.assesment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import bodykey.assesment.AsmStandIn;
import bodykey.assesment.main.qna.AssessmentAccessStep4NewQuestionActivity;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.NemoPreferManager;
import stub.server.Store;
import testsupport.StandIn;

/** The master-code gate before the questionnaire (ASM2). */
@RunWith(RobolectricTestRunner.class)
public class AssessmentMasterCodeTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * setup() drives the activity to resumed. The controller itself is returned so a test can
     * pause and resume the same instance later.
     */
    private static ActivityController<AssessmentMasterCodeActivity> open() {
        return Robolectric.buildActivity(AssessmentMasterCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AssessmentMasterCodeActivity.class)).setup();
    }

    @Test
    public void activeMemberStartsTheQuestionnaire() {
        AsmStandIn.member("0913000201", true);
        final AssessmentMasterCodeActivity gate = open().get();
        final Button start = gate.findViewById(R.id.btnStart);
        // Start is enabled only after the membership check completes, so the test polls for it
        // before clicking.
        StandIn.waitUntil(start::isEnabled);
        start.performClick();
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(AssessmentAccessStep4NewQuestionActivity.class.getName(), next.getComponent().getClassName());
        // The gate finishes itself as it starts the questionnaire.
        assertTrue(gate.isFinishing());
    }

    /** No master code: the popup and a locked Start, until the code is in the profile; with a Lifekey, the result. */
    @Test
    public void gateFollowsTheMembership() {
        AsmStandIn.member("0913000202", false);
        ActivityController<AssessmentMasterCodeActivity> controller = open();
        final AssessmentMasterCodeActivity gate = controller.get();
        // The condition needs a dialog that is showing and already has its content view.
        // getLatestDialog alone could still be null or not yet inflated.
        StandIn.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_base_popup_context) != null);
        assertEquals(gate.getString(R.string.bodykey_sea_confirm_master),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_base_popup_context)).getText().toString());
        // While the popup is up, Start stays disabled.
        assertFalse(gate.findViewById(R.id.btnStart).isEnabled());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_base_popup_positive).performClick();

        // the member enters the code in the profile and comes back
        gate.findViewById(R.id.asm_go_profile).performClick();
        assertEquals("bodykey.main.ui.setting.profile.Profile",
                shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        // The code is written directly into the member's stored record, which is what entering it
        // in the Profile screen would produce.
        Store.get().byUid(NemoPreferManager.getMyUID(gate)).masterCode = "MC7002";
        // Pausing and resuming the same instance re-runs the membership check, and that re-check
        // is what enables Start here.
        controller.pause().resume();
        StandIn.waitUntil(gate.findViewById(R.id.btnStart)::isEnabled);

        // a Lifekey from the dashboard: straight to the result
        BodykeySeaPreferManager.setLifeKey(gate, "Diet-Carb, Activity-Highneat-HighPA, Mindset-Certain, Stress-Low, "
                + "Sleep-DeepAndAmple, Meal-Good");
        AssessmentMasterCodeActivity again = open().get();
        StandIn.waitUntil(() -> again.isFinishing());
        assertEquals(AssessmentMainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
