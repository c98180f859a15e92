/*
 * Lists the kinds of measuring equipment the user can register and sends each choice to the
 * step-one screen with an equip code from 0 to 5. The "add" and "fromSetup" extras read in
 * onCreate are copied into every outgoing intent. When adding, they also add
 * FLAG_ACTIVITY_CLEAR_TOP. On each resume, setScreen reloads four stored preference strings. It
 * then hides rows for devices already stored, or, when not adding and a dial or lab device is
 * stored, opens step two and closes this screen. onClick dispatches the remaining rows, a
 * "nothing" confirmation and purchase links by view id.
 */
package bodykey.main.ui.inbodyband.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bodykey.base.R;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.base.activity.BaseSetTitle;

import com.microsoft.azure.engagement.activity.EngagementActivity;

public class SettingsEquipmentMainActivity extends EngagementActivity {
	
	/**
	 * Kept as the Context for the dialog listener and for event and preference calls made from
	 * inner classes.
	 */
	public Activity mActivity;
	private LinearLayout layoutInBodyDialBluetooth;
	private RelativeLayout layoutInBodyDial;
	private RelativeLayout layoutInLab;
	private LinearLayout layoutInBodyBand;
	private RelativeLayout layoutInLab2;
	private RelativeLayout layoutInLab3;
	private RelativeLayout layoutNothing;
	/**
	 * True when the screen is opened to add another device. It changes the intent flags, the
	 * hidden "nothing" row and the redirect in setScreen.
	 */
	public boolean bIsAdd = false;
	/**
	 * Defaults to true. When false, onBackPressed does nothing.
	 */
	private boolean m_bFromSetup = true;
	/**
	 * These four strings are filled by getPrefreData on each resume and tested for emptiness in
	 * setScreen.
	 */
	private String m_strUseInBodyBlue = "";
	private String m_strUseInLab = "";
	private String m_strUseInBodyBand = "";
	private String m_strInBodyType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		CommonFc.log(this.getClass());
		
		super.onCreate(savedInstanceState);
		// Swaps in the app's enter animation for this screen.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);

		setContentView(com.dornetra.taiwan.R.layout.settings_equipment_main_activity);
		
		// Both extras are read only when "add" is present. Otherwise bIsAdd stays false and
		// m_bFromSetup stays true, whatever "fromSetup" holds.
		if (getIntent().hasExtra("add")) {
			bIsAdd = getIntent().getBooleanExtra("add", false);
			m_bFromSetup = getIntent().getBooleanExtra("fromSetup",true);

		}
		mActivity = this;
		
		BaseSetTitle.setTitle(this);
		
		layoutInBodyDialBluetooth = (LinearLayout)findViewById(com.dornetra.taiwan.R.id.layoutInBodyDialBluetooth);
		layoutInBodyDial = (RelativeLayout)findViewById(com.dornetra.taiwan.R.id.layoutInBodyDial);
		layoutInLab = (RelativeLayout)findViewById(com.dornetra.taiwan.R.id.layoutInLab);
		layoutInBodyBand = (LinearLayout)findViewById(com.dornetra.taiwan.R.id.layoutInBodyBand);
		layoutInLab2 = (RelativeLayout)findViewById(com.dornetra.taiwan.R.id.layoutInLab2);
		layoutInLab3 = (RelativeLayout)findViewById(com.dornetra.taiwan.R.id.layoutInLab3);
		layoutNothing = (RelativeLayout)findViewById(com.dornetra.taiwan.R.id.layoutNothing);
		
		layoutInBodyBand.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
						Intent intent = new Intent(SettingsEquipmentMainActivity.this,SettingsEquipmentStep1Activity.class);
						intent.putExtra("add", bIsAdd);
						// The band row uses equip code 3.
						intent.putExtra("equip",3);
						intent.putExtra("fromSetup",m_bFromSetup);
						
