/*
 * Shows which measuring devices are set up and lets the user remove them or change two band
 * options. Each resume reloads the device preferences through getPrefreData and setScreen.
 * setScreen picks which device rows are visible, sends the user back to
 * SettingsEquipmentMainActivity when neither InBody Blue nor InLab is set, and turns one-shot
 * "New" marks into "Y". The delete dialogs, from a long press or onClickInBodyBandDel, clear the
 * matching preferences and then call setScreen again, so a removal can close this screen at once.
 * The fromSetup extra is passed on to the main screen and decides whether the back key works.
 */
package bodykey.main.ui.inbodyband.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.base.activity.BaseSetTitle;
import bodykey.main.alarm.AlarmSetManager;

import com.dornetra.taiwan.R;
import com.microsoft.azure.engagement.activity.EngagementActivity;

public class SettingsEquipmentStep2Activity extends EngagementActivity implements View.OnClickListener{

    /**
     * Set to this activity in initialize; the dialog and long-press code use it as their Context.
     */
    Activity mActivity;
    private ImageView btnUseAutoConnect,btnUseSimpleScreen;
    LinearLayout layoutInBodyDialBluetooth;
    RelativeLayout layoutInLab;
    LinearLayout layoutInBodyBand;
    /**
     * Preference strings loaded by getPrefreData; setScreen treats empty as not set up and "New"
     * as just added.
     */
    private String m_strUseInBodyBlue = "";
    private String m_strUseInLab = "";
    private String m_strUseInBodyBand = "";
    private String m_strInBodyType = "";
    private String m_strInLabType = "";
    /**
     * Defaults to true when the launching intent has no fromSetup extra.
     */
    private boolean m_bFromSetup = true;

    /**
     * These mirror the two toggle buttons; the strings keep the raw preference text read at start
     * and the booleans hold the parsed state.
     */
    private String strUseSimple = "";
    private boolean bUseSimpleScreen = false;
    private String strUseAuto = "";
    private boolean bUseAutoConnect = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        overridePendingTransition(bodykey.base.R.anim.start_enter, bodykey.base.R.anim.start_exit);
        setContentView(R.layout.settings_equipment_step2_activity);
        BaseSetTitle.setTitle(this);

        // A missing extra counts as coming from setup, which keeps the back key working.
        m_bFromSetup = getIntent().getBooleanExtra("fromSetup", true);

