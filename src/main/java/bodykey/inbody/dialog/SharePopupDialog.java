/*
 * Shows a dimmed popup that draws five InBody bar graphs into ll_container, using the first record
 * of the JSON array held in mDataString. Callers must set mDataString and deviceWidth before the
 * dialog is shown, because onCreate reads both through loadGraph. The language comes from
 * preferences and falls back to "en", while the weight unit stays "kg".
 */
package bodykey.inbody.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.bodykey.R;
import bodykey.inbody.main.ui.inbodymaingraphitem.ClsBarGraphLangeWithShare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePopupDialog extends BaseDialog{
	
	public int deviceWidth;
	private DisplayMetrics displayMetrics;
	private RelativeLayout rootView;
	private TextView tv_name;
	private TextView tv_desc;
	private TextView tv_date;
	private LinearLayout ll_container;
	public String mDataString;
	/**
	 * This is read only in onCreate, so a new value has to be assigned before the dialog is first
	 * shown to have any effect.
	 */
	public float dimAmount = .5f;
	private Context mContext;
	private String m_strLang = "kr";
	private String mUnitWeight = "kg";
	
	public SharePopupDialog(Context context){
		super(context);
		this.mContext = context;		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	
		// A freshly built LayoutParams is applied, so the only things this block requests are the
		// dim-behind flag and its amount.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = dimAmount;
        getWindow().setAttributes(lpWindow);
    	
    	// Android requires window features to be requested before setContentView, otherwise it
    	// throws AndroidRuntimeException.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	m_strLang = NemoPreferManager.getLanguage(mContext);
    	// A null preference gives "en" here, not the "kr" field default.
    	if(m_strLang == null) m_strLang = "en";
    	setContentView(R.layout.challenge_report_share);
    	
    	rootView = (RelativeLayout) findViewById(R.id.rootView);    	 
    	 
    	tv_name = (TextView) findViewById(R.id.tv_name);
    	tv_desc = (TextView) findViewById(R.id.tv_desc);    	 
    	tv_date = (TextView) findViewById(R.id.tv_date);

    	ll_container = (LinearLayout) findViewById(R.id.ll_container);
    	
    	loadGraph();	
	}

    /**
     * Only element 0 of the array is used. All keys are read before any graph is built, so one
     * missing key throws JSONException and leaves the container with no graphs at all.
     */
    public void loadGraph(){    	
		CommonFc.log("-----> " + mDataString);
		
		try {																					
			JSONArray jsonArr = new JSONArray(mDataString);
			JSONObject json = jsonArr.getJSONObject(0);							
					
			double wt 	= Util.strToDouble(json.getString("WT"));
			double pwt 	= Util.strToDouble(json.getString("PWT"));
					
			double smm 	= Util.strToDouble(json.getString("SMM"));
			double psmm = Util.strToDouble(json.getString("PSMM"));
					
			double bfm 	= Util.strToDouble(json.getString("BFM"));
			double pbfm = Util.strToDouble(json.getString("PBFM"));
					
			double pbf 	= Util.strToDouble(json.getString("Pbf"));
			double bmi 	= Util.strToDouble(json.getString("Bmi"));
					
			String Sex 	= json.getString("Sex");
					
			LinearLayout layout1 = (LinearLayout) findViewById(R.id.ll_container);
					
			CommonFc.log("-----> " + wt);
			CommonFc.log("-----> " + pwt);
			CommonFc.log("-----> " + smm);
			CommonFc.log("-----> " + psmm);
			CommonFc.log("-----> " + bfm);
			CommonFc.log("-----> " + pbfm);
			CommonFc.log("-----> " + pbf);
			CommonFc.log("-----> " + bmi);
			CommonFc.log("-----> " + Sex);
			
			CommonFc.log("-----> " + deviceWidth);
					
			// The rows go in order: weight, SMM, BFM, percent body fat, BMI. PBF and BMI pass the
			// same value as both numeric arguments, because no second field is read for them. Mass
			// rows use mUnitWeight, and the last two use "%" and "kg/m²".
			new ClsBarGraphLangeWithShare( mContext, deviceWidth, R.id.ll_container,   wt   , pwt , "%.1f", mUnitWeight, 0, 	Sex,    false, m_strLang, "");
			new ClsBarGraphLangeWithShare( mContext, deviceWidth, R.id.ll_container,  smm   , psmm, "%.1f", mUnitWeight, 1, 	Sex, false, m_strLang, "");			
			new ClsBarGraphLangeWithShare( mContext, deviceWidth, R.id.ll_container,  bfm   , pbfm, "%.1f", mUnitWeight, 2, 	Sex, false, m_strLang, "");						
			new ClsBarGraphLangeWithShare( mContext, deviceWidth, R.id.ll_container,  pbf   , pbf , "%.1f", 	     "%", 3, Sex, false, m_strLang, "");						
			new ClsBarGraphLangeWithShare( mContext, deviceWidth, R.id.ll_container,  bmi   , bmi , "%.1f",      "kg/m\u00b2", 6, 	Sex, false, m_strLang, "");						
					    
		} catch (JSONException e) {
					e.printStackTrace();
		}
					
	}
		
	public void captureImage(View v){
    }
}
