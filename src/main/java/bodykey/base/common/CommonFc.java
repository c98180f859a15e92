/*
 * Static helpers and shared constants for the app. It holds language codes, meal and alarm codes,
 * equipment names and default times. Its helpers show and hide progress, loading and alert dialogs
 * through two static dialog fields, parse and compare dates, convert weight and height using the
 * unit stored in NemoPreferManager, check and step hour/minute EditText fields, choose and apply
 * the display locale, write debug logs and read JSON values with fallbacks. Dialog open and close
 * calls are paired through the g_pd and progressDialog fields. The date helpers build a fresh
 * SimpleDateFormat on each call instead of sharing one.
 */
package bodykey.base.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import bodykey.base.R;
import bodykey.base.ui.CustomLoadingDialog;

import com.microsoft.azure.engagement.EngagementAgent;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Has no instance state: every member is static, so callers use it as CommonFc.method(...) and the
 * static dialog fields are shared across all screens.
 */
public class CommonFc {
	//////////////////////        Put functions        ////////////////////////

    private static final boolean ISDEBUG = true;

    public static final int HOUR = 24;
    public static final int MIN = 60;

    /**
     * These names are compared against the stored InBody type; replaceEquip relies on
     * EQUIP_NAME_INBODY_BAND to choose band wording.
     */
    public static final String EQUIP_NAME_INLAB1 = "InLab";
    public static final String EQUIP_NAME_INLAB2 = "InLab2";
    public static final String EQUIP_NAME_INLAB3 = "InLab3";

    public static final String EQUIP_NAME_INBODY_BAND = "InBodyBand";

	public static final String TIME_DEFAULT_INLAB = "07:45";

    /**
     * Language codes that SetResources returns and stores. LANG_ZH is only matched against the
     * system language there and is never returned by it.
     */
    public static final String LANG_KO = "kr";
    public static final String LANG_CN = "cn";
    public static final String LANG_TW = "tw";
    public static final String LANG_EN = "en";
    public static final String LANG_IN = "in";
    public static final String LANG_MY = "my";
    public static final String LANG_MS = "ms";
    public static final String LANG_TH = "th";
    public static final String LANG_VN = "vn";
    public static final String LANG_VI = "vi";

    public static final String LANG_ZH = "zh";

    /**
     * The meal codes 11 to 16 are consecutive, and the InLab and timer codes sit apart from them.
     */
    public static final int CODE_TIMER_REMIND_INLAB = 0;
    public static final int CODE_BREAKFAST = 11;
    public static final int CODE_LUNCH = 12;
    public static final int CODE_DINNER = 13;
    public static final int CODE_SNACK1 = 14;
    public static final int CODE_SNACK2 = 15;
    public static final int CODE_SNACK3 = 16;
    public static final int CODE_INLAB = 17;
    public static final int CODE_TIMER = 20;

    /**
     * These device-type numbers do not follow the order of the EQUIP_NAME constants: INLAB2 and
     * INLAB3 come after INBODY_BAND.
     */
    public static final int INBODY_DIAL_BLUETOOTH = 0;
    public static final int INBODY_DIAL = 1;
    public static final int INLAB = 2;
    public static final int INBODY_BAND = 3;
    public static final int INLAB2 = 4;
    public static final int INLAB3 = 5;

    public static final String INBODY_BAND_GOAL_DEFAULT = "10000";
    public static final String INBODY_BAND_ALARM_DEFAULT = "07:00";
    public static final String INBODY_BAND_WALK_DEFAULT_EMD_TIME = "18:00";
    public static final String INBODY_BAND_WALK_DEFAULT_START_TIME = "13:30";
    public static final String INBODY_BAND_WALK_DEFAULT_INTERVAL = "2";

    public static final String TIME_DEFAULT_BREAKFAST = "07:30";
    public static final String TIME_DEFAULT_LUNCH = "12:00";
    public static final String TIME_DEFAULT_DINNER = "18:00";
    public static final String TIME_DEFAULT_SNACK1 = "10:30";
    public static final String TIME_DEFAULT_SNACK2 = "15:30";
    public static final String TIME_DEFAULT_SNACK3 = "20:30";

    public static final int NOTIFICATION_ID_FOOD_ALARM = 101;
    public static final int NOTIFICATION_ID_INLAB_ALARM = 102;

    public static final int REQUEST_CODE_EXIT = 3817;

    /**
     * Shared by StartProgress and CancelProgress only; it is separate from the loading dialog held
     * in progressDialog.
     */
    public static ProgressDialog g_pd = null;

    /**
     * Holds the most recent CustomLoadingDialog, so loadingDialogClose can dismiss whatever
     * loadingDialogOpen last showed.
     */
    public static Dialog progressDialog;

    /**
     * "#.#" prints at most one fractional digit and drops a trailing zero, so 2.0 formats as "2"
     * and 2.46 as "2.5". dfd and df2 print no fraction at all.
     */
    public static DecimalFormat df = new DecimalFormat("#.#");
    public static DecimalFormat dfd = new DecimalFormat("#");
    public static DecimalFormat df2 = new DecimalFormat("##");
	
//////////////////////                             ////////////////////////
//////////////////////        Show functions       ////////////////////////
//////////////////////        		               ////////////////////////