        // Preferences are loaded before initialize, and setScreen loads them again in onResume.
        getPrefreData();
        initialize();
    }

    @Override
    public void onBackPressed() {
        // When the screen was not opened from setup, the back key is swallowed and the user has to
        // leave another way.
        if(m_bFromSetup) super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, before the superclass call, so changes saved on other screens show
        // up, and a setup with no devices closes this screen right away.
        setScreen();
        super.onResume();
    }

    private void initialize() {
        mActivity = this;

        Intent intent = getIntent();
        // Writes the resolved value back into this activity's own intent, so later reads of the
        // intent see an explicit flag even if the launcher sent none.
        intent.putExtra("fromSetup", m_bFromSetup);

        layoutInBodyDialBluetooth = (LinearLayout) findViewById(R.id.layoutInBodyDialBluetooth);
        layoutInBodyDialBluetooth.setOnLongClickListener(onLongClick);

        layoutInLab = (RelativeLayout) findViewById(R.id.layoutInLab);
        layoutInLab.setOnLongClickListener(onLongClick);

        layoutInBodyBand = (LinearLayout) findViewById(R.id.layoutInBodyBand);
        // Read only here; setScreen uses this value without loading it again, so a change saved
        // elsewhere shows only after the activity is recreated.
        m_strUseInBodyBand = NemoPreferManager.getUseInBodyBand(this);

        // These views are used only by onClick to expand or collapse the band details.
        ivArrow = (ImageView)findViewById(bodykey.bodykey.R.id.ivArrow);
        tvDelete = (TextView)findViewById(R.id.tvDelete);
        lldetail = (LinearLayout)findViewById(R.id.lldetail);

        tvSerial = (TextView)findViewById(R.id.txtSerial);
        // The serial comes from the shared DataCenter singleton and is set once here, not again on
        // resume.
        tvSerial.setText(DataCenter.getInstance().getSportsSN());

        initUseSimpleScreenBtn();
        initAutoConnect();
    }

    private void initUseSimpleScreenBtn(){
        strUseSimple =  NemoPreferManager.getUseInBodyBandScreen(this);
        // Off by default: null, empty or "false" turns the option off, and any other text, such as
        // "true", turns it on.
        if(null == strUseSimple || strUseSimple.isEmpty() || strUseSimple.equals("false")){
            bUseSimpleScreen = false;
        }else{
            bUseSimpleScreen = true;
        }

        btnUseSimpleScreen = (ImageView)findViewById(R.id.btnUseSimpleScreen);
        btnUseSimpleScreen.setSelected(bUseSimpleScreen);
    }

    public void onClickSimpleScreen(View v){
        // Flips the selected state and saves it as "true" or "false", the same text that
        // initUseSimpleScreenBtn parses.
        btnUseSimpleScreen.setSelected(!btnUseSimpleScreen.isSelected());

        bUseSimpleScreen = btnUseSimpleScreen.isSelected();
        NemoPreferManager.setUseInBodyBandScreen(this, String.valueOf(bUseSimpleScreen));
    }

    private void initAutoConnect(){
        strUseAuto =  NemoPreferManager.getAutoInLab(this);
        // On by default, the opposite of the simple-screen rule: null, empty or "true" turns it
        // on, and any other text, such as "false", turns it off.
        if(null == strUseAuto || strUseAuto.isEmpty() || strUseAuto.equals("true")){
            bUseAutoConnect = true;
        }else{
            bUseAutoConnect = false;
        }

        btnUseAutoConnect = (ImageView)findViewById(R.id.btnUseAutoConnect);
        btnUseAutoConnect.setSelected(bUseAutoConnect);
    }

    public void onClickAutoConnect(View v){
        // Same flip-and-save pattern as onClickSimpleScreen, stored under the auto-connect
        // preference.
        btnUseAutoConnect.setSelected(!btnUseAutoConnect.isSelected());

        bUseAutoConnect = btnUseAutoConnect.isSelected();
        NemoPreferManager.setAutoInLab(this, String.valueOf(bUseAutoConnect));
    }

    private void getPrefreData() {

        // Called again by each setScreen, so the branches there always see the latest saved
        // values.
        m_strUseInBodyBlue = NemoPreferManager.getUseInBodyBlue(this);
        m_strUseInLab = NemoPreferManager.getUseInLab(this);
        m_strInBodyType = NemoPreferManager.getInBodyType(this);
        m_strInLabType = NemoPreferManager.getInLabType(this);
    }

    private void setScreen() {
        getPrefreData();
        // Nothing is set up: finish first, which also plays the exit animation, then reopen the
        // main equipment screen with the same fromSetup flag.
        if (m_strUseInBodyBlue.isEmpty() && m_strUseInLab.isEmpty()) {
            finish();
            Intent _intent = new Intent(this, SettingsEquipmentMainActivity.class);
            _intent.putExtra("fromSetup", m_bFromSetup);
            startActivity(_intent);
        } else if ( !m_strUseInBodyBlue.isEmpty() && !m_strUseInLab.isEmpty() && m_strInBodyType.equals("InBodyBand") ) {
            layoutInLab.setVisibility(View.GONE);
            if(!m_strUseInBodyBand.equals("false"))layoutInBodyBand.setVisibility(View.VISIBLE);

        } else {
            // For any other mix the band row is hidden, and the dial and InLab rows each follow
            // their own flag.
            layoutInBodyBand.setVisibility(View.GONE);
            if (!m_strUseInBodyBlue.isEmpty()) {
                layoutInBodyDialBluetooth.setVisibility(View.VISIBLE);
            } else {
                layoutInBodyDialBluetooth.setVisibility(View.GONE);
            }
            if (m_strUseInLab.isEmpty()) {
                layoutInLab.setVisibility(View.GONE);
            } else {
                layoutInLab.setVisibility(View.VISIBLE);
                if (m_strInLabType.equals("InLab")) {
                } else if (m_strInLabType.equals("InLab2")) {
                } else if (m_strInLabType.equals("InLab3")) {
                }
            }
        }
        // Runs after visibility is chosen, so "New" counts as set up this time and becomes "Y" for
        // later reads. Example: Blue "New", InLab "New" and type "InBodyBand" set both to "Y".
        // With another type, only Blue changes here and InLab stays "New" until the next call.
        if ( m_strUseInBodyBlue.equals("New") && m_strUseInLab.equals("New") && m_strInBodyType.equals("InBodyBand") ){
            //inbody band
            NemoPreferManager.setUseInBodyBlue(this, "Y");
            NemoPreferManager.setUseInLab(this, "Y");
        } else if ( m_strUseInBodyBlue.equals("New") ) {
            //inbody dial
            NemoPreferManager.setUseInBodyBlue(this, "Y");
        } else if ( m_strUseInLab.equals("New") ) {
            NemoPreferManager.setUseInLab(this, "Y");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the closing animation on every finish, including the one in setScreen.
        overridePendingTransition(bodykey.base.R.anim.end_enter, bodykey.base.R.anim.end_exit);
    }

    @Override
    public void onClick(View view) {
        final AlertDialog.Builder switchdialog = new AlertDialog.Builder(this);

        int id = view.getId();
        if (id == R.id.layoutInBodyBand) {
            // isShown is true only when tvDelete and all its parents are visible, so a hidden
            // parent makes this tap expand the details instead of collapsing them.
            if (tvDelete.isShown()) {
                tvDelete.setVisibility(View.GONE);
                ivArrow.setVisibility(View.VISIBLE);
                lldetail.setVisibility(View.GONE);
            } else {
                tvDelete.setVisibility(View.VISIBLE);
                ivArrow.setVisibility(View.GONE);
                lldetail.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes the whole band setup after the user confirms.
     */
    public void onClickInBodyBandDel(View view) {
        String strEquip = "";

        strEquip = mActivity.getString(bodykey.base.R.string.settingsEquipmentInBodyBand);

        // The dialog can't be cancelled, so the user has to pick yes or no; "#EQUIP#" in the
        // message is replaced by the band's name.
        AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                .setCancelable(false)
                .setMessage(mActivity.getString(bodykey.base.R.string.settingsEquipmentDeleteSetup).replace("#EQUIP#", strEquip))
                .setNegativeButton(bodykey.challenge.R.string.alert_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(bodykey.challenge.R.string.alert_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing both Blue and InLab means the setScreen call below takes its
                        // first branch, which closes this screen and opens the main equipment
                        // screen.
                        NemoPreferManager.setUseInBodyBlue(mActivity, "");
                        NemoPreferManager.setUseInLab(mActivity, "");
                        NemoPreferManager.setInBodyType(mActivity, "");
                        NemoPreferManager.setBLE(mActivity, "");
                        NemoPreferManager.setInBodyBandHelpPopupInSettingsEquipment(mActivity, "");
                        NemoPreferManager.setInBodyBandHelpPopupInInBody(mActivity, "");
                        // Called only after all the clears above, so any preference it reads
                        // already holds the emptied values.
                        AlarmSetManager.checkInLabAlarmFromSettings(mActivity);
                        setScreen();
                    }
                }).create();
        alertDialog.show();
        CommonFc.SetAlert(alertDialog);
    }

    /**
     * Shared by the dial and InLab rows. Both the device name in the dialog and the preferences
     * cleared on "yes" depend on the pressed view's id.
     */
    View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(final View view) {
            String strEquip = "";
            int id = view.getId();
            if (id == R.id.layoutInBodyDialBluetooth) {
                strEquip = mActivity.getString(bodykey.base.R.string.settingsEquipmentInBodyDialBlueTooth);
            } else if (id == R.id.layoutInLab) {
                strEquip = mActivity.getString(bodykey.base.R.string.settingsEquipmentInLab);
            } else if (id == R.id.layoutInBodyBand) {
                strEquip = mActivity.getString(bodykey.base.R.string.settingsEquipmentInBodyBand);
            }
            AlertDialog alertDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setMessage(mActivity.getString(bodykey.base.R.string.settingsEquipmentDeleteSetup).replace("#EQUIP#", strEquip))
                    .setNegativeButton(bodykey.challenge.R.string.alert_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton(bodykey.challenge.R.string.alert_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int id = view.getId();
                            if (id == R.id.layoutInBodyDialBluetooth) {
                                // Only the Blue flag is cleared; if InLab was already empty,
                                // setScreen then closes this screen.
                                NemoPreferManager.setUseInBodyBlue(mActivity, "");
                            } else if (id == R.id.layoutInLab) {
                                // The InLab type is cleared along with its flag, so a later setup
                                // starts without the old type.
                                NemoPreferManager.setUseInLab(mActivity, "");
                                NemoPreferManager.setInLabType(mActivity, "");
                            } else if (id == R.id.layoutInBodyBand) {
                                NemoPreferManager.setUseInBodyBlue(mActivity, "");
                                NemoPreferManager.setUseInLab(mActivity, "");
                                NemoPreferManager.setInBodyType(mActivity, "");
                                NemoPreferManager.setBLE(mActivity, "");
                                NemoPreferManager.setInBodyBandHelpPopupInSettingsEquipment(mActivity, "");
                                NemoPreferManager.setInBodyBandHelpPopupInInBody(mActivity, "");
                            }
                            setScreen();
                        }
                    }).create();
            alertDialog.show();
            CommonFc.SetAlert(alertDialog);
            // Returning true consumes the long press, so no normal click follows.
            return true;
        }
    };

    private ImageView ivArrow;
    private LinearLayout lldetail;
    private TextView tvDelete;
    private TextView tvSerial;
}
