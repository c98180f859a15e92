/*
 * Lets the user set up, or skip setting up, one kind of measuring equipment, chosen by the integer
 * "equip" extra (codes 0 to 5). onCreate fills the title, text, button label and image for that
 * code, and the Next button starts pairing through the base class's sendMessage. For code 3 the
 * Next button first opens SettingsEquipmentStep1WeightActivity, and pairing starts only when that
 * activity returns RESULT_OK. The base class reports status strings back through callMessage,
 * which compares them with string resources. A failure string offers a retry; a success string
 * saves preferences and shows a dialog whose button closes the screen, opening
 * SettingsEquipmentStep2Activity first when the "add" extra was set. For code 3, a success string
 * first registers the band serial number with the server, and preferences are saved only when the
 * server answers IsSuccess "true".
 */
package bodykey.main.ui.inbodyband.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.R;
import bodykey.base.bluetooth.common.Common;
import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.flag.APP;
import bodykey.base.flag.Flag;
import bodykey.base.network.InbodyResponseCode;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.main.ui.tutorial.TutorialStep3;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsEquipmentStep1Activity extends SettingsBaseActivity implements View.OnClickListener
{
	/**
	 * Request code for the weight activity; onActivityResult starts band pairing only when this
	 * code comes back with RESULT_OK.
	 */
	private final int GET_WEIGHT = 1001;
	private TextView tvTitle;
	private TextView tvMainMent;
	private Button btnNextStep;
	private ImageView imgEquip;
	private TextView tvSkip;
	/**
	 * Read from the "fromSetup" extra, defaulting to true. When false, the back key is ignored.
	 * The value is also passed on to SettingsEquipmentStep2Activity.
	 */
	private boolean m_bFromSetup = true;
	private Activity mActivity;
	/**
	 * Set from the "BFROMTUTORIAL" extra; it is read only when band registration succeeds, to open
	 * TutorialStep3.
	 */
	private boolean bFromTutorial = false;
	/**
	 * Set from the "add" extra. When true, every completion path opens
	 * SettingsEquipmentStep2Activity before finishing this screen.
	 */
	private boolean bIsAdd = false;

	/**
	 * Equipment code that picks the branch in onCreate, setSkipSettingEquip, callMessage and
	 * onClick. Code 1 and any code outside 0 to 5 get no pairing or preference branch in those
	 * methods.
	 */
	private int m_nEquip = 0;
	private Resources res;
	/**
	 * Device name used only by SetupBand, which is the band (code 3) path.
	 */
	private String mDeviceName = "InBodyBand";

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		CommonFc.log(getClass());
		
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		Intent intent = getIntent();
		// A missing extra defaults to 0, so the screen then behaves as equipment code 0.
		m_nEquip = intent.getIntExtra("equip", 0);
        CommonFc.log("device name code: " + m_nEquip);

        // Only codes 3 and 0 set a device name and unpair the matching device here; the other
        // codes make neither call.
        if (m_nEquip == 3)
        {
            SDK_SetDeviceName("InBodyBand");
            SDK_unpairDevice(Common.GetDevice("InBodyBand"));
        }
		else if (m_nEquip == 0)
        {
            SDK_SetDeviceName("InBodyH20");
			SDK_unpairDevice(Common.GetDevice("InBodyH20"));
        }
        
        bIsAdd = intent.getBooleanExtra("add", false);

		m_bFromSetup = intent.getBooleanExtra("fromSetup", true);

		bFromTutorial = intent.getBooleanExtra("BFROMTUTORIAL", false);
		
		// The layout must be set before any findViewById below, or the views would come back null.
		setContentView(com.dornetra.taiwan.R.layout.settings_equipment_step1_activity);
		setTitle();

		res = getResources();
		
		mActivity = this;

		tvTitle = (TextView) findViewById(bodykey.assesment.R.id.tvTitle);
		tvTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
		tvMainMent = (TextView) findViewById(bodykey.bodykey.R.id.tvMainMent);
		btnNextStep = (Button) findViewById(com.dornetra.taiwan.R.id.btnNextStep);
		
		imgEquip = (ImageView) findViewById(com.dornetra.taiwan.R.id.imgEquip);
		
		tvSkip = (TextView) findViewById(com.dornetra.taiwan.R.id.tvSkip);
		
		tvSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				setSkipSettingEquip();
			}
		});
		// Codes 0, 2, 4 and 5 label the button with the "setup" string, which onClick checks to
		// decide whether to show the power-on prompt first. Code 3 uses the "connect" label that
		// SetupBand checks. Code 1 hides the skip link and uses a different label that no onClick
		// branch handles.
		switch (m_nEquip) 
		{
		case 0:
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyDialBlueTooth));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyDialBlueTooth));			
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));	
			imgEquip.setImageResource(R.drawable.setting_img_big_inbodydial_bluetooth);
			break;

		case 1:
			tvTitle.setText(getString(R.string.settingsEquipmentInBodyDial));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyDial));			
			btnNextStep.setText(getString(R.string.intro_dbupdate_end));			
			imgEquip.setImageResource(R.drawable.setting_img_big_inbodydial);

			tvSkip.setVisibility(View.INVISIBLE);
			
			break;

		case 2:
			tvTitle.setText(getString(R.string.settingsEquipmentInLab));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));			
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));		
			imgEquip.setImageResource(R.drawable.setting_img_inlab_bluetooth);
			break;

		case 3:	
			tvTitle.setText(getString(R.string.settingsEquipmentDevices));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInBodyBand));			
			btnNextStep.setText(getString(R.string.settingsEquipmentConnect));		
			imgEquip.setImageResource(bodykey.bodykey.R.drawable.image_band);
			break;

		case 4:	//inlab 2
			tvTitle.setText(getString(R.string.settingsEquipmentInLab2));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));			
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));	
			imgEquip.setImageResource(R.drawable.setting_img_big_inlab3);
			break;
		case 5:	//inlab 3
			tvTitle.setText(getString(R.string.settingsEquipmentInLab3));
			tvMainMent.setText(getString(R.string.settingsEquipmentMentInLab));			
			btnNextStep.setText(getString(R.string.settingsEquipmentSetup));	
			imgEquip.setImageResource(R.drawable.setting_img_big_inlab4);
			break;
		// Any other code keeps the layout's own texts and image.
		default:
			break;
		}			
		// Show the "not yet set" message when the screen is opened for a first-time InBody/InLab setting
		if(!NemoPreferManager.getInBodyType(this).isEmpty() && (intent.getBooleanExtra("InBodySettingFirst", false) || intent.getBooleanExtra("InLabSettingFirst", false)))
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.settingsEquipmentNotYetInBody));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(com.dornetra.taiwan.R.string.alert_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		}else if(intent.getBooleanExtra("InBodySettingFirst", false))
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.settingsEquipmentNotYetInBody));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(com.dornetra.taiwan.R.string.alert_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		}else if(intent.getBooleanExtra("InLabSettingFirst", false))
		{
			final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getString(R.string.settingsEquipmentNotYetInLab));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(com.dornetra.taiwan.R.string.alert_confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		}
	}


	@Override
	public void onBackPressed() 
	{
		// When the screen was not opened from setup, the back key does nothing. The user then
		// leaves only through the skip link, a completed connection, or the back-home button.
		if (m_bFromSetup)
		{
			super.onBackPressed();
		}		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	/**
	 * Records the chosen equipment in preferences without pairing, then shows one confirmation
	 * dialog. The preference values match what callMessage saves on a successful connection for
	 * codes 0, 2, 4 and 5, and what registration saves for code 3.
	 */
	private void setSkipSettingEquip()
	{
		String strMsg = "";
		
		// Code 1 and unknown codes skip every preference write and leave strMsg empty, so the
		// dialog then shows an empty message.
		switch (m_nEquip) 
		{
		case 0:
			// 인바디 사용하겠다(장비 블루투스)
			NemoPreferManager.setUseInBodyBlue(this, "New");
			strMsg = getString(R.string.settingsEquipmentSkipInBody);
			
			tvMainMent.setText(getString(R.string.connectedInBody));	
			
			break;
		case 2:
			// 랩장비 사용하겠다(랩장비 블루투스)				
			NemoPreferManager.setUseInLab(this, "New");
			
			NemoPreferManager.setInLabType(this, "InLab");
			
			strMsg = getString(R.string.settingsEquipmentSkipInLab);
			
			tvMainMent.setText(getString(R.string.connectedInLab));	
			break;
		// The band case also clears the lab type and stores the device type, unlike the lab cases,
		// which write only the lab settings.
		case 3:
			// 인바디밴드 사용하겠다			
			NemoPreferManager.setUseInBodyBlue(this, "New");
			NemoPreferManager.setUseInLab(this, "New");
			NemoPreferManager.setInBodyType(this, "InBodyBand");
			NemoPreferManager.setInLabType(this, "");
			strMsg = getString(R.string.settingsEquipmentSkipInBodyBand);
			
			tvMainMent.setText(getString(R.string.connectedInBodyBand));	
			
			break;
		case 4:
			// use InLab2
			NemoPreferManager.setUseInLab(this, "New");
			
			NemoPreferManager.setInLabType(this, "InLab2");
			
			strMsg = getString(R.string.settingsEquipmentSkipInLab);
			
			tvMainMent.setText(getString(R.string.connectedInLab));	
			break;
		case 5:
			// use InLab3
			NemoPreferManager.setUseInLab(this, "New");
			
			NemoPreferManager.setInLabType(this, "InLab3");
			
			strMsg = getString(R.string.settingsEquipmentSkipInLab);
			
			tvMainMent.setText(getString(R.string.connectedInLab));	
			break;
		default :
			break;
		}
		// The same call with an empty string is made before every completion dialog in this
		// screen.
		SetRetry("");
		
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(strMsg);
		// The dialog button is the only way this path closes the screen. With bIsAdd,
		// SettingsEquipmentStep2Activity is opened with CLEAR_TOP first, then finish runs in every
		// case.
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(com.dornetra.taiwan.R.string.alert_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				if(bIsAdd)	// 기기연결 화면에서 기기유형을 변경하고 기기연결로 넘어갑니다.
				{
		    		// 기기유형 설정 화면으로
					Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
					intent.putExtra("fromSetup", m_bFromSetup);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					mActivity.startActivity(intent);
				}
					
                finish();
            }
        });
		alertDialog.show();
		CommonFc.SetAlert(alertDialog);
	}
	/**
	 * The closing animation is applied after super.finish, so every exit path, including those
	 * from dialogs, animates the same way.
	 */
	@Override
	public void finish() 
	{
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}
	
	/**
	 * Receives status text from the base class. "return" closes the screen; any other text is
	 * shown first and then matched against the failure and success strings for the current
	 * equipment code.
	 */
	@Override
	public void callMessage(String strMsg)
	{
		if ("return".equals(strMsg))
		{
			finish();
		}
		else
		{
			tvMainMent.setText(strMsg);
			
			// Codes 1 and unknown codes only display the text. Under code 0, text that matches
			// none of the three strings also only changes the label.
			switch (m_nEquip) 
			{
			case 0:
				if (strMsg.equals(getString(R.string.connect_fail2)))
				{
					// Failure text is shown in red, except in the APP.BODYKEY_SEA build, where the
					// second call overrides it with the point colour. The button is then shown
					// again as "retry", so the next onClick takes the branch without the power-on
					// prompt.
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));					

					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);				
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (strMsg.equals(getString(R.string.connect_fail3)))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));		
					
					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (strMsg.equals(getString(R.string.connectedInBody)))
				{
					// Success for code 0 stores the device preference before the dialog appears,
					// so the setting is kept even if the dialog is never confirmed.
					NemoPreferManager.setUseInBodyBlue(this, "New");
					
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInBody));
					SetRetry("");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(com.dornetra.taiwan.R.string.alert_confirm), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
							if(bIsAdd)	// 기기연결 화면에서 기기유형을 변경하고 기기연결로 넘어갑니다.
							{
					    		// 기기유형 설정 화면으로
								Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
								intent.putExtra("fromSetup", m_bFromSetup);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
							
		                    finish();
		                }
		            });
					alertDialog.show();
					CommonFc.SetAlert(alertDialog);
				}					
				break;
			case 2:
				if(getString(R.string.connect_fail2inlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					
					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);				
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connect_fail3inlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));		
					
					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connectedInLab).equals(strMsg))
				{
					// Code 2 success stores lab type "InLab"; codes 4 and 5 store "InLab2" and
					// "InLab3" in the same place.
					NemoPreferManager.setUseInLab(this, "New");
					NemoPreferManager.setInLabType(this, "InLab");
					
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInLab));
					SetRetry("");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(com.dornetra.taiwan.R.string.alert_confirm), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) 
		                {		                	
							if(bIsAdd)	// 기기연결 화면에서 기기유형을 변경하고 기기연결로 넘어갑니다.
							{
					    		// 기기유형 설정 화면으로
								Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
								intent.putExtra("fromSetup", m_bFromSetup);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
							finish();
		                }
		            });
					alertDialog.show();
					CommonFc.SetAlert(alertDialog);
				}	
				else if (getString(R.string.connect_failinlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));					

					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);				
					btnNextStep.setText(getString(R.string.retry));
				}
				break;
			
			case 3:
				if(getString(R.string.connect_fail2inbodyband).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					
					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);				
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connect_fail3inbodyband).equals(strMsg)){
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					
					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connectedInBodyBand).equals(strMsg)){
					// register the band's serial number before saving the setting
					String sn = DataCenter.getInstance().getSportsSN();
			        // Band success saves nothing here; preferences are written only after the
			        // server accepts the serial number, in requestRegistSerialNumber_TWSuccess.
			        requestRegistSerialNumber_TW(sn);
				}
				else if(getString(R.string.pairing_fail).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					
					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);				
					btnNextStep.setText(getString(R.string.retry));
				}
				else
				{
					btnNextStep.setVisibility(View.VISIBLE);				
					btnNextStep.setText(getString(R.string.retry));
				}
				break;
			
			case 4:
				if(getString(R.string.connect_fail2inlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					
					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);				
					btnNextStep.setText(getString(R.string.retry));
					// Code 4 adds an extra notice dialog for this failure, on top of the retry
					// button.
					CommonFc.noticeAlert(this, getString(R.string.connect_fail2inlabAlert));
					
				}
				else if (getString(R.string.connect_fail3inlab).equals(strMsg)){
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					
					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connectedInLab).equals(strMsg))
				{
					NemoPreferManager.setUseInLab(this, "New");
					NemoPreferManager.setInLabType(this, "InLab2");
					
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInLab));
					SetRetry("");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(com.dornetra.taiwan.R.string.alert_confirm), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
							if(bIsAdd)	// 기기연결 화면에서 기기유형을 변경하고 기기연결로 넘어갑니다.
							{
					    		// 기기유형 설정 화면으로
								Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
								intent.putExtra("fromSetup", m_bFromSetup);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
							finish();
			            }
		            });
					
					// If showing the dialog throws, the catch block repeats what the dialog button
					// would have done: open Step2 when bIsAdd is set, then finish. This way the
					// flow still completes without the dialog.
					try 
					{
						alertDialog.show();
						CommonFc.SetAlert(alertDialog);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						if(bIsAdd)	// 기기연결 화면에서 기기유형을 변경하고 기기연결로 넘어갑니다.
						{
				    		// 기기유형 설정 화면으로
							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						
						if (alertDialog != null) 
						{
							alertDialog.dismiss();
						}
						
						finish();
					}
				}	
				else if (getString(R.string.connect_failinlab).equals(strMsg)){
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));					

					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);				
					btnNextStep.setText(getString(R.string.retry));
				}
				break;
			case 5:
				if(getString(R.string.connect_fail2inlab).equals(strMsg))
				{
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					
					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);				
					btnNextStep.setText(getString(R.string.retry));
					CommonFc.noticeAlert(this, getString(R.string.connect_fail2inlabAlert));
					
				}
				else if (getString(R.string.connect_fail3inlab).equals(strMsg)){
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));
					
					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);
					btnNextStep.setText(getString(R.string.retry));
				}
				else if (getString(R.string.connectedInLab).equals(strMsg))
				{
					NemoPreferManager.setUseInLab(this, "New");
					NemoPreferManager.setInLabType(this, "InLab3");
					
					final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					alertDialog.setMessage(getString(R.string.connectedInLab));
					SetRetry("");
					alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(com.dornetra.taiwan.R.string.alert_confirm), new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
							if(bIsAdd)	// 기기연결 화면에서 기기유형을 변경하고 기기연결로 넘어갑니다.
							{
					    		// 기기유형 설정 화면으로
								Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
								intent.putExtra("fromSetup", m_bFromSetup);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								mActivity.startActivity(intent);
							}
							finish();
		                }
		            });
					
					// Same fallback as code 4: a failed show still leads to Step2 when bIsAdd is
					// set, and then to finish.
					try 
					{
						alertDialog.show();
						CommonFc.SetAlert(alertDialog);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
						if(bIsAdd)	// 기기연결 화면에서 기기유형을 변경하고 기기연결로 넘어갑니다.
						{
				    		// 기기유형 설정 화면으로
							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						
						if (alertDialog != null) 
						{
							alertDialog.dismiss();
						}
						finish();
					}
				}	
				else if (getString(R.string.connect_failinlab).equals(strMsg)){
					tvMainMent.setTextColor(res.getColor(R.color.inbody_red));					

					if(Flag.APP_2 == APP.BODYKEY_SEA)
						tvMainMent.setTextColor(res.getColor(R.color.bodykey_text_point));
					
					btnNextStep.setVisibility(View.VISIBLE);				
					btnNextStep.setText(getString(R.string.retry));
				}
				break;
			default:
				break;
			}
		}
	}	
	
	/**
	 * Starts band pairing; onActivityResult calls it after the weight activity returns RESULT_OK.
	 * The lab type is cleared first so that no lab setting stays stored alongside the band.
	 */
	private void SetupBand()
	{	
		CommonFc.log("==================================================");
		CommonFc.log("setup band");
		CommonFc.log("==================================================");
		
		new AlertDialog.Builder(this);
		
		NemoPreferManager.setInLabType(mActivity, "");
		
		// On the first attempt the button still reads "connect", so the lab flag and sub-name are
		// set for the band. On a retry the label is "retry", and the values from the first attempt
		// are left as they are.
		if (btnNextStep.getText().toString().equals(getString(R.string.settingsEquipmentConnect)))
		{			
			// Hiding the button while pairing runs keeps a second request from starting until
			// callMessage shows it again.
			btnNextStep.setVisibility(View.INVISIBLE);
			tvMainMent.setText(getString(R.string.pairingmsgMainMentInBodyBand));		
			tvMainMent.setTextColor(res.getColor(R.color.black));
			
			DEVICE_NAME = mDeviceName;
			newInLab = true;
			SubName = "InBodyBand";
			sendMessage(mDeviceName, "y");
			
		}
		else
		{
			btnNextStep.setVisibility(View.INVISIBLE);
			tvMainMent.setText(getString(R.string.pairingmsgMainMentInBodyBand));		
			tvMainMent.setTextColor(res.getColor(R.color.black));
			
			DEVICE_NAME = mDeviceName;
			
			sendMessage(mDeviceName, "y");
		}
	}
	
	/**
	 * Shows a one-button dialog with the given text; the button only closes the dialog.
	 */
	private void ShowMsgDialog(String msg)
	{
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(com.dornetra.taiwan.R.string.alert_confirm), new android.content.DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
            	
            }
        });
		
		alertDialog.show();
		CommonFc.SetAlert(alertDialog);
	}
	
	@Override
	public void onClick(View v) 
	{		
		// The cache is cleared on every click, before the view id is checked, including back-home.
		clearAppCache(null);
		final android.app.AlertDialog.Builder customBuilder = new android.app.AlertDialog.Builder(this);
		
		int id = v.getId();
		if (id == com.dornetra.taiwan.R.id.btnBackHome)
		{
			finish();
		}
		else if (id == com.dornetra.taiwan.R.id.btnNextStep)
		{
			// For codes 0, 2, 4 and 5, the button label decides the path. The "setup" label shows
			// a non-cancelable power-on prompt, and pairing starts when it is confirmed. Any other
			// label, which is "retry" after a failure, starts pairing at once.
			switch (m_nEquip)
			{
			case 0:
				// 인바디장비 설정 혹은 재설정
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					AlertDialog dialog = customBuilder.setCancelable(false).setMessage(R.string.poweronInBody).setPositiveButton(com.dornetra.taiwan.R.string.alert_confirm,		
							new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsgMainMent));		
							tvMainMent.setTextColor(res.getColor(R.color.black));
							
							// Codes 0 and 2 always reset the lab flag to false and clear the
							// sub-name before pairing.
							DEVICE_NAME = "InBodyH20";
							newInLab = false;
							SubName = "";
							sendMessage("InBodyH20", "y");
						}
					}).create();
					dialog.show();
					SetAlert(dialog);
				}
				else //재설정
				{
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsgMainMent));		
					tvMainMent.setTextColor(res.getColor(R.color.black));
					
					DEVICE_NAME = "InBodyH20";
					newInLab = false;
					SubName = "";
					
					sendMessage("InBodyH20", "y");
				}
				
				break;
			case 2:
				// 랩장비 설정 혹은 재설정
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					AlertDialog dialog = customBuilder.setCancelable(false).setMessage(R.string.poweroninlab).setPositiveButton(com.dornetra.taiwan.R.string.alert_confirm,
							new DialogInterface.OnClickListener() 
					{				
						public void onClick(DialogInterface dialog, int which) 
						{
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));			
							tvMainMent.setTextColor(res.getColor(R.color.black));
							
							DEVICE_NAME = "InLabActive";
							newInLab = false;
							SubName = "";
							sendMessage("InLabActive", "y");
						}	
					}).create();	
					
					dialog.show();
					SetAlert(dialog);
				}
				else // 재설정
				{
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));		
					tvMainMent.setTextColor(res.getColor(R.color.black));
					
					DEVICE_NAME = "InLabActive";
					newInLab = false;
					SubName = "";
					
					sendMessage("InLabActive", "y");
				}
				break;
			case 3:
				// 인바디 밴드 설정 혹은 재설정
				
				Intent i = new Intent(this, SettingsEquipmentStep1WeightActivity.class);
				i.putExtra("equip", 3);
				
				startActivityForResult(i, GET_WEIGHT);	
				
				break;
			case 4:
				// InLab2 설정 혹은 재설정
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					AlertDialog dialog = customBuilder.setCancelable(false).setMessage(R.string.poweroninlab).setPositiveButton(com.dornetra.taiwan.R.string.alert_confirm,
							new DialogInterface.OnClickListener() 
					{				
						public void onClick(DialogInterface dialog, int which) 
						{
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));			
							tvMainMent.setTextColor(res.getColor(R.color.black));
							
							DEVICE_NAME = "InLabActive";
							// The first InLab2 attempt marks the lab as new and sets its sub-name.
							// The retry branch below sets only the device name, so it keeps these
							// values.
							newInLab = true;
							SubName = "InLab2";
							sendMessage("InLabActive", "y");
						}	
					}).create();	
					
					dialog.show();
					SetAlert(dialog);
				}
				else // 재설정
				{
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));		
					tvMainMent.setTextColor(res.getColor(R.color.black));
					
					DEVICE_NAME = "InLabActive";
					sendMessage("InLabActive", "y");
				}
				break;
			case 5:
				// InLab3 설정 혹은 재설정
				if (btnNextStep.getText().equals(getString(R.string.settingsEquipmentSetup)))
				{
					AlertDialog dialog = customBuilder.setCancelable(false).setMessage(R.string.poweroninlab).setPositiveButton(com.dornetra.taiwan.R.string.alert_confirm,
							new DialogInterface.OnClickListener() 
					{				
						public void onClick(DialogInterface dialog, int which) 
						{
							btnNextStep.setVisibility(View.INVISIBLE);
							tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));			
							tvMainMent.setTextColor(res.getColor(R.color.black));
							
							DEVICE_NAME = "InLabActive";
							// Same as code 4, with sub-name "InLab3"; a retry keeps the flag and
							// sub-name set here.
							newInLab = true;
							SubName = "InLab3";
							sendMessage("InLabActive", "y");
						}	
					}).create();	
					
					dialog.show();
					SetAlert(dialog);
				}
				else // 재설정
				{
					btnNextStep.setVisibility(View.INVISIBLE);
					tvMainMent.setText(getString(R.string.pairingmsginlabMainMent));		
					tvMainMent.setTextColor(res.getColor(R.color.black));
					
					DEVICE_NAME = "InLabActive";
					sendMessage("InLabActive", "y");
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
			
		CommonFc.log("request code: " + requestCode);
		CommonFc.log("result code: " + resultCode);
		
		// A cancelled or failed weight step does nothing, so the button stays visible and can be
		// pressed again.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode) 
			{
			case GET_WEIGHT:				
				SetupBand();				
				break;

			default:
				break;
			}
		}		
	}
	
	/**
	 * Sends the stored UID and the band serial number to the server. org.json's putOpt skips a
	 * null value, so a null serial number leaves the "SN" key out of the request.
	 */
	private void requestRegistSerialNumber_TW(String sn) 
	{

		JSONObject input = new JSONObject();
		try 
		{
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("SN", sn);
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
		
		// Without a network connection no request is sent and no message is shown, so the screen
		// stays in its pairing state. The event below is still recorded in both cases.
		if(ClsNetworkCheck.isConnectable()) 
		{
			CommonFc.loadingDialogOpen(mContext);
			ClsMainUrl.RegistSerialNumber_TW(new Handler() 
			{
				@Override
				public void handleMessage(Message msg) 
				{
					// The handler closes the loading dialog first, so it is closed on both the
					// success and the failure path.
					CommonFc.loadingDialogClose();
					InbodyResponseCode response = (InbodyResponseCode)msg.obj;
					if(response.isSuccess()) 
					{
						StringBuilder stringBuilder = (StringBuilder)response.getData();
						OnScreenLog.log((Activity)mContext, "responese = " +stringBuilder.toString());
						try 
						{
							// Text that does not parse as JSON is only logged; no dialog or retry
							// follows.
							JSONObject jObj = new JSONObject(stringBuilder.toString());
							requestRegistSerialNumber_TWSuccess(jObj);
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					} 
					else 
					{
						// A failed response shows only a toast. The preferences stay unchanged and
						// the screen stays open.
						Toast.makeText(mContext, mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
					}
				}
			}, input);

		}
		
		// The event is recorded whether or not a request was sent.
		CommonFc.sendEventTricker(mContext, "Evt_Regist_Serial_Number");
	}
	
	/**
	 * Saves the band setup once the server confirms it. Both "IsSuccess" and "ErrorMsg" must be
	 * present: getString throws JSONException for a missing key, and the outer catch only logs it.
	 */
	private void requestRegistSerialNumber_TWSuccess(JSONObject jObj) 
	{
		try 
		{
            String isSuccess = jObj.getString("IsSuccess");
			String errorMsg = jObj.getString("ErrorMsg");
			
			// Only the exact string "true" counts as success; any other value goes to the error
			// popup with the server's message.
			if("true".equals(isSuccess)) 
			{
				NemoPreferManager.setInBodyType(this, "InBodyBand");
				NemoPreferManager.setInLabType(this, "");
			
				NemoPreferManager.setUseInBodyBlue(this, "New");
				NemoPreferManager.setUseInLab(this, "New");
				
				// Registration turns on the band goal and sets it to 10000, overwriting any goal
				// stored before.
				NemoPreferManager.setUseInBodyBandGoal(this, "true");
				NemoPreferManager.setInBodyBandGoal(this, "10000");
				
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setMessage(getString(R.string.connectedInBodyBand));
				SetRetry("");
				alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(com.dornetra.taiwan.R.string.alert_confirm), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
						if(bIsAdd)	// 기기연결 화면에서 기기유형을 변경하고 기기연결로 넘어갑니다.
						{
							NemoPreferManager.setInLabType(mActivity, "");
				    		// 기기유형 설정 화면으로
							Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
							intent.putExtra("fromSetup", m_bFromSetup);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
						
						// Both checks run independently. If bIsAdd and bFromTutorial are both
						// true, both activities are started before this screen finishes.
						if(bFromTutorial)
						{
							Intent intent = new Intent(mActivity, TutorialStep3.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mActivity.startActivity(intent);
						}
	                    
	                    alertDialog.dismiss();
	                    finish();
	                }
	            });
				
				// If the dialog cannot be shown, the catch block performs the bIsAdd navigation
				// and finishes, but it does not open the tutorial screen.
				try 
				{
					alertDialog.show();
					CommonFc.SetAlert(alertDialog);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					
					if(bIsAdd)	// 기기연결 화면에서 기기유형을 변경하고 기기연결로 넘어갑니다.
					{
						NemoPreferManager.setInLabType(mActivity, "");
						
			    		// 기기유형 설정 화면으로
						Intent intent = new Intent(mActivity, SettingsEquipmentStep2Activity.class);
						intent.putExtra("fromSetup", m_bFromSetup);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mActivity.startActivity(intent);
					}

					if (alertDialog != null) 
					{
						alertDialog.dismiss();
					}
					
					finish();
				}
			} 
			else 
			{
				// The server's ErrorMsg is passed to the shared error popup; the preferences are
				// not touched.
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	
	}
}
