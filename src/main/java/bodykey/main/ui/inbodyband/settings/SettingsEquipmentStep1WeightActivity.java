/*
 * Weight entry step of the equipment setup. onCreate reads the equip, add and fromSetup extras,
 * sets the header title from the equip code, and prepares a numeric field limited to five
 * characters with one decimal place. On OK, setupWeight checks the number against a range for the
 * stored unit, saves it in kg, hides the keyboard and returns RESULT_OK to the caller.
 */
package bodykey.main.ui.inbodyband.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.ui.CustomPopupDialog;

import com.dornetra.taiwan.R;

public class SettingsEquipmentStep1WeightActivity extends SettingsBaseActivity implements View.OnClickListener {

	private Resources res;

	
	private Activity mActivity;
	private final int GET_WEIGHT = 1001;
	private boolean m_bFromSetup = true;
	private boolean bIsAdd = false;
	/**
	 * Equip code from the main screen, 0 to 5. It only picks the header title.
	 */
	private int m_nEquip= 0;
	private Button btnNextStep;
	private TextView tvSkip;
	private TextView tvTitle;
	private TextView tvMainMent;
	private ImageView imgEquip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		CommonFc.log(this.getClass());
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		
		m_nEquip = intent.getIntExtra("equip",0);
		
		bIsAdd = intent.getBooleanExtra("add", false);
		
		m_bFromSetup = intent.getBooleanExtra("fromSetup", true);
		
		setContentView(R.layout.settings_equipment_step1_weight_activity);