						// With CLEAR_TOP, if a step-one screen already runs in the task, the
						// activities above it are closed instead of stacking another copy.
						if (bIsAdd) {
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						}
						startActivity(intent);

				}catch(Exception e){
					e.printStackTrace();
				}
			}
			});
		
		layoutInBodyDialBluetooth.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try{
					Intent intent = new Intent(SettingsEquipmentMainActivity.this,SettingsEquipmentStep1Activity.class);
					intent.putExtra("add", bIsAdd);
					// The Bluetooth dial row uses equip code 0.
					intent.putExtra("equip",0);
					intent.putExtra("fromSetup",m_bFromSetup);
					
					if (bIsAdd) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}
					startActivity(intent);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			});

		// The "nothing" row stays visible only when the screen is opened with add false and
		// fromSetup false.
		if(m_bFromSetup || bIsAdd){
			layoutNothing.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
		// Runs on every resume, so the row visibility follows preference changes made by the step
		// screens.
		setScreen();
	}
	
	
	@Override
	public void onBackPressed() {
		// Outside the setup flow, back presses are ignored.
		if(m_bFromSetup){
			super.onBackPressed();
		}
		
	}
	
	
	private void getPrefreData(){
		m_strUseInBodyBlue = NemoPreferManager.getUseInBodyBlue(this);
		m_strUseInLab = NemoPreferManager.getUseInLab(this);
		m_strUseInBodyBand = NemoPreferManager.getUseInBodyBand(this);
		m_strInBodyType = NemoPreferManager.getInBodyType(this);
	}
	
	private void setScreen(){
		getPrefreData();
		
		// The plain dial row is hidden every time, whatever the stored values are.
		layoutInBodyDial.setVisibility(View.GONE);

		layoutInBodyBand.setVisibility(View.GONE);
		// The band row is shown unless the stored value is exactly "false", so an empty value also
		// shows it.
		if(!"false".equals(m_strUseInBodyBand)) {
			layoutInBodyBand.setVisibility(View.VISIBLE);
		}
		
		
		
		// When all three values are empty, this block is skipped and the Bluetooth and lab rows
		// keep their current visibility.
		if(!m_strUseInBodyBlue.isEmpty() || !m_strUseInLab.isEmpty() || !m_strInBodyType.isEmpty()){

			// Example: blue is "Y", lab is "" and bIsAdd is false. Step two opens and this screen
			// finishes. The visibility code below still runs on the closing instance.
			if (!bIsAdd && (!m_strUseInBodyBlue.isEmpty() || !m_strUseInLab.isEmpty())) {
				
				try{
					Intent intent = new Intent(this,SettingsEquipmentStep2Activity.class);
					intent.putExtra("fromSetup",m_bFromSetup);
					startActivity(intent);
					finish();
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(bIsAdd && (!m_strUseInBodyBlue.isEmpty() || !m_strUseInLab.isEmpty())){
				layoutNothing.setVisibility(View.GONE);
			}			
			
			// With both Bluetooth and lab stored and no InBody type, both rows are hidden.
			// Otherwise each row is decided on its own.
			if(!m_strUseInBodyBlue.isEmpty() && !m_strUseInLab.isEmpty() && m_strInBodyType.isEmpty()){
				layoutInBodyDialBluetooth.setVisibility(View.GONE);
				layoutInLab.setVisibility(View.GONE);
				
			}else{
				if(!m_strUseInBodyBlue.isEmpty()){
					layoutInBodyDialBluetooth.setVisibility(View.GONE);
				}else{
					layoutInBodyDialBluetooth.setVisibility(View.VISIBLE);
				}
				
				
				// The three lab rows are only ever hidden here. Nothing in this method makes them
				// visible again.
				if(!m_strUseInLab.isEmpty()){
					layoutInLab.setVisibility(View.GONE);
					layoutInLab2.setVisibility(View.GONE);
					layoutInLab3.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}


	/**
	 * Rows with their own listeners in onCreate fall through as no-ops. The dial, lab, lab2 and
	 * lab3 rows start step one with codes 1, 2, 4 and 5.
	 */
	public void onClick(View v) {
		int id = v.getId();
		
		if(id == com.dornetra.taiwan.R.id.layoutInBodyDialBluetooth){
			// handled by the listener set in onCreate
		}else if(id == com.dornetra.taiwan.R.id.layoutInBodyDial){
					Intent intent = new Intent(this,SettingsEquipmentStep1Activity.class);
					intent.putExtra("add", bIsAdd);
					intent.putExtra("equip",1);
					intent.putExtra("fromSetup",m_bFromSetup);		
					
					if (bIsAdd) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}				
					
					startActivity(intent);
		}else if(id == com.dornetra.taiwan.R.id.layoutInLab){
					Intent intent = new Intent(this,SettingsEquipmentStep1Activity.class);
					intent.putExtra("add", bIsAdd);
					intent.putExtra("equip",2);
					intent.putExtra("fromSetup",m_bFromSetup);
					
					if (bIsAdd) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}				
					
					startActivity(intent);
		}else if(id == com.dornetra.taiwan.R.id.layoutInBodyBand){
			// handled by the listener set in onCreate
		}else if(id == com.dornetra.taiwan.R.id.layoutInLab2){
					Intent intent = new Intent(this,SettingsEquipmentStep1Activity.class);
					intent.putExtra("add", bIsAdd);
					intent.putExtra("equip",4);
					intent.putExtra("fromSetup",m_bFromSetup);
					
					if (bIsAdd) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}				
					
					startActivity(intent);
		}else if(id == com.dornetra.taiwan.R.id.layoutInLab3){
					Intent intent = new Intent(this,SettingsEquipmentStep1Activity.class);
					intent.putExtra("add", bIsAdd);
					intent.putExtra("equip",5);
					intent.putExtra("fromSetup",m_bFromSetup);
					
					if (bIsAdd) {
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					}				
					
					startActivity(intent);
		}else if(id == com.dornetra.taiwan.R.id.layoutNothing){
			// When the user confirms, the first-counsel flag is stored as "Y" and the screen is
			// closed.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();				
			
			alertDialog.setMessage(getString(R.string.settingsEquipmentComplete));
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getText(com.dornetra.taiwan.R.string.alert_confirm),
						new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							NemoPreferManager.setFirstCounsel(mActivity, "Y");
							finish();
						}
			});

			alertDialog.show();
			CommonFc.SetAlert(alertDialog);
		}else if(id == com.dornetra.taiwan.R.id.btnPurchasingInfo1){
			// Each purchase button sends the "Evt_Adv" event before opening its page in a browser
			// view.
			CommonFc.sendEventTricker(mActivity, "Evt_Adv");
			String strUri = "http://www.ebay.com/itm/New-INBODY-DIAL-Personal-Body-Composition-Analyzer-Weight-Scale-Free-Express-/121481135632";

			// A stored language of "kr" replaces the default product listing with a store page. A
			// null language keeps the default.
			if (NemoPreferManager.getLanguage(this) != null && NemoPreferManager.getLanguage(this).equals("kr")) {
				strUri = "http://store.shop.example/buynow/139";
				
			} 

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
			startActivity(intent);
		}else if(id == com.dornetra.taiwan.R.id.btnPurchasingInfo2){
			CommonFc.sendEventTricker(mActivity, "Evt_Adv");
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://store.shop.example/buynow/139"));
			startActivity(intent);
		}else if(id == com.dornetra.taiwan.R.id.btnPurchasingInfo3){
			CommonFc.sendEventTricker(mActivity, "Evt_Adv");
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://store.shop.example/buynow/132"));
			startActivity(intent);
		}else if(id == com.dornetra.taiwan.R.id.btnPurchasingInfo4){
			CommonFc.sendEventTricker(mActivity, "Evt_Adv");
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://store.shop.example/buynow/379"));
			startActivity(intent);
		}else if(id == com.dornetra.taiwan.R.id.btnPurchasingInfo5){
			CommonFc.sendEventTricker(mActivity, "Evt_Adv");
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://store.shop.example/buynow/381"));
			startActivity(intent);
		}else if(id == com.dornetra.taiwan.R.id.btnPurchasingInfo6){
			CommonFc.sendEventTricker(mActivity, "Evt_Adv");
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://store.shop.example/buynow/383"));
			startActivity(intent);
		}
	}
	
}
