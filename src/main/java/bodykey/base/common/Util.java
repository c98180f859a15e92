/*
 * Date, text, number, image and layout helpers, all static and stateless apart from a few cached
 * values. Dates move between methods as "yyyyMMdd" strings: the parse helpers split such a string
 * into a zero-based Calendar month and fields, Calendar arithmetic in milliseconds shifts or
 * aligns the date, and getYYYYMMDD(long) turns the result back into a zero-padded string.
 * Localised words for today, weekdays, hours and minutes come from string resources through the
 * supplied Context. The default storage path, weekday names and today's weekday are cached in
 * static fields on first use and reused after that. The nested HOUR class clamps an hour typed
 * into an EditText.
 */
package bodykey.base.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import bodykey.base.R;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class Util {

    /**
     * Counts whole elapsed days as milliseconds divided by 86400000, truncated. Under one day
     * gives the "today" word. From 30 days on it shows months, for example 45 days gives 45/30 = 1
     * and "(1"+month suffix+")". 20 days gives "(20"+day suffix+")".
     */
    public static String getAgoFromCurrentDay(Context context,Date dateBefore) {

        Calendar cNow = Calendar.getInstance();
        Calendar cBefore = Calendar.getInstance();
        cBefore.setTime(dateBefore);

        String strDay = "";
        long lDay = ((cNow.getTimeInMillis() - cBefore.getTimeInMillis()) / 1000) / (60 * 60 * 24);
        if (lDay == 0) {
            strDay = "(" + context.getString(R.string.today) + ")";
        } else {
            int nDay = (int) (lDay / 30);
            if (nDay != 0) {
                strDay = "(" + nDay+context.getString(R.string.sports_lastupdate_beforemonth) +")";
            } else {
                strDay = "(" + lDay+context.getString(R.string.sports_lastupdate_beforeday) +")";
            }
        }

        return strDay;
    }

    /**
     * Adds the getTop() of the view and of each ancestor, climbing until the parent is the root
     * view; the root's own offset is not added. For example, a view at top 10 inside a layout at
     * top 40 that sits directly in the root gives 50.
     */
    public static int getViewPosY(View view) {
        View parentView = view.getRootView();
        int sumY = 0;
        boolean chk = false;
        while (!chk) {
            sumY += view.getTop();
            view = (View) view.getParent();

            if (parentView == view) {
                chk = true;
            } else {
                chk = false;
            }

        }
        return sumY;
    }

    /**
     * Cached after the first getDefaultPath() call, so later calls do not query external storage
     * again.
     */
    private static String defaultPath;
    public static String getDefaultPath() {
        if(defaultPath != null){
            return defaultPath;
        }
        defaultPath = Environment.getExternalStorageDirectory().toString()+"/inbody/";
        return defaultPath;
    }
    public static String getFilePrePath(String fileURL) {
        try {
            fileURL = fileURL.split("/")[fileURL.split("/").length-2];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileURL;
    }
    public static String getFileName(String fileURL) {
        try {
            fileURL = fileURL.split("/")[fileURL.split("/").length-1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileURL;
    }


    public static String getDirectoryForSaveFile(String fileURL) {
        return Util.getDefaultPath() + Util.getFilePrePath(fileURL);
    }

    /**
     * Joins the default path, the parent segment and the file name, for example
     * defaultPath+"a/b.png" for ".../a/b.png".
     */
    public static String getPathForSaveFile(String fileURL) {
        return Util.getDefaultPath()+ Util.getFilePrePath(fileURL) + "/"+ Util.getFileName(fileURL);
    }

    /** 화면 보여줄 년도 가져오기 */
    public static String getYYYYwithString(String YYYYMMDD){
        int year = Integer.parseInt(YYYYMMDD.substring(0,4));
        return year+"";
    }
    /** 화면 보여줄 월 가져오기 */
    public static String getMMwithString(String YYYYMMDD){
        // Returns a zero-based month as Calendar expects, so "20150108" gives "0".
        int month = Integer.parseInt(YYYYMMDD.substring(4,6))-1;
        return month+"";
    }
    /** 화면 보여줄 일 가져오기 */
    public static String getDDwithString(String YYYYMMDD){
        int day = Integer.parseInt(YYYYMMDD.substring(6,8));
        return day+"";
    }
    /** 화면 보여줄 년도 가져오기 */
    public static int getYYYYwithInt(String YYYYMMDD){
        int year = Integer.parseInt(YYYYMMDD.substring(0,4));
        return year;
    }
    /** 화면 보여줄 월 가져오기 */
    public static int getMMwithInt(String YYYYMMDD){
        // Zero-based like getMMwithString, ready to pass straight to Calendar.set.
        int month = Integer.parseInt(YYYYMMDD.substring(4,6))-1;
        return month;
    }
    /** 화면 보여줄 일 가져오기 */
    public static int getDDwithInt(String YYYYMMDD){
        int day = Integer.parseInt(YYYYMMDD.substring(6,8));
        return day;
    }

    /** 해당주의 일요일의 날짜를 가져온다 */
    public static String getSundayYYYYMMDDInWeek(String YYYYMMDD){
        int year = getYYYYwithInt(YYYYMMDD); // 년
        int month = getMMwithInt(YYYYMMDD); // 월
        int day = getDDwithInt(YYYYMMDD); // 일

        String sYYYY = null;
        String sMM = null;
        String sDD = null;

        // Calendar.set keeps the current time of day, and the loop then steps back by fixed
        // 24-hour blocks until it reaches Sunday. For example 20150108, a Thursday, takes four
        // steps to 20150104. Seven tries cover every weekday.
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        long timeInMillis = c.getTimeInMillis();
        int i= 0;
        while(i<7){
            int n = c.get(Calendar.DAY_OF_WEEK);
            if(n == Calendar.SUNDAY){
                int YYYY = c.get(Calendar.YEAR);
                int MM = c.get(Calendar.MONTH)+1;
                int DD = c.get(Calendar.DAY_OF_MONTH);
                sYYYY = YYYY+"";
                if(MM<10){
                    sMM = "0"+MM;
                }else{
                    sMM = MM+"";
                }
                if(DD<10){
                    sDD = "0"+DD;
                }else{
                    sDD = DD+"";
                }
                break;
            }else{
                // Moves one day back and reloads the Calendar so DAY_OF_WEEK is recomputed on the
                // next pass.
                timeInMillis -= 24*60*60*1000;
                c.setTimeInMillis(timeInMillis);
            }
            i++;
        }
        return sYYYY+sMM+sDD;
    }
    /** 해당주의 토요일의 날짜를 가져온다 */
    public static String getSaturdayYYYYMMDDInWeek(String YYYYMMDD){
        int year = getYYYYwithInt(YYYYMMDD); // 년
        int month = getMMwithInt(YYYYMMDD); // 월
        int day = getDDwithInt(YYYYMMDD); // 일

        String sYYYY = null;
        String sMM = null;
        String sDD = null;

        // Mirror of the Sunday search, but it steps forward, so 20150108 gives 20150110.
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        long timeInMillis = c.getTimeInMillis();
        int i= 0;
        while(i<7){
            int n = c.get(Calendar.DAY_OF_WEEK);

            if(n == Calendar.SATURDAY){
                int YYYY = c.get(Calendar.YEAR);
                int MM = c.get(Calendar.MONTH)+1;
                int DD = c.get(Calendar.DAY_OF_MONTH);
                sYYYY = YYYY+"";
                if(MM<10){
                    sMM = "0"+MM;
                }else{
                    sMM = MM+"";
                }
                if(DD<10){
                    sDD = "0"+DD;
                }else{
                    sDD = DD+"";
                }
                break;
            }else{
                timeInMillis += 24*60*60*1000;
                c.setTimeInMillis(timeInMillis);
            }
            i++;
        }
        return sYYYY+sMM+sDD;
    }


    public static String getFormatYMDbyYYYYMMDD(Context context, String YYYYMMDD){
        String formatdate = null;
        // An 8-digit date is padded to midnight, "000000", so both lengths share the 14-digit
        // formatter. Any other length or null gives null.
        if(YYYYMMDD != null && YYYYMMDD.length() == 8){
            formatdate = getFormatYMDbyYYYYMMDDHHMMSS(context, YYYYMMDD+"000000");
        }else if(YYYYMMDD != null && YYYYMMDD.length() == 14){
            formatdate = getFormatYMDbyYYYYMMDDHHMMSS(context, YYYYMMDD);
        }
        return formatdate;
    }

    public static String getFormatYMDbyYYYYMMDDHHMMSS(Context context, String YYYYMMDDHHMMSS){
        String formatdate = null;
        if(YYYYMMDDHHMMSS != null && YYYYMMDDHHMMSS.length() == 14){
            Date date = null;
            try {
                // Parses with the pattern from the origin_format_datetimes resource under
                // Locale.US, then reformats with the bodykey_sea_ymd pattern in the default
                // locale.
                SimpleDateFormat beforeYMD = new SimpleDateFormat(context.getString(R.string.origin_format_datetimes), Locale.US);
                date = beforeYMD.parse(YYYYMMDDHHMMSS);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat afterYMD = new SimpleDateFormat(context.getString(R.string.bodykey_sea_ymd));
            formatdate = afterYMD.format(date);
        }
        return formatdate;
    }

    /**
     * Takes a zero-based month, which is why the string uses mm + 1. For example (2015, 0, 8)
     * becomes "20150108".
     */
    public static String getFormatYMDbyYYYYMMDD(Context context, int yyyy, int mm, int dd){
        //yyyyMMdd
        String targetDate = String.format("%04d%02d%02d", yyyy, mm + 1, dd);

        // 먼저 yyyyMMdd 형태로 넘어오는 날짜 표시 형태 파싱에 필요한 포맷 만듬. SimpleDateFormat 은 해당 포맷대로 파싱함 .
        SimpleDateFormat originFormat = new SimpleDateFormat("yyyyMMdd");
        Date originDatetimes;

        // 날 짜 부분을 DateFormat 을 이용하여 DateTimes 형태로 저장한다.
        Calendar c = Calendar.getInstance();
        // Fallback value, which keeps the current time of day, used only if parsing targetDate
        // fails.
        c.set(yyyy, mm, dd);
        originDatetimes = c.getTime();
        try {
            originDatetimes = originFormat.parse(targetDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 파싱된 날짜 형태를 지정 형태로 출력한다 .
        SimpleDateFormat newFormat = new SimpleDateFormat(context.getString(R.string.ExerciseDateFormat) , Locale.US);
        return String.format("%s", newFormat.format(originDatetimes));
    }


    public static String getTodayMayBeToday(Context context, int yyyy, int mm, int dd){
        // Uses %4d, so the year is space-padded rather than zero-padded. The month is taken as
        // zero-based and shifted by one. The "yyyy-MM-dd" string is checked against
        // CommonFc.endDate() and the result is localised by SetWeekLocal.
        String compareDate = String.format("%4d-%02d-%02d", yyyy, mm + 1, dd);

        String todayOrWeek = CommonFc.todayChk(CommonFc.endDate(), compareDate);
        todayOrWeek = CommonFc.SetWeekLocal(context, todayOrWeek);
        return todayOrWeek;
    }

    public static String getDayofWeek(Context context, int yyyy, int mm, int dd){
        // Unlike getTodayMayBeToday, mm is formatted as given with no +1, so callers pass a
        // one-based month.
        String compareDate = String.format("%4d-%02d-%02d", yyyy, mm, dd);

        String todayOrWeek = CommonFc.todayChk(CommonFc.endDate(), compareDate);
        todayOrWeek = CommonFc.SetWeekLocal(context, todayOrWeek);
        return todayOrWeek;
    }

    public static boolean getDayToday(int yyyy, int mm, int dd){
        // True only when the "yyyy-MM-dd" string (one-based mm) equals CommonFc.endDate() exactly.
        String compareDate = String.format("%4d-%02d-%02d", yyyy, mm, dd);
        if(CommonFc.endDate().equals(compareDate)){
            return true;
        }else{
            return false;
        }
    }


    /** 기준 날짜(YYYYMMDD)에서 일수를 더하거나 뺀 날짜를 가져온다.
     * @param plusMinusDays plus day(+1) 하루전날빼려면 minus day(-1)
     */
    public static String getYYYYMMDD(String YYYYMMDD, String plusMinusDays) {

        // The offset arrives as text and is parsed with Long.parseLong, so a non-numeric value
        // throws NumberFormatException. For example ("20150131", "1") gives 20150201 and
        // ("20150301", "-1") gives 20150228.
        int yyyy = getYYYYwithInt(YYYYMMDD); // 년
        int mm = getMMwithInt(YYYYMMDD); // 월
        int dd = getDDwithInt(YYYYMMDD); // 일

		/*
		 * 년 월 일에 맞는  timeInMillis(1970년부터 해당 날짜까지 흐른 시간)을 계산한다.
		 */
        Calendar c = Calendar.getInstance();
        c.set(yyyy, mm, dd);
        long time = c.getTimeInMillis();

		/*
		 * 날짜계산은 밀리세컨드 단위로 하므로, 일수를
		 * 일(Days) * 24시간 (Hours) * 60분 (Minutes) * 60초 (Seconds) * 1000밀리세컨드 (MilliSeconds) 로
		 * 변환해야한다. 1이 다음날이며, -1이 전날이다.
		 */
        time = time + (Long.parseLong(plusMinusDays)*24*60*60*1000L);
        return getYYYYMMDD(time);
    }

    /**
     * 내일 날짜 출력
     */
    public static String getTomorrowYYYYMMDD() {
        // Built from the current today value.
        return getYYYYMMDD(getTodayYYYYMMDD(), "1");
    }

	/*
	 * 밀리세컨드 시간을 Calendar에 넣어 변경된 년, 월, 일을 다시 뽑아낸다.
	 */
    public static String getYYYYMMDD(long timeInMillis) {
        // The inverse of the parse helpers: it reads year, one-based month and day from the
        // instant in the default time zone and zero-pads month and day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;// +1한것은, 0번쨰 index로 가져오기 때문이다.
        int day = c.get(Calendar.DATE);

        //저장 형태는 20150101 이런식으로 저장한다.
        return year + "" + (month < 10 ? "0" + month : month + "") + "" + (day < 10 ? "0" + day : day + "");
    }


    /** 요일 목록을 가져온다. */
    private static ArrayList<String> weeks;
    /**
     * The returned list is indexed 0 = Sunday to 6 = Saturday, matching Calendar.DAY_OF_WEEK - 1
     * (SUNDAY is 1). It is built from the first caller's Context and cached, so later Contexts are
     * not consulted.
     */
    public static ArrayList<String> getWeeks(Context context){
        if(weeks != null){
            return weeks;
        }
        ArrayList<String> weeks = new ArrayList<String>();
        weeks.add(context.getString(R.string.sunday));
        weeks.add(context.getString(R.string.monday));
        weeks.add(context.getString(R.string.tuesday));
        weeks.add(context.getString(R.string.wednesday));
        weeks.add(context.getString(R.string.thursday));
        weeks.add(context.getString(R.string.friday));
        weeks.add(context.getString(R.string.saturday));
        // Writes the cache field explicitly, because the local list of the same name hides it.
        Util.weeks = weeks;
        return weeks;
    }

    /** 선택한 날짜에 해당하는 요일 가져오기 */
    public static String getSelectWeek(Context context, String YYYYMMDD){
        int year = Integer.parseInt(YYYYMMDD.substring(0,4)); // 년
        int month = Integer.parseInt(YYYYMMDD.substring(4,6))-1; // 월
        int day = Integer.parseInt(YYYYMMDD.substring(6,8)); // 일
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);
        // DAY_OF_WEEK runs 1–7, so subtracting one maps Sunday to index 0 of the weekday list.
        String week = getWeeks(context).get(c.get(Calendar.DAY_OF_WEEK)-1);
        return week;
    }

    /** 오늘 요일 가져오기 */
    private static String todayWeek;
    /**
     * Cached on the first call and not recomputed, so later calls return the weekday that held at
     * that first call.
     */
    public static String getTodayWeek(Context context){
        if(todayWeek != null){
            return todayWeek;
        }
        Calendar c = Calendar.getInstance();
        String week = getWeeks(context).get(c.get(Calendar.DAY_OF_WEEK)-1);
        todayWeek = week;
        return todayWeek;
    }

    /** 오늘 년도 */
    public static String nowYear(){
        return getTodayYYYY();
    }
    /** 오늘 월 */
    public static String nowMonth(){
        return getTodayMM();
    }
    /** 오늘 일 */
    public static String nowDay(){
        return getTodayDD();
    }

    /** 오늘 년도 */
    private static String todayYYYY;
    /**
     * Read from the current date on each call like the month and day below. The year is not
     * padded, but month and day are.
     */
    public static String getTodayYYYY(){
        Calendar c = Calendar.getInstance();
        todayYYYY = c.get(Calendar.YEAR)+"";
        return todayYYYY;
    }
    /** 오늘 월 */
    private static String todayMM;
    public static String getTodayMM(){
        Calendar c = Calendar.getInstance();
        int m = c.get(Calendar.MONTH) + 1;// +1한것은, 0번쨰 index로 가져오기 때문이다.
        todayMM = m<10?"0"+m:""+m;
        return todayMM;
    }
    /** 오늘 일 */
    private static String todayDD;
    public static String getTodayDD(){
        Calendar c = Calendar.getInstance();
        int d = c.get(Calendar.DATE);
        todayDD = d<10?"0"+d:""+d;
        return todayDD;
    }

    /** 오늘 날짜 (20150108)로 만들기 */
    public static String getTodayYYYYMMDD(){
        // Year, month and day come from one reading of the clock, e.g. "20150108".
        return getYYYYMMDD(System.currentTimeMillis());
    }

    /** 선택한 달의 몇일 plus minus 하기 ,plus minus Day + or - 작업
     * @param YYYYMMDD 기준이되는 날짜
     * @param plusMinusDay 하루전날빼려면 minus day(-1)
     */
    public static String getSelectYYYYMMDD(String YYYYMMDD, int plusMinusDay) {
        // Same arithmetic as getYYYYMMDD(String, String) but with an int offset. Padding is done
        // inline instead of through getYYYYMMDD(long).
        int year = Integer.parseInt(YYYYMMDD.substring(0,4)); // 년
        int month = Integer.parseInt(YYYYMMDD.substring(4,6))-1; // 월
        int day = Integer.parseInt(YYYYMMDD.substring(6,8)); // 일
        /*
		 * 년,월,일을 따로 따로 받았으므로
		 * 이것을 다시 Calendar 한 데 몰아줘서 일관성있게 한다.
		 */
        Calendar c = Calendar.getInstance();
        c.set(year, month, day);

		/*
		 * getTimeInMillis()
		 * Returns the time represented by this Calendar, recomputing the time from its fields if necessary.
		 */
        long time = c.getTimeInMillis();

        // 1days(하루) * 24hrs * 60mins * 60secs * 1000millis 에 일수를 곱해 더하거나 뺀다.
        time = time + (86400000L*plusMinusDay);
        c.setTimeInMillis(time);
        int yearAfter = c.get(Calendar.YEAR);
        int monthAfter = c.get(Calendar.MONTH) + 1;// +1한것은, 0번쨰 index로 가져오기 때문이다.
        int dayAfter = c.get(Calendar.DATE);

        // 현재 년월일 변수로 저장하였으니, 그것을 형식에 맞게 string으로 표현한다.
        String sYear = yearAfter + "";
        String sMonth;
        if (monthAfter < 10) {
            sMonth = "0" + monthAfter;
        } else {
            sMonth = monthAfter + "";
        }
        String sDay;
        if (dayAfter < 10) {
            sDay = "0" + dayAfter;
        } else {
            sDay = dayAfter + "";
        }

        //저장 형태는 20150101 이런식으로 저장한다.
        return sYear+sMonth+sDay;
    }

    /*
      	 * 자릿수가 (year, month ,day)는  2자 형식으로 고정되기 때문에, 2자리가 안되면 앞에 0으로 채워주는 작업이다.
      	 * 삼항연산자를 사용하고 있다.
      	 */
    public static String changeTwoLetter(int i){
        // Pads to two digits, for example 7 gives "07" and 12 stays "12".
        return (i < 10 ? "0" + i : i + "");
    }

    // 전달된 분으로 시간을 얻어 온다.
    public static String SetTimesFromMins(Context context, int minValue) {
        // Splits minutes into hours and remainder. For example 125 gives "2"+hour word+" 5"+minute
        // word, 45 gives only "45"+minute word, and 60 gives the hour part plus " 0"+minute word.
        // The resource word is appended to the format pattern itself.
        String strWordHours = context.getString(R.string.sleepHours);
        String strWordMins = context.getString(R.string.sleepMins);

        int hours = minValue / 60;
        int mins = minValue % 60;

        String times = "";
        if(hours!=0){
            times = String.format("%d"+strWordHours, hours);
        }

        if (times.isEmpty() == true) {
            times = String.format("%d"+strWordMins, mins);
        } else {
            times += String.format(" %d"+strWordMins, mins);
        }
        return times;
    }

    // 전달된 분으로 시간을 얻어 온다.
    public static String SetTimesFromMin_s(Context context, int minValue) {
        // Same split as SetTimesFromMins, using the sleepHour_s and sleepMin_s resource words
        // instead.
        String strWordHours = context.getString(R.string.sleepHour_s);
        String strWordMins = context.getString(R.string.sleepMin_s);

        int hours = minValue / 60;
        int mins = minValue % 60;

        String times = "";
        if(hours!=0){
            times = String.format("%d"+strWordHours, hours);
        }

        if (times.isEmpty() == true) {
            times = String.format("%d"+strWordMins, mins);
        } else {
            times += String.format(" %d"+strWordMins, mins);
        }
        return times;
    }


    public static String getStringResourceByName(Context context, String aString){
        String packageName = context.getPackageName();
        // getIdentifier returns 0 when no string resource has that name, and getString(0) then
        // throws Resources.NotFoundException.
        int resId = context.getResources().getIdentifier(aString, "string", packageName);
        return context.getString(resId);
    }


    public static boolean  IsValidEmail(String strEmail)
    {
        // Matches the whole string against Android's EMAIL_ADDRESS pattern; a null argument is not
        // guarded.
        return Patterns.EMAIL_ADDRESS.matcher(strEmail).matches();
    }



    public static int strToInt(String strName )
    {
        // The text "null", null, an empty string or unparseable text all yield 0; failures are
        // swallowed silently.
        int nReturn = 0;
        if(strName != null && !"".equals(strName) && !"null".equals(strName) ){
            try{
                nReturn =Integer.parseInt(strName);
            }catch(Exception e){}
        }
        return nReturn;
    }

    public static int strToIntDecuple(String strName )
    {
        int nReturn = 0;
        if(strName != null && !"".equals(strName) && !"null".equals(strName) ){
            try{
                // Scales by ten and truncates toward zero, so "12.34" gives 123 and "-0.05" gives
                // 0.
                double nTemp = Double.parseDouble(strName) ;
                nReturn =(int)(nTemp*10);
            }catch(Exception e){}
        }
        return nReturn;
    }

    public static int strToIntDouble(String strName )
    {
        int nReturn = 0;
        if(strName != null && !"".equals(strName) && !"null".equals(strName) ){
            try{
                // Parses as double and then truncates, so "7.9" gives 7, whereas strToInt would
                // return 0 for it.
                nReturn =(int)Double.parseDouble(strName);
            }catch(Exception e){}
        }
        return nReturn;
    }


    public static double strToDouble(String strName )
    {
        double nReturn = 0;
        if(strName != null && !"".equals(strName) && !"null".equals(strName) ){
            try{
                nReturn =Double.parseDouble(strName);
            }catch(Exception e){}
        }
        return nReturn;
    }

    public static float strToFloat(String strName )
    {
        float nReturn = 0;
        if(strName != null && !"".equals(strName) && !"null".equals(strName) ){
            try{
                nReturn =Float.parseFloat(strName);
            }catch(Exception e){}
        }
        return (float)nReturn;
    }



    public static StringBuffer removeUTFCharacters(String data) {
        Pattern p = Pattern.compile("\\\\u(\\p{XDigit}{4})");
        Matcher m = p.matcher(data);
        StringBuffer buf = new StringBuffer(data.length());
        while (m.find()) {
            String ch = String.valueOf((char) Integer.parseInt(m.group(1), 16));
            // quoteReplacement stops a decoded "$" or "\" from being read as a group reference by
            // appendReplacement.
            m.appendReplacement(buf, Matcher.quoteReplacement(ch));
        }
        m.appendTail(buf);
        return buf;
    }

    public static boolean isNotNull(String strName){
        return strName != null && !"".equals(strName) && strName.length()>=1;
    }


    public static Bitmap cropCircle(Context mContext, Bitmap bitmap, int width, int height) {


        // A zero size, for example from a view not yet laid out, falls back to 44dp.
        if (width == 0)
        {
            width = getPixelFromDp(mContext,44);
        }

        if (height == 0)
        {
            height = getPixelFromDp(mContext,44);
        }

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        // With a null source the result is a fully transparent bitmap of the requested size.
        if(bitmap != null) {
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final Rect rectDst = new Rect(0, 0, width, height);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            final int size = width / 2;
            // Draws an opaque circle whose centre and radius both come from width / 2. SRC_IN then
            // keeps the scaled source pixels only where the circle was drawn.
            canvas.drawCircle(size, size, size, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);
        }

        return output;

    }

    public static int getPixelFromDp(Context mContext, float dp) {
        int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
        return result;
    }

    /** 이미지 다운로드 (원형으로 잘라서 표시) */
    public static void setDownloadImg( final Context mContext, String prfileUrl, final ImageView ivProfile, int defaultImage) {
        // An empty URL shows defaultImage; otherwise Picasso loads the image and crops it into a
        // circle sized to the ImageView.
        if(!"".equals(prfileUrl)){
            try{

                Picasso.with(mContext).load(prfileUrl).into(new Target() {
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                    @Override
                    public void onBitmapLoaded(final Bitmap bmp, Picasso.LoadedFrom from) {

                        ivProfile.setImageBitmap(cropCircle(mContext, bmp, ivProfile.getWidth(), ivProfile.getHeight()));
                    }
                });
            }catch(Exception e)
            {
                e.printStackTrace();
            }
        }else{
            ivProfile.setImageResource(defaultImage);
        }
    }
    /** 이미지 다운로드 */
    public static void setDownloadImg2( final Context mContext, String prfileUrl, final ImageView ivProfile, int defaultImage) {
        // Same empty-URL rule as setDownloadImg, but Glide loads straight into the view with no
        // circle crop. defaultImage is also shown if starting the load throws.
        if(!"".equals(prfileUrl)){
            try{
                Glide.with(mContext)
                        .load(prfileUrl)
                        .into(ivProfile);

            }catch(Exception e)
            {
                e.printStackTrace();
                ivProfile.setImageResource(defaultImage);
            }
        }else{
            ivProfile.setImageResource(defaultImage);
        }
    }

    public static class HOUR{
        /**
         * Returns early when the text equals originHour or when either the field or the text is
         * null. A value of 0 or unparseable text becomes MINIMUM_HOUR. One digit is kept only if
         * it is 1 or 2, since these can start a two-digit hour; otherwise it is reset to
         * MINIMUM_HOUR. Two digits outside MINIMUM_HOUR to 23 are reset to zero-padded
         * MINIMUM_HOUR, so with a minimum of 1, "30" becomes "01" and "15" stays "15". Longer text
         * is reset.
         */
        public static void setMoreMinimun(final EditText et, CharSequence s, final int MINIMUM_HOUR, String originHour) {
            if(originHour != null && originHour.equals(s.toString())){
                return;
            }
            if(et == null || s == null){
                return;
            }
            int hour = MINIMUM_HOUR;
            try{
                hour = Integer.parseInt(s.toString());
                if(hour == 0){
                    hour = MINIMUM_HOUR;
                }
            }catch(Exception e){
                hour = MINIMUM_HOUR;
            }
            int length = s.length();
            switch(length){
                case 0: break;
                case 1:
                    if(hour == 0 && MINIMUM_HOUR != 0){
                        et.setText("");
                    }else if(hour == 0 && MINIMUM_HOUR == 0){

                    }else if(hour == 1 || hour == 2){

                    }else{
                        et.setText(""+MINIMUM_HOUR);
                    }
                    break;
                case 2:
                    if(hour == 0){
                        et.setText(MINIMUM_HOUR<10?"0"+MINIMUM_HOUR:""+MINIMUM_HOUR);
                    }else if(hour < MINIMUM_HOUR){
                        et.setText(MINIMUM_HOUR<10?"0"+MINIMUM_HOUR:""+MINIMUM_HOUR);
                    }else if(23<hour){
                        et.setText(MINIMUM_HOUR<10?"0"+MINIMUM_HOUR:""+MINIMUM_HOUR);
                    }else{

                        et.setText(hour<10?"0"+hour:""+hour);
                    }
                    break;
                default:
                    et.setText(MINIMUM_HOUR<10?"0"+MINIMUM_HOUR:""+MINIMUM_HOUR);
                    break;
            }
            // Keeps the cursor at the end after setText, which would otherwise move it.
            et.setSelection(et.length());
        }
    }


}