		// Must follow setContentView, because setTitle, initialize and setWeight look up views.
		// setScreen needs the tvTitle that initialize sets, and it overwrites the title the base
		// setTitle chose from the class name.
		setTitle();
		initialize();
		setScreen();
		setWeight();
	}

	@Override
	public void onBackPressed() {
		if(m_bFromSetup){
			super.onBackPressed();
		}
		
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	// Screen setting
	private void initialize() {
		res = getResources();
		mActivity = this;
		tvTitle = (TextView)findViewById(bodykey.base.R.id.tv_common_ui_header_title);
	}
	
	private void setScreen() {
		// A code outside 0 to 5 leaves the base title in place.
		switch(m_nEquip) {
			case 0:
				tvTitle.setText(getString(bodykey.base.R.string.settingsEquipmentDevices));
				break;
			case 1:
				tvTitle.setText(getString(bodykey.base.R.string.settingsEquipmentInBodyDial));
				break;
			case 2:
				tvTitle.setText(getString(bodykey.base.R.string.settingsEquipmentInLab));
				break;
			case 3:
				tvTitle.setText(getString(bodykey.base.R.string.settingsEquipmentInBodyBand));
				break;
			case 4:
				tvTitle.setText(getString(bodykey.base.R.string.settingsEquipmentInLab2));
				break;
			case 5:
				tvTitle.setText(getString(bodykey.base.R.string.settingsEquipmentInLab3));
				break;
		}
	}


	private void ShowMsgDialog(String strMsg) {
		CustomPopupDialog mPopupDialog = new CustomPopupDialog(this);
		
		// The message is set after the popup is shown.
		mPopupDialog.show();
		mPopupDialog.setMessage(strMsg);
	}
	
	private EditText input;
	
	private void setWeight() {
		
		input = (EditText)findViewById(R.id.editWeight);
		input.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		// Five characters allow values such as "123.4" but not "1234.5".
		InputFilter[] editTextMaxLength = {
		        new InputFilter.LengthFilter(5) // at most 5 characters
		};
		input.setFilters(editTextMaxLength);

		// keep at most one digit after the decimal point
		input.addTextChangedListener(new TextWatcher() {
			
			String beforeWeight = "";

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Captures the previous text so the watcher can skip calls where the text is
				// unchanged.
				beforeWeight = s.toString();	
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String strWeight = s.toString();
				
				// With no dot, strs has one element and strs[1] throws. The catch swallows this,
				// so whole numbers pass unchanged. "72.35" becomes "72.3". The second call that
				// setText triggers has a single decimal and stops.
				if(!beforeWeight.equals(strWeight)){
					try{
						String strs[] = strWeight.split("\\.");
						String p1 = strs[0];
						String p2 = strs[1];
						
						if(1 < p2.length() ){
								input.setText(p1 + "." + p2.charAt(0));
								// Moves the cursor to the end, after setText would otherwise leave
								// it elsewhere.
								input.setSelection( input.length() );
						}
						
						
					}catch(Exception e){
						
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Any unit other than exactly "kg", including null, shows a pound hint.
		if (NemoPreferManager.getUnitWeight(this) == null || !"kg".equals(NemoPreferManager.getUnitWeight(this))) {
			input.setHint("(0.0lb) " + getString(bodykey.base.R.string.join_alert_weight));
		} else {
			input.setHint("(0.0kg) " + getString(bodykey.base.R.string.join_alert_weight));
		}
	}

	

	@Override
	public void onClick(View v) {
		
		clearAppCache(null);
		
		int id = v.getId();
		if (id == R.id.btnBackHome) {
			finish();
		} else if (id == bodykey.bodykey.R.id.btnOk){
			setupWeight();
		}
	}
	
	private void setupWeight(){
		final String strNumber = input.getText().toString();
		
		String weightText= "";
		weightText = strNumber;
		
		if(weightText != null){
			// Commas become dots, so "72,5" parses as 72.5.
			weightText = weightText.replaceAll(",", ".");
		}
		
		double weight = -1;
		try{
			// Empty or non-numeric text makes parseDouble throw, which shows the correction
			// message. Values below 1 are rejected right away.
			weight = Double.parseDouble(weightText);
			
			if( 1 > weight  ){
				ShowMsgDialog(getString(bodykey.base.R.string.join_alert_weight_correct));
				return;
			}
			
		}catch(Exception e){
			ShowMsgDialog(getString(bodykey.base.R.string.join_alert_weight_correct));
			return;
		}
	
		if ((weightText != null && weightText.length() == 1 )) {
			if(weightText.equals(".")){
				ShowMsgDialog(getString(bodykey.base.R.string.join_alert_weight_correct));
				return;
			}
		} else if (  (weightText != null &&  1 < weightText.length()) && (weight < 1 )) {
			ShowMsgDialog(getString(bodykey.base.R.string.join_alert_weight_correct));
			return;
		}

		String unitWeight = NemoPreferManager.getUnitWeight(this);
		
		// In kg, values from 20 to 250 are allowed. Any other unit, including null, uses 44 to
		// 551, which is about the same span in pounds.
		if ("kg".equals(unitWeight)) {
			if (weight < 20  || 250 < weight ) {
				ShowMsgDialog(getString(bodykey.base.R.string.join_alert_weight_correct));
				return;
			}
		} else {

			if (weight < 44 || 551 < weight) {
				ShowMsgDialog(getString(bodykey.base.R.string.join_alert_weight_correct));
				return;
			}
		}
			
			// weight is stored in kg
			if (!weightText.isEmpty()) {
				
				
				// The weight is always stored in kg. A pound entry goes through
				// CommonFc.ConvertLbToKg first.
				if (NemoPreferManager.getUnitWeight(mActivity) != null && NemoPreferManager.getUnitWeight(mActivity).equals("kg")) {
					NemoPreferManager.setMyWeight(mActivity, weightText);
				} else {
					String strKg = CommonFc.ConvertLbToKg(mActivity, weightText);
					NemoPreferManager.setMyWeight(mActivity, strKg);
				}
			}
			
			InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			
			 mInputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
			 
			 // The result is set before finish so the calling screen receives RESULT_OK.
			 setResult(RESULT_OK);
			 
			 finish();
}
  
	
}