	public static void StartProgress(Context ctx, String strMessage){
		// A new dialog is created only when none exists or the last one is hidden, so repeated
		// calls while it is showing keep the first message. SetProgress runs after show(), once
		// the message view exists. Any failure is reported through noticeAlert with the exception
		// text.
		try {
			if (g_pd == null  || !g_pd.isShowing()) {
				g_pd = ProgressDialog.show(ctx, "", strMessage, true);
				SetProgress(g_pd);
			}
		} catch (Exception e) {
			noticeAlert(ctx, e.toString());
		}
	}
	public static void CancelProgress(){
		try{
			// Dismisses the dialog but keeps the reference; the next StartProgress sees it is no
			// longer showing and replaces it. Failures are swallowed.
			if (g_pd != null){ g_pd.dismiss(); }
		}catch(Exception e){
			
		}
	}
    public static void loadingDialogOpen(Context ctx){
        // Dismisses a visible loading dialog before replacing the field, so only one stays on
        // screen and none is left unreachable. Because it is not cancelable, the back key does not
        // close it, and the caller must call loadingDialogClose.
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        progressDialog = new CustomLoadingDialog(ctx);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
    public static void loadingDialogClose(){
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
	/**
	 * Restyles the standard message TextView: 15sp, centred, with 4 extra pixels between lines at
	 * a multiplier of 1.
	 */
	public static void SetProgress(ProgressDialog dlg){
		((TextView)dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		((TextView)dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView)dlg.findViewById(android.R.id.message)).setLineSpacing(4, (float) 1);
	}
	
	/**
	 * The dialog is not cancelable, and its single confirm button has an empty listener, so a
	 * button press just closes it. show() comes before SetAlert because the message view is looked
	 * up on the shown dialog.
	 */
	public static void noticeAlert(Context context, final String alertMessage){
		AlertDialog dialog =
		new AlertDialog.Builder(context).
		setCancelable(false).
		setMessage(alertMessage).
		setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		dialog.show();
		SetAlert(dialog);
	}
	/**
	 * Same as the one-argument form, but with a title above the message.
	 */
	public static void noticeAlert(Context context, String title, final String alertMessage){
		AlertDialog dialog =
		new AlertDialog.Builder(context).
		setCancelable(false).
		setTitle(title).
		setMessage(alertMessage).
		setPositiveButton(R.string.alert_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		dialog.show();
		SetAlert(dialog);
	}	
	/**
	 * Styles the alert message at 14sp, centred, with the same line spacing as SetProgress plus 30
	 * pixels of top padding.
	 */
	public static void SetAlert(AlertDialog dlg){
		((TextView)dlg.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		((TextView)dlg.findViewById(android.R.id.message)).setGravity(Gravity.CENTER_HORIZONTAL);
		((TextView)dlg.findViewById(android.R.id.message)).setLineSpacing(4, (float) 1);
		((TextView)dlg.findViewById(android.R.id.message)).setPadding(0, 30, 0, 0);
	}
    /**
     * Pattern.matches must match the whole string: 2 to 4 digits, then an optional dot followed by
     * at most one digit. So "12", "1234.5" and "12." pass, while "5" and "12.34" fail.
     */
    public static boolean checkFormValid(String str){
        //숫자만 입력가능하도록 설정
        boolean result = Pattern.matches("\\d{2,4}?(\\.([0-9]{0,1})?)?$",str);
        if(str.length() > 0 && result){
            return true;
        }else{
            return false;
        }
    }
//////////////////////                             ////////////////////////
//////////////////////         Cal functions       ////////////////////////
//////////////////////         		               ////////////////////////
	
	public static long diffOfDate(String begin, String end) throws Exception
	{
	    // Both dates are parsed in UTC so that no daylight-saving hour shifts the millisecond gap.
	    // The count includes both ends: the 1st to the 3rd of a month gives 172800000 ms, which is
	    // 2 days, plus 1 gives 3. The same day gives 1. Parse errors propagate to the caller.
	    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

	    Date beginDate = formatter.parse(begin);

	    Date endDate = formatter.parse(end);

	    long diff = endDate.getTime() - beginDate.getTime();

	    // The division truncates toward zero, so an end date one day before the begin date gives
	    // -1 + 1 = 0.
	    long diffDays = diff / (24 * 60 * 60 * 1000) + 1;  
	    return diffDays;
	}

    /**
     * Turns a 1-based day count into a week/day label. Counts below 1 give dashes, and 1 to 6 fall
     * in week 1. Exact multiples of 7 end a week on day 7, so 14 gives week 2 day 7. Other counts
     * give week dday/7+1 and day dday%7, so 10 gives week 2 day 3.
     */
    public static String diffDateStr(int dday, String txtWeeks, String txtDays){
        String diffDateSrr = "";
        try{
            if(dday < 1){
                diffDateSrr = "-"+txtWeeks+" -"+txtDays;
            }else if(dday  < 7){
                diffDateSrr = "1"+txtWeeks+" "+dday+txtDays;
            }else if((dday % 7) == 0){
                diffDateSrr = (dday/7)+txtWeeks+" "+"7"+txtDays;
            }else{
                diffDateSrr = (dday/7+1)+txtWeeks+" "+(dday % 7)+txtDays;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return diffDateSrr;
    }

	/**
	 * Today's date in the device's default time zone, as yyyy-MM-dd; endDateDot gives the same
	 * date with dots.
	 */
	public static String endDate(){
		
		Date date = new Date();
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd");
		String endDate = sdformat.format(date);
		
		return endDate;
		
	}

    public static String endDateDot(){

        Date date = new Date();
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy.MM.dd");
        String endDate = sdformat.format(date);

        return endDate;

    }
	
	/**
	 * When the two strings are textually equal, the result is "today". Otherwise it returns the
	 * weekday key of date2 ("mon" to "sun"), which SetWeekLocal turns into a label. An unparseable
	 * date2 yields "". Equality is checked on the text, so the same day written in another format
	 * is not "today".
	 */
	public static String todayChk(String date1, String date2){
		
		String strToDay = "";
		
		if(date1.equals(date2)){
			strToDay = "today";
		}else{
			
			try{
				SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd" );  
				Date nDate = dateFormat.parse(date2);
				Calendar cal = Calendar.getInstance();
				cal.setTime(nDate);
				int day = cal.get(Calendar.DAY_OF_WEEK);

                if(Calendar.MONDAY == day){ strToDay = "mon";
                }else if(Calendar.TUESDAY == day){ strToDay = "tue";
                }else if(Calendar.WEDNESDAY == day){ strToDay = "wed";
                }else if(Calendar.THURSDAY == day){ strToDay = "thu";
                }else if(Calendar.FRIDAY == day){ strToDay = "fri";
                }else if(Calendar.SATURDAY == day){ strToDay = "sat";
                }else if(Calendar.SUNDAY == day){ strToDay = "sun";
                }
			}catch(Exception e){
				
			}
			
		}
		
		return strToDay;
		
	}
	
	/**
	 * Returns only 1, -1 or 0, the sign of ingdate compared with newdate, both read as yyyyMMdd. A
	 * parse failure also returns 0, the same as equal dates.
	 */
	public static int dateCompare(String ingdate, String newdate){
		
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyyMMdd");
		int datecompare = 0;
		try{
			Date day1 = sdformat.parse(ingdate);
			Date day2 = sdformat.parse(newdate);
			
			int compare = day1.compareTo(day2);
			
			if(compare > 0){
				datecompare = 1;
			}else if(compare < 0){
				datecompare = -1;
			}else{
				datecompare = 0;
			}	
		}catch(ParseException e){
			e.printStackTrace();
		}
			
		return datecompare;
	}
	
	/**
	 * monthOfYear is 0-based as Calendar expects, and the time-of-day fields are left as they
	 * were.
	 */
	public static void setCalendar(Calendar calendar, int year, int monthOfYear, int dayOfMonth){
		
		calendar.set(year, monthOfYear, dayOfMonth);

	}

    public static String txtPointReplace(String origintxt, String replacetxt){
        String tempStr = origintxt;
        // An empty search text returns the original unchanged. Replacing "" would insert the font
        // tag between every character.
        if(replacetxt.length() > 0){
            tempStr = origintxt.replace(replacetxt, "<font color='#74B71B'>" + replacetxt + "</font>");
        }
        return tempStr;
    }

    /**
     * Maps the one-letter meal code to its localized name; "N" is lunch. Any other code, including
     * null, gives "".
     */
    public static String getFoodType(Context context, String foodType){

	    String getFoodType = "";

        if("B".equals(foodType)){
            getFoodType = context.getString(R.string.food_breakfast);
        }else if("N".equals(foodType)){
            getFoodType = context.getString(R.string.food_lunch);
        }else if("D".equals(foodType)){
            getFoodType = context.getString(R.string.food_dinner);
        }else if("S".equals(foodType)){
            getFoodType = context.getString(R.string.food_snack);
        }
        return getFoodType;
    }
	
	public static String numberChk(String str, String type){
		/*숫자만 추출*/
		String regExpNumber = "[^0-9.]";

		// Removes every character except digits and dots, so "1,234.5kg" becomes "1234.5". The
		// type argument plays no part in the result.
		String resultStr = str.replaceAll(regExpNumber,"");

		return resultStr;
	}

    /**
     * temp becomes half a unit in the last kept place and temp1 becomes 10^pos. Adding the half
     * unit and cutting with the int cast rounds the value. For 3.14159 with pos 2: (3.14159 +
     * 0.005) * 100 = 314.659, cut to 314, which gives 3.14. The cast cuts toward zero, so -1.25
     * with pos 1 gives -12 / 10 = -1.2.
     */
    public static double NumberRound(double num, int pos){
        double temp = 0.5 ;
        double temp1 = 1;
        for(int i = 0; i <pos; i++){
            temp *= 0.1;
            temp1 *= 10;
        }

        double result = 0.0;
        if(num == 0.0){
            result = 0;
        }else{
            result = (int)((num + temp) * temp1) / temp1;
        }

        return result;

    }


    public static String replaceComma(String data){
        /*숫자에 콤마를 삽입*/
        int convert = Integer.parseInt(data);
        DecimalFormat df = new DecimalFormat("#,###");
        String setcomma = df.format(convert);

        return setcomma;
    }

	public static String StringToDate(String dateStr){

		// Reformats a 14-digit yyyyMMddHHmmss timestamp into a short yy.MM.dd date and drops the
		// time part.
		SimpleDateFormat formatterfrom = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat formatterto = new SimpleDateFormat("yy.MM.dd"); 
		Date date = null; 
		try { 
			date = formatterfrom.parse(dateStr);
		} catch (ParseException e) { 
			e.printStackTrace(); 
		}
		return formatterto.format(date);
	}

    public static int dpiToPixel(Context context, int dpi){

        if(context == null){
            return -1;
        }

        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 1.5, 15 dp gives
        // 22.5 + 0.5 = 23 px. A null context returns -1.
        float pixel = context.getResources().getDisplayMetrics().density * dpi + 0.5f;

        return (int) pixel;
    }

    public static int pixelToDpi(Context context,int pixel){

        if(context == null){
            return  -1;
        }

        // This direction truncates without rounding: 45 px at density 2.0 gives 22.
        float tempDpi = pixel / context.getResources().getDisplayMetrics().density;

        int dpi = (int) tempDpi;

        return dpi;
    }

    /**
     * Writes an optional sign, the whole part, then the nearest fraction whose denominator is at
     * most maxDenominator. The error only has to be strictly smaller to be replaced, so ties keep
     * the smaller denominator, and an exact fit stops the search. For 2.75 with a maximum of 8:
     * the whole part is 2, denominator 2 has error 0.25, 3 has error 0.083 and 4 is exact, giving
     * "2 3/4". When no fraction beats the bare whole part, no fraction is printed, and an input of
     * 0 gives "".
     */
    public static String toFraction(double decimal, int maxDenominator){
        StringBuilder result = new StringBuilder();
        if (decimal < 0){
            result.append('-');
            decimal *= -1;
        }
        long wholePart = (long) decimal;
        if (wholePart != 0){
            result.append(wholePart);
        }
        decimal -= wholePart; //decimal is now mantissa
        double minCheckValue = Math.abs(decimal);
        int smallestDenominator = 1;
        for (int denominator = 2; denominator <= maxDenominator; denominator++){
            double checking = Math.round(denominator * decimal);
            checking = Math.abs(decimal - checking / denominator);
            if (checking < minCheckValue){
                minCheckValue = checking;
                smallestDenominator = denominator;
                if (checking == 0){
                    break;
                }
            }
        }
        if (smallestDenominator > 1){
            result.append(' ');
            result.append(Math.round(decimal * smallestDenominator));
            result.append('/');
            result.append(smallestDenominator);
        }

        return result.toString().trim(); //trim() to ignore case where wholePart==0

    }

    public static String SetWeekLocal(Context context, String strKey){
        String strWeekLocale = "";

        // Vietnamese gets no weekday suffix at all. Other languages wrap the localized weekday in
        // parentheses. Any unknown key, including "today" and the "" from a failed todayChk, shows
        // the localized "today" text.
        if(LANG_VI.equals(NemoPreferManager.getLanguage(context))){
            strWeekLocale = "";
        }else{
            if("mon".equals(strKey)){
                strWeekLocale = "("+context.getString(R.string.mon)+")";
            }else if("tue".equals(strKey)){
                strWeekLocale = "("+context.getString(R.string.tue)+")";
            }else if("wed".equals(strKey)){
                strWeekLocale = "("+context.getString(R.string.wed)+")";
            }else if("thu".equals(strKey)){
                strWeekLocale = "("+context.getString(R.string.thu)+")";
            }else if("fri".equals(strKey)){
                strWeekLocale = "("+context.getString(R.string.fri)+")";
            }else if("sat".equals(strKey)){
                strWeekLocale = "("+context.getString(R.string.sat)+")";
            }else if("sun".equals(strKey)){
                strWeekLocale = "("+context.getString(R.string.sun)+")";
            }else{
                strWeekLocale = "("+context.getString(R.string.today)+")";
            }
        }

        return strWeekLocale;

    }

    public static String SetResources(Context ctx) {
        String strLang = LANG_EN;
        // A null context returns English without reading or storing anything.
        if (ctx == null) {
            return strLang;
        }
        // The system locale is read before the stored preference is checked; it only drives
        // detection when no language has been stored yet.
        Locale locale = ctx.getResources().getConfiguration().locale;
        String displayCountry = locale.getDisplayCountry();
        String country = locale.getCountry();
        String language = locale.getLanguage();
        log("displayCountry:"+displayCountry+", country:"+country+", language:"+language);
        // The first detection stores its result, so later calls reuse the saved language even if
        // the system locale changes.
        if(NemoPreferManager.getLanguage(ctx) == null || NemoPreferManager.getLanguage(ctx).isEmpty()){
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            // Order matters. Any "zh" outside Taiwan, and any country "CN", maps to simplified
            // Chinese before the Taiwan test; "zh" with "TW" skips it and becomes "tw". Indonesian
            // is matched as both "in" and "id", since Java may report either code. Anything
            // unmatched falls back to English.
            if (LANG_CN.equals(language)||(LANG_ZH.equals(language)&&!"TW".equals(country))||"CN".equals(country)) {
                strLang = LANG_CN;
            } else if (LANG_TW.equals(language)||LANG_TW.equals(country)||"TW".equals(country)) {
                strLang = LANG_TW;
            } else if (LANG_EN.equals(language) ||"AU".equals(country) || "US".equals(country) || "GB".equals(country)) {
                strLang = LANG_EN;
            } else if (LANG_IN.equals(language)||"id".equals(language)||"ID".equals(country)||LANG_IN.equals(country)) {
                strLang = LANG_IN;
            } else if (LANG_MS.equals(language) || "MY".equals(country)) {
                strLang = LANG_MS;
            } else if (LANG_TH.equals(language) || "TH".equals(country)) {
                strLang = LANG_TH;
            } else if (LANG_VI.equals(language) || "VN".equals(country)) {
                strLang = LANG_VI;
            } else {
                strLang = LANG_EN;
            }
            NemoPreferManager.setLanguage(ctx, strLang);
        } else {
            strLang = NemoPreferManager.getLanguage(ctx);
        }
        // Writes the matching Locale into the shared resource configuration so later getString
        // calls use it. A stored "kr" maps to Korea here even though detection never produces it;
        // codes with no branch get Locale.US.
        if (LANG_KO.equals(strLang)) {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.KOREA;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } else if (LANG_CN.equals(strLang)) {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.CHINESE;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }else if (LANG_TW.equals(strLang)) {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.TAIWAN;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } else if (LANG_EN.equals(strLang)) {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.US;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } else if (LANG_VI.equals(strLang)) {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("vi");
            res.updateConfiguration(conf, res.getDisplayMetrics());
         } else if (LANG_IN.equals(strLang)) {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("in");
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } else if (LANG_TH.equals(strLang)) {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("th");
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } else if (LANG_MS.equals(strLang)) {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = new Locale("ms");
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } else {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            conf.locale = Locale.US;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        }
        return strLang;
    }

    /**
     * Returns whatever locale the resource configuration currently holds, including one set by
     * SetResources.
     */
    public static Locale GetLocale(Context ctx) {
        Resources res = ctx.getResources();
        Configuration conf = res.getConfiguration();
        Locale locale = conf.locale;
        return locale;
    }

    public static String SetUnitWeight(Context ctx) {
        String strWeight = "kg";
        // Falls back to "kg" when nothing is stored. Writing the result back means the preference
        // is never empty after the first call.
        String strPreferWeight = NemoPreferManager.getUnitWeight(ctx);
        if (strPreferWeight != null && !strPreferWeight.isEmpty()) {
            strWeight = strPreferWeight;
        } else {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            if (conf.locale.equals(Locale.US)) {
                // kg is kept for every locale
            }
        }
        NemoPreferManager.setUnitWeight(ctx, strWeight);
        return strWeight;
    }

    public static String SetUnitHeight(Context ctx) {
        String strHeight = "cm";
        // Same pattern as SetUnitWeight, with "cm" as the fallback.
        String strPreferHeight = NemoPreferManager.getUnitHeight(ctx);
        if (strPreferHeight != null && !strPreferHeight.isEmpty()) {
            strHeight = strPreferHeight;
        } else {
            Resources res = ctx.getResources();
            Configuration conf = res.getConfiguration();
            if (conf.locale.equals(Locale.US)) {
                // cm is kept for every locale
            }
        }
        NemoPreferManager.setUnitHeight(ctx, strHeight);
        return strHeight;
    }

    /**
     * The input is in kg. When the stored unit is "lb", it is scaled and rounded to one decimal
     * through *10, round, /10: 70 becomes 1543.2361, then 1543, then "154.3". Every result is then
     * formatted as "0.0", so "70" becomes "70.0". Commas are turned into dots because
     * DecimalFormat uses the locale's decimal mark. Non-numeric input throws
     * NumberFormatException.
     */
    public static String ConvertWeight(Context ctx, String strWeight) {
        DecimalFormat df = new DecimalFormat("0.0");
        String strWeight2 = strWeight;
        String strPreferUnitWeight = NemoPreferManager.getUnitWeight(ctx);
        if (strPreferUnitWeight != null) {
            if ("lb".equals(strPreferUnitWeight)) {
                float fWeight2 = Float.parseFloat(strWeight2);
                float lbWeight = Math.round(fWeight2 * 10 * 2.204623f) / 10.0f;
                strWeight2 = String.valueOf(lbWeight);
            }
        }
        strWeight2 = df.format(Double.parseDouble(strWeight2));
        try {
            strWeight2 = strWeight2.replace(",", ".");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return strWeight2;
    }
    /**
     * String.format uses the default locale, so a comma decimal mark is turned into a dot. For
     * example, 154.3 lb gives 69.99, shown as "70.0".
     */
    public static String ConvertLbToKg(Context ctx, String strWeight) {
        float fWeight = Float.parseFloat(strWeight);
        float kgWeight2 = (fWeight / 2.204623f);
        String strNumber = String.format("%.1f", kgWeight2);
        String strWeight2 = String.valueOf(strNumber);
        try {
            strWeight2 = strWeight2.replace(",", ".");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return strWeight2;
    }

    /**
     * Inverse of ConvertLbToKg with the same one-decimal, dot-separated output: 70 kg gives
     * 154.32361, shown as "154.3".
     */
    public static String ConvertKgToLb(Context ctx, String strWeight) {
        float fWeight = Float.parseFloat(strWeight);
        float lbWeight2 = Float.valueOf((fWeight * 2.204623f));
        String strNumber = String.format("%.1f", lbWeight2);
        String strWeight2 = String.valueOf(strNumber);
        try {
            strWeight2 = strWeight2.replace(",", ".");
        } catch (Exception e) {
            e.printStackTrace();

        }
        return strWeight2;
    }

    /**
     * Only a stored unit of "inch" changes the text: the cm value becomes inches, and when it
     * exceeds 12 it is shown as feet'inches". For 170 cm that is 66.93 inches, giving 5 feet and
     * 6.9 inches, so "5'6.9\"". When the remainder rounds up to 12.0, the feet count goes up and
     * the result ends in "0.0" with no closing quote; 71.96 inches gives "6'0.0". Any other unit,
     * or 12 inches or less, returns the input unchanged.
     */
    public static String ConvertHeight(Context ctx, String strHeight) {
        String strHeight2 = strHeight;
        String strPreferUnitHeight = NemoPreferManager.getUnitHeight(ctx);
        if (strPreferUnitHeight != null) {
            if ("inch".equals(strPreferUnitHeight)) {
                float fFeet = (Float.parseFloat(strHeight2) * 0.39370078f);
                if (fFeet > 12) {
                    float fInch = Math.round(fFeet % 12 * 10) / 10.0f;
                    if (fInch == 12.0f) {
                        strHeight2 = String.valueOf((int) (fFeet / 12 + 1)) + "'" + "0.0";
                    } else {
                        strHeight2 = String.valueOf((int) (fFeet / 12)) + "'" + String.valueOf(Math.round(fFeet % 12 * 10) / 10.0f) + "\"";
                    }
                }
            }
        }
        return strHeight2;
    }

	public static String ConvertInchToCm(Context ctx, String strFeet, String strInch) {
		float fFeet = Float.parseFloat(strFeet);
		float fInch = Float.parseFloat(strInch);

		// Feet and inches are first totalled in millimetres and then divided down to cm. Five feet
		// seven inches is 1524 + 177.8 = 1701.8 mm, shown as "170.2". The decimal mark follows the
		// default locale.
		float fCm = (fFeet * 304.8f) + (fInch * 25.4f);
		fCm = fCm / 10;

		String strNumber = String.format("%.1f", fCm);

		return String.valueOf(strNumber);
	}

    /**
     * Inches only: 67 inches gives 1701.8 mm, shown as "170.2" with the default locale's decimal
     * mark.
     */
    public static String ConvertInchToCm(Context ctx, String strInch) {
        float fFeet = Float.parseFloat(strInch);
        float fCm = (fFeet * 25.4f);
        fCm = fCm / 10;

        String strNumber = String.format("%.1f", fCm);

        return String.valueOf(strNumber);
    }

    /**
     * Uses the same feet/inches split as ConvertHeight, but the input is already in inches. For 67
     * inches the result is "5'7.0\"". Values of 12 or less return "".
     */
    public static String ConvertInchToFeetInch(Context ctx, String strInch){
        String strHeight = "";
        float cHei = Float.parseFloat(strInch);
        if(cHei > 12){
            float fInch = Math.round((cHei % 12) * 10) / 10.0f;
            if(fInch == 12.0f){
                strHeight = String.valueOf((int)((cHei / 12) + 1)) + "'" + "0.0";
            }else{
                strHeight = String.valueOf((int)(cHei / 12)) + "'" + String.valueOf(Math.round((cHei % 12) * 10) / 10.0f) + "\"";
            }
        }
        return strHeight;

    }

    /**
     * Always converts, with no check of the stored unit. When the result is 12 inches or less, the
     * original cm text comes back unchanged.
     */
    public static String ConvertCmToInch(Context ctx, String strCm) {
        String strHeight = strCm;
        float fFeet = (Float.parseFloat(strHeight) * 0.39370078f);
        if (fFeet > 12) {
            float fInch = Math.round(fFeet % 12 * 10) / 10.0f;
            if (fInch == 12.0f) {
                strHeight = String.valueOf((int) (fFeet / 12 + 1)) + "'" + "0.0";
            } else {
                strHeight = String.valueOf((int) (fFeet / 12)) + "'" + String.valueOf(Math.round(fFeet % 12 * 10) / 10.0f) + "\"";
            }
        }
        return strHeight;
    }

    //-> 시간("00"~"23", "00"~"59") 입력 시 잘못 입력한 데이터 이전값 대체 -> 01,03과 같이 입력 시 뒤에 한자리가 숫자이면 1,3을 01,03으로 변경
    public static void checkHour(EditText etTemp, String strValue, String strBeforeData){
        // An empty or non-numeric strValue throws in parseInt and is caught before either step, so
        // the field is neither reverted nor padded. Padding looks at the field's current text, not
        // at strValue, and happens only after focus has left so typing is not disturbed.
        try {
            int nValue = Integer.parseInt(strValue);

            if (nValue < 0 || nValue > 23) { //시간 범위 벗어날 때 (음수이거나 24 이상)
                etTemp.setText(strBeforeData);
            }

            if (!etTemp.isFocused() && etTemp.getText().length() == 1) {//포커스 받고있지 않은 상태에서 문자열이 1자리 일 때
                etTemp.setText("0"+etTemp.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Minute version of checkHour: the range is 0 to 59, and the same focus rule applies to the
     * zero padding.
     */
    public static void checkMin(EditText etTemp, String strValue, String strBeforeData){
        try {
            int nValue = Integer.parseInt(strValue);

            if (nValue < 0 || nValue > 59) {
                etTemp.setText(strBeforeData);
            }

            if (!etTemp.isFocused() && etTemp.getText().length() == 1) {
                etTemp.setText("0"+etTemp.getText().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both fields must hold integers. Minutes borrow at most one hour, so a negative step is
     * expected to be no lower than -60. An hour below zero wraps to 23: 00:00 with -5 gives
     * "23:55". Forward steps carry into the hour and wrap modulo 24: 23:58 with +5 gives "00:03".
     * Both parts are zero-padded to two digits.
     */
    public static void adjustTimeValue(EditText etHour, EditText etMin, int nValue) {
        int nHour = Integer.parseInt(etHour.getText().toString());
        int nMin = Integer.parseInt(etMin.getText().toString());
        nMin+=nValue;
        if (nMin<0) {
            nHour--;
            nMin+=60;
        }
        else {
            nHour=nHour+nMin/60;
            nMin = nMin%60;
        }
        if(nHour < 0){
            nHour = 23;
        }else{
            nHour = nHour % 24;
        }
        String strHour = nHour + "";
        String strMin = nMin + "";

        if(nHour < 10){
            strHour = "0" + strHour;
        }

        if(nMin < 10){
            strMin = "0" + strMin;
        }

        etHour.setText(strHour);
        etMin.setText(strMin);
    }

    /**
     * Adds a lower bound of minimumHour. 00:00 always jumps to 23:55, whatever the step. An
     * earlier hour clamps to minimumHour:00, with the hour written without padding. At
     * minimumHour, minutes no greater than |nValue| become 00 instead of stepping below it. Every
     * other time goes through the normal step.
     */
    public static void adjustTimeValue(EditText etHour, EditText etMin, int nValue, int minimumHour) {
        int nHour = Integer.parseInt(etHour.getText().toString());
        int nMin = Integer.parseInt(etMin.getText().toString());
        int nAbsValue = Math.abs(nValue);
        if (nHour==0&&nMin==0) {
            etHour.setText("23");
            etMin.setText("55");
        }
        else if (nHour<minimumHour) {
            etHour.setText(""+minimumHour);
            etMin.setText("00");
        }
        else if (nHour==minimumHour&&nMin<=nAbsValue) {
            etMin.setText("00");
        }
        else
            adjustTimeValue(etHour, etMin, nValue);
    }

    /**
     * Expects "HH:mm". Any failure, whether a null string or a missing colon, switches to
     * strDefault such as TIME_DEFAULT_BREAKFAST, which overwrites anything already set from
     * strTime.
     */
    public static void setTime(EditText etHour, EditText etMin, String strTime, String strDefault) {
        String[] arrTime;
        try {
            arrTime = strTime.split(":");
            etHour.setText(arrTime[0]);
            etMin.setText(arrTime[1]);
        } catch (Exception e) {
            arrTime = strDefault.split(":");
            etHour.setText(arrTime[0]);
            etMin.setText(arrTime[1]);
        }
    }

    /**
     * Runs in order: empty becomes "00", which has length 2, so only a real single character gets
     * padded, such as "7" becoming "07".
     */
    public static void initTime(EditText etTemp) {
        if (etTemp.getText().toString().isEmpty()) {
            etTemp.setText("00");
        }
        if (etTemp.getText().toString().length()==1) {
            etTemp.setText("0"+etTemp.getText().toString());
        }
    }

    /**
     * Unparseable text counts as 0. nLimit caps in the direction of the step: it is the maximum
     * for positive steps and the minimum for negative ones. With "9", +2 and a limit of 10, the
     * value 11 is clamped to 10. A zero step never clamps.
     */
    public static void SetNumberWithMinMax(EditText etText, int nInterval, int nLimit) {
        int nData = 0;
        try {
            nData = Integer.parseInt(etText.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        nData += nInterval;
        if ((nInterval > 0 && nData > nLimit) || (nInterval < 0 && nData < nLimit)) {
            nData = nLimit;
        }

        etText.setText(String.valueOf(nData));
    }

    /**
     * A valid integer keeps its original text instead of being reformatted, so "007" stays "007".
     * Null, empty or non-integer text shows strDefault.
     */
    public static void SetNumberDefaultValue(EditText etTemp, String strValue, String strDefault) {
        if (strValue == null || strValue.isEmpty()) {
            etTemp.setText(strDefault);
        } else {
            try{
                int nValue = Integer.parseInt(strValue);
                etTemp.setText(strValue);

            }catch (Exception e){
                etTemp.setText(strDefault);
            }
        }
    }

    /**
     * Uses the same yyyy-MM-dd HH:mm:ss pattern as ConvertDateFromString, so the two round-trip in
     * the default time zone.
     */
    public static String ConvertStringFromDateTime(Date dateSource) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strDatetime = dateFormat.format(dateSource).toString();

        return strDatetime;
    }

    /**
     * Returns null when the text does not match the pattern.
     */
    public static Date ConvertDateFromString(String strSource) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = dateFormat.parse(strSource);
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return date;
    }

    public static Date getCurrentDate(){
        Calendar currentTime = Calendar.getInstance();
        currentTime.setTimeInMillis(System.currentTimeMillis());
        return currentTime.getTime();
    }

    /**
     * Changes both calendars passed in. The D-day goes to 00:00:00 and the reference to 00:00:01;
     * that extra second keeps the same date from counting as "after", and it also outweighs the
     * milliseconds that set() leaves in place. The reference then steps one day at a time, so the
     * same day gives 0, the next day 1, and a D-day on or before the reference gives 0.
     */
    public static int HowDaysDifferent(Calendar cDday, Calendar cReferenceDay){
        int nCount = 0;
        cDday.set(cDday.get(Calendar.YEAR),
                cDday.get(Calendar.MONTH),
                cDday.get(Calendar.DATE),
                0,0,0);
        cReferenceDay.set(cReferenceDay.get(Calendar.YEAR),
                cReferenceDay.get(Calendar.MONTH),
                cReferenceDay.get(Calendar.DATE),
                0,0,1);

        while(cDday.after(cReferenceDay)){
            cReferenceDay.add(Calendar.DATE, 1);
            nCount++;
        }
        return nCount;
    }

    /**
     * Same counting as the Calendar form, but it works on fresh calendars built from the Dates, so
     * the caller's objects are left untouched.
     */
    public static int HowDaysDifferent(Date dateDday, Date dateReferenceDay){
        int nCount = 0;
        Calendar cDday = Calendar.getInstance();
        cDday.setTime(dateDday);

        Calendar cReferenceDay = Calendar.getInstance();
        cReferenceDay.setTime(dateReferenceDay);

        cDday.set(cDday.get(Calendar.YEAR),
                cDday.get(Calendar.MONTH),
                cDday.get(Calendar.DATE),
                0,0,0);
        cReferenceDay.set(cReferenceDay.get(Calendar.YEAR),
                cReferenceDay.get(Calendar.MONTH),
                cReferenceDay.get(Calendar.DATE),
                0,0,1);

        while(cDday.after(cReferenceDay)){
            cReferenceDay.add(Calendar.DATE, 1);
            nCount++;
        }
        return nCount;
    }

    public static String replaceEquip(Context context, int Resource){

        String strResource = context.getString(Resource);
        String strInBodyType = NemoPreferManager.getInBodyType(context);

        // With the band equipment selected, every occurrence of the inLab name in the resource
        // text is swapped for the band name.
        if(strInBodyType != null && EQUIP_NAME_INBODY_BAND.equals(strInBodyType)){
            strResource = strResource.replace(context.getString(R.string.inLab), context.getString(R.string.inBodyBand));
        }

        return strResource;
    }

    public static int getAPILevel(){
        int sdkVersion = 0;
        try {
            // Reads the string SDK field and falls back to SDK_INT if it cannot be parsed.
            sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        } catch (Exception e) {
            e.printStackTrace();
            sdkVersion = Build.VERSION.SDK_INT;
        }
        return sdkVersion;
    }

    /**
     * Text that cannot be parsed counts as 0, so the result is "0".
     */
    public static String getSimplePositiveNumber(String number){
        float fNumber = 0f;
        try{
            fNumber = Float.parseFloat(number);
        }catch(Exception e){
            e.printStackTrace();
        }

        return getSimplePositiveNumber(fNumber);
    }

    public static String getSimplePositiveNumber(float number){
        // The int cast truncates toward zero, so 1234.9 becomes 1234.
        String resultNumberStr = getSimplePositiveNumber((int)number);
        return resultNumberStr;
    }

    public static String getSimplePositiveNumber(int number){

        String resultNumberStr;
        // Only values above 100000 are shortened, using integer division: 123456 becomes "123k",
        // while 100000 itself stays "100000".
        if(100000 < number){
            resultNumberStr = number/1000+"k";
        }else{
            resultNumberStr = number+"";
        }

        return resultNumberStr;
    }

    public static boolean isSettingDevice(Context mContext){
        boolean isSet;
        // The device counts as set when the stored InLab value is non-empty. Otherwise the
        // equipment settings screen is started by class name as a new task, which a non-activity
        // context requires, and false tells the caller to stop.
        isSet = !NemoPreferManager.getUseInLab(mContext).isEmpty();
        if(!isSet) {
            Intent mIntent = new Intent();
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.setComponent(new ComponentName(mContext.getPackageName(), "bodykey.main.ui.inbodyband.settings.SettingsEquipmentMainActivity"));
            mContext.startActivity(mIntent);
        }
        return isSet;
    }

    public static void sendEventTricker(Context mContext, String eventName){
	    // Forwards just the event name to the engagement agent, with no extra fields.
	    EngagementAgent.getInstance(mContext).sendEvent(eventName, null);
    }

	public static void log(Class<?> _class){
		if(!ISDEBUG){
			return;
		}
		
		// Rebuilds the qualified class name with slashes, so "a.b.C" is logged as "a/b/C" after
		// the arrow prefix.
		String name = _class.getName();
		
		int size = name.split("\\.").length;
		String str = "";
		for(int i = 0;i < size;i++){
			str += name.split("\\.")[i];
			if(i < size-1){
				str += "/";
			}
		}
		
		log("--------------------------------> "+str);
		
	}
	
	public static void log(Object... values){
		if(!ISDEBUG){
			return;
		}
		// Strings are logged in 4000-character pieces because logcat cuts long entries; 9000
		// characters log as 4000, 4000 and 1000. An empty string logs nothing. Integers, floats,
		// doubles and booleans log as text, and Class values go to the other overload. Any other
		// type, or null, is skipped without output.
		for(Object obj : values){
			if(obj instanceof String){
				try{
					String msg = (String)obj;
					
					while(msg.length() > 0){
						
						if(msg.length() > 4000){
							Log.d(">>>", "" +msg.substring(0, 4000));
							msg = msg.substring(4000);
						}else{
							Log.d(">>>", "" +msg);
							msg = "";
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(obj instanceof Integer){
				try{
					Log.d(">>>", "" +obj);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(obj instanceof Float){
				try{
					Log.d(">>>", "" +obj);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(obj instanceof Double){
				try{
					Log.d(">>>", "" +obj);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(obj instanceof Boolean){
				try{
					Log.d(">>>", "" +obj);
				}catch(Exception e){
					e.printStackTrace();
				}
			}else if(obj instanceof Class<?>){
				log((Class<?>)obj);
			}
		}
	}

	///////////// GET JSON
	public static String getZero(String str){ return str == null ? "0" : (str.equals("") ? "0" : str.replaceAll(",", "")); }
	/**
	 * A missing key, a value whose text is "null", or an empty value all give defaultValue.
	 * getString also returns numbers and booleans as text. On an exception, it logs the error and
	 * returns whatever value it had reached.
	 */
	public static String getJsonValue(JSONObject obj, String name, String defaultValue){ String re = defaultValue; try{ if(defaultValue == null){ re = ""; } if(obj.has(name)) re = obj.getString(name); else re = defaultValue; if(re.equals("null")){ re = defaultValue; } if(re.equals("")){ re = defaultValue; } }catch(Exception e){ e.printStackTrace(); } return re;}
	/**
	 * A null object or null key returns defaultValue, and an empty key is looked up as "0". getInt
	 * accepts numeric strings and truncates doubles. A value that cannot be read as a number is
	 * logged and replaced by defaultValue.
	 */
	public static int getJsonValue(JSONObject obj, String name, int defaultValue){ if(name.equals("")) name = "0"; if(obj == null){ return defaultValue; } if(name == null){ return defaultValue; } int re = defaultValue; try{ if(obj.has(name)) re = obj.getInt(name); else re = defaultValue; }catch(Exception e){ e.printStackTrace(); } return re;}
	/**
	 * The value is read as a double and narrowed to float, so large or precise numbers lose
	 * precision.
	 */
	public static float getJsonValue(JSONObject obj, String name, float defaultValue){ double re = defaultValue; try{ if(obj.has(name)) re = obj.getDouble(name); else re = defaultValue; }catch(Exception e){ e.printStackTrace(); } return (float)re;}
	/**
	 * getBoolean accepts true/false and the strings "true"/"false" in any case. Any other value is
	 * logged and replaced by defaultValue.
	 */
	public static boolean getJsonValue(JSONObject obj, String name, boolean defaultValue){ boolean re = defaultValue; try{ if(obj.has(name)) re = obj.getBoolean(name); else re = defaultValue; }catch(Exception e){ e.printStackTrace(); } return re;}

}
