/*
 * Shows a single InBody record for a guest, passed as a JSON array string in the "INBODYDATA"
 * extra. onCreate reads screen width, weight unit and language, then initialize looks up views and
 * disables paging. setInBodyData then fills the date, year and time labels from the record's
 * Datetime and calls loadGraph, which redraws four bar graphs into llGraph. That order matters,
 * since setInBodyData and the name label write into views that initialize finds. onClickShare
 * captures the inbodyResult view as a JPEG, saves it to external storage and offers it through a
 * share chooser via a FileProvider URI.
 */
package bodykey.inbody.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import bodykey.base.BodykeyBaseActivity;
import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DateFomat;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.bodykey.R;
import bodykey.inbody.main.ui.inbodymaingraphitem.ClsBarGraphLange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class InBodyGuestActivity extends BodykeyBaseActivity {
	public static boolean isShowPopupBySaveAndUpdate = false;
	private JSONArray jArray;
	private JSONObject jObject;

	final int INBODY_DIAL_BLUETOOTH = 0;
	final int INBODY_DIAL = 1;
	final int INLAB = 2;

	private String sDatetimes;
	private String sNowDatetimes;
	private String sCnt;
	private String sLogcnt;
	private String sNext; // 이전: 0, 다음: 1
	private String sType;
	private String sUid;
	private String strMoreData;
	private String strDateTimes;
	private SimpleDateFormat newFormat;
	private SimpleDateFormat originFormat;
	private DisplayMetrics displayMetrics;
	private int deviceWidth;

	private ImageButton btnBefore;
	private ImageButton btnAfter;

	private TextView txt_year;
	private TextView txt_time;

	private Date originDatetimes;

	private String strDataCnt;
	private String inbodyData;

	private TextView tv_name;
	private TextView tv_desc;
	private TextView tv_date;	
	private String strDisplayNowDatetimes;

	private Context mContext;
	private String m_strLang = "kr";
	private String m_strUnitWeight = "kg";
	private LinearLayout llGraph;
	private TextView tvDatetimes;
	private String inbodyStrResult;

	private String retry;
	private String reconnect;

	/**
	 * Clears the inherited isScreen flag and sets isStop so the base activity knows this screen is
	 * no longer in front.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		isScreen = false;
		isStop = true;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		// Sets the enter animation here; the matching exit animation is set in the finish
		// override.
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// The width is in raw pixels and is passed to every ClsBarGraphLange for sizing.
		deviceWidth = displayMetrics.widthPixels;		
		setContentView(R.layout.inbody_activity);
		TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.inbody);
		ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		

		mContext = this;
		// An empty or null unit falls back to "kg", but the language only falls back on null, so
		// an empty language string is passed through unchanged.
		m_strUnitWeight = NemoPreferManager.getUnitWeight(InBodyGuestActivity.this);
		if (m_strUnitWeight == null || m_strUnitWeight.isEmpty())
			m_strUnitWeight = "kg";
		m_strLang = NemoPreferManager.getLanguage(InBodyGuestActivity.this);
    	if(m_strLang == null) m_strLang = "en";
		
		initialize();		
		if(getIntent().hasExtra("name")) {
			tv_name.setText(getIntent().getStringExtra("name"));
		} else {
			// With no "name" extra, the header shows the generic guest label.
			tv_name.setText(getString(R.string.bodykeychallengeapp_challenge_ui_inbody_guest));
		}
		String _inbodyData = getIntent().getStringExtra("INBODYDATA");
		setInBodyData(_inbodyData);
	}
	
	/**
	 * Hides the device-connect icon and the commentary section, binds the header labels and gives
	 * both paging buttons the disabled look.
	 */
	private void initialize() {
		findViewById(R.id.ivConnect).setVisibility(View.GONE);
		findViewById(R.id.layoutCommentary).setVisibility(View.GONE);
		
		tvDatetimes = (TextView) findViewById(R.id.txt_date);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_date = (TextView) findViewById(R.id.tv_date);

		txt_year = (TextView) findViewById(R.id.txt_year);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_time.setVisibility(View.VISIBLE);
		btnBefore = (ImageButton) findViewById(R.id.btn_prev);
		btnBefore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		// Selected, not clickable and at half alpha is the same disabled state that
		// SetPrevNextButton uses, so one guest record cannot be paged.
		btnBefore.setSelected(true);
		btnBefore.setClickable(false);
		btnBefore.setAlpha(0.5f);

		btnAfter = (ImageButton) findViewById(R.id.btn_next);
		btnAfter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		btnAfter.setSelected(true);
		btnAfter.setClickable(false);
		btnAfter.setAlpha(0.5f);

		sUid = NemoPreferManager.getMyUID(getBaseContext());
		sType = "result";
		sCnt = "myinbodynew";
		sLogcnt = "1";
		sDatetimes = "99999999999999";
		sNext = "0"; // 이전: 0, 다음: 1

		if (strDateTimes != null && !strDateTimes.isEmpty()) {
			sDatetimes = strDateTimes;
			btnBefore.setVisibility(View.GONE);
			btnAfter.setVisibility(View.GONE);
		}
		llGraph = (LinearLayout) findViewById(R.id.llGraph);
	}
	
	
	@Override
	public void finish() {		
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

	private void loadGraph() {
        // Graphs are built into llGraph by its id, so clearing it first stops an earlier call's
        // graphs from staying on screen.
        llGraph.removeAllViews();        
        
    	// This uses the default locale and a 12-hour hh with no AM/PM marker, unlike the 24-hour
    	// txt_time label.
    	SimpleDateFormat df = new SimpleDateFormat("MMM dd yyyy hh:mm");
        tv_date.setText(df.format(originDatetimes));
        
        llGraph.removeAllViews();
        
        try {
        	
        	// inbodyData is the re-serialized array from setInBodyData. Bmi_min, Bmi_max and Age
        	// are required as well: any missing key throws before the first graph is built.
        	JSONArray jsonArr = new JSONArray(inbodyData);
        	JSONObject json = jsonArr.getJSONObject(0);
        	
        	double wt   =  Util.strToDouble(json.getString("WT"));
        	double pwt  =  Util.strToDouble(json.getString("PWT"));
        	
        	double smm  =  Util.strToDouble(json.getString("SMM"));
        	double psmm =  Util.strToDouble(json.getString("PSMM"));
        	
        	double bfm  =  Util.strToDouble(json.getString("BFM"));
        	double pbfm =  Util.strToDouble(json.getString("PBFM"));
        	
        	double pbf  =  Util.strToDouble(json.getString("Pbf"));
        	double bmi  =  Util.strToDouble(json.getString("Bmi"));

        	double bmi_min  =  Util.strToDouble(json.getString("Bmi_min"));
        	double bmi_max  =  Util.strToDouble(json.getString("Bmi_max"));
        	float  fage     =  Util.strToFloat(json.getString("Age"));
        	
        	String Sex  =  json.getString("Sex");
                        
            // The rows go in order: SMM, BFM, percent body fat, BMI. Each one also gets the BMI
            // range and the age.
            new ClsBarGraphLange( mContext, deviceWidth, R.id.llGraph,   smm   , psmm, "%.1f", m_strUnitWeight, 1, 	Sex,    false, m_strLang, "", bmi_min, bmi_max, fage);
            new ClsBarGraphLange( mContext, deviceWidth, R.id.llGraph,   bfm   , pbfm, "%.1f", m_strUnitWeight, 2, 	Sex,    false, m_strLang, "", bmi_min, bmi_max, fage);
            new ClsBarGraphLange( mContext, deviceWidth, R.id.llGraph,   pbf   , pbf , "%.1f", 	     "%", 3, Sex, false, m_strLang, "", bmi_min, bmi_max, fage);
            new ClsBarGraphLange( mContext, deviceWidth, R.id.llGraph,   bmi   , bmi , "%.1f",  "kg/m\u00b2", 6, 	Sex,    false, m_strLang, "", bmi_min, bmi_max, fage);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

	/**
	 * Parses the extra and keeps its string form for loadGraph. It formats the record's Datetime
	 * for the labels, reads MoreData and DataCnt, and only then draws the graphs. A JSONException
	 * anywhere before loadGraph leaves the graphs undrawn.
	 */
	private void setInBodyData(String _inbodyData) {
		try {
			jArray = new JSONArray(_inbodyData);
			inbodyData = jArray.toString();
			jObject = jArray.getJSONObject(0);
			sNowDatetimes = jObject.getString("Datetime");

			// The incoming Datetime must match the pattern in the origin_format_datetimes string
			// resource. A ParseException is caught here, so execution goes on to the formatting
			// below.
			originFormat = new SimpleDateFormat(getString(R.string.origin_format_datetimes));
			try {
				originDatetimes = originFormat.parse(sNowDatetimes);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			DateFomat.getNew_format_datetimes(this);
			// Locale.US keeps month names in English whatever the device locale is.
			newFormat = new SimpleDateFormat(DateFomat.getFoodMainDateFormat(this),  Locale.US);
			strDisplayNowDatetimes = newFormat.format(originDatetimes);
			
			// This is 24-hour time, so 2:05 PM is shown as "14:05".
			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
			String timeStr = timeFormat.format(originDatetimes);
			
			SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy",  Locale.US);
			tvDatetimes.setText(strDisplayNowDatetimes);			
			txt_year.setText(yearFormat.format(originDatetimes));		
			txt_time.setText(timeStr);

			strMoreData = jObject.getString("MoreData");
			strDataCnt = jObject.getString("DataCnt");
			Calendar c = Calendar.getInstance();
			c.setTime(originDatetimes);

			loadGraph();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works only on string comparisons. strNext "0" means previous and anything else means next,
	 * as the sNext comment notes. Example: strNext "0", DataCnt "3", MoreData "3" enables Before
	 * and disables After. In the "0" branch strDataCnt must be non-null, because equals is called
	 * on it.
	 */
	private void SetPrevNextButton(String strNext, String strDataCnt, String strMoreData) {
		if ("0".equals(strNext)) {
			if ("1".equals(strMoreData)) {
				btnBefore.setSelected(true);
				btnBefore.setClickable(false);
				btnBefore.setAlpha(0.5f);
			} else {
				btnBefore.setSelected(false);
				btnBefore.setClickable(true);
				btnBefore.setAlpha(1f);
			}
			if (strDataCnt.equals(strMoreData)) {
				btnAfter.setSelected(true);
				btnAfter.setClickable(false);
				btnAfter.setAlpha(0.5f);
			} else {
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
				btnAfter.setAlpha(1f);
			}
		} else {
			btnBefore.setSelected(false);
			btnBefore.setClickable(true);
			btnBefore.setAlpha(1f);
			if ("1".equals(strMoreData)) {
				btnAfter.setSelected(true);
				btnAfter.setClickable(false);
				btnAfter.setAlpha(0.5f);
			} else {
				btnAfter.setSelected(false);
				btnAfter.setClickable(true);
				btnAfter.setAlpha(1f);
			}
		}

	}
	
	/**
	 * Captures the result panel, saves it and starts a chooser with the image as EXTRA_STREAM. If
	 * saving fails with an IOException, the method returns and nothing is shared.
	 */
	public void onClickShare(View v) {
        View assessmentResultView = findViewById(R.id.inbodyResult);
        Bitmap assessmentResultBitmap = getBitmapFromView(assessmentResultView);
        String CountryCode = BodykeySeaPreferManager.getCountry(this);
        String LanguageCode = BodykeySeaPreferManager.getLanguage(this);

        String finalImage ="";
        try {
            finalImage = saveBitmap(assessmentResultBitmap);
            // The authority is the package name plus ".fileprovider". getUriForFile throws
            // IllegalArgumentException, which is not caught here, if that provider's configured
            // paths do not cover the file.
            finalImage = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(finalImage)).toString();
        } catch (IOException e) {                 
            e.printStackTrace();
            return;
        }
        
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(finalImage));
        startActivity(Intent.createChooser(shareIntent, "Share Image"));                   
	}

	/**
	 * The view must already be laid out, because Bitmap.createBitmap throws
	 * IllegalArgumentException when the width or height is zero.
	 */
	public Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);    
        //Bind a canvas to it    
        Canvas canvas = new Canvas(returnedBitmap);    
        //Get the view's background    
        Drawable bgDrawable =view.getBackground();    
      
        if (bgDrawable!=null)                
            //has background drawable, then draw it on the canvas    
            bgDrawable.draw(canvas);    
        else                 
            //does not have background drawable, then draw white background on the canvas
            canvas.drawColor(Color.WHITE);
        
        // draw the view on the canvas    
        view.draw(canvas);    
      
        //return the bitmap    
        return returnedBitmap;
    }
	
	//save to sd card
	public String saveBitmap(Bitmap bitmap) throws IOException{
		// Compresses at full JPEG quality into memory, then writes to a fixed temporary_file.jpg
		// at the external storage root, so each share overwrites the last one. Returns the
		// absolute path that onClickShare turns into a content URI.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String filename = Environment.getExternalStorageDirectory() +
                File.separator + "temporary_file" +".jpg";
		File file = new File(filename);
		// createNewFile only returns false when the file already exists, and the FileOutputStream
		// below truncates it anyway.
		file.createNewFile();                                              
		FileOutputStream fo = new FileOutputStream(file);                  
		fo.write(bytes.toByteArray());   
		return filename;
	}
	
}
