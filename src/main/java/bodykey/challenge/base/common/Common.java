/*
 * Static helpers with no mutable state, grouped into nested classes. The top-level methods filter
 * number strings and map country codes to flag drawables. Util reads package and device details,
 * captures a View as a JPEG and shares it, and copies bean properties by reflection. Time holds
 * millisecond durations and date patterns for parsing, stamping and counting days, and MathValue
 * checks, rounds and estimates BMR. The share path runs getBitmapFromView, then saveBitmapToFile
 * to the fixed BITMAP_PATH_FOR_SAVE, then a send chooser, so each share overwrites the same file;
 * many failures are printed and turned into an empty string, null or the unchanged path rather
 * than thrown.
 */
package bodykey.challenge.base.common;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Common
{
	public final static String ANDROID 	= "android";
	public final static String EMPTY    = "";
	public final static String TRUE 	= "true";
	public final static String FALSE 	= "false";

	//숫자만 걸러내기
	public static String numberChk(String str, String type){
		// Everything except digits and periods is removed, so "1,234.5kg" becomes "1234.5" and
		// "v1.2.3" keeps every dot as "1.2.3".
		String regExpNumber = "[^0-9.]";

		String resultStr = str.replaceAll(regExpNumber,"");

		return resultStr;
	}

	/**
	 * A code outside the list leaves the name empty, getIdentifier then yields 0 and getDrawable
	 * throws, which the catch turns into a null result; a null code throws before the try is
	 * reached.
	 */
	public static Drawable getCountryImage(Context context, String strCountryCode){

		String strCountryImageName = "";

		if(strCountryCode.equals("AU")){
			strCountryImageName = "flag_australia";
		} else if(strCountryCode.equals("BN")){
			strCountryImageName = "flag_brunei";
		} else if(strCountryCode.equals("ID")){
			strCountryImageName = "flag_indonesia";
		} else if(strCountryCode.equals("MY")){
			strCountryImageName = "flag_malaysia";
		} else if(strCountryCode.equals("NZ")){
			strCountryImageName = "flag_new_zealand";
		} else if(strCountryCode.equals("PH")){
			strCountryImageName = "flag_philippines";
		} else if(strCountryCode.equals("SG")){
			strCountryImageName = "flag_singapore";
		} else if(strCountryCode.equals("TH")){
			strCountryImageName = "flag_thailand";
		} else if(strCountryCode.equals("VN")){
			strCountryImageName = "flag_vietnam";
		} else if(strCountryCode.equals("OT")){
			strCountryImageName = "flag_default";
		}

		Drawable resultDrawableCountryImage = null;

		try{
			Resources res = context.getResources();
			int resId = res.getIdentifier(strCountryImageName, "drawable", context.getPackageName());
			Drawable drawableCountryImage = res.getDrawable(resId);

			resultDrawableCountryImage = drawableCountryImage;

		}catch (Exception e){
			e.printStackTrace();
		}

		return resultDrawableCountryImage;

	}

	public static class Util
	{

		/**
		 * Built once when Util is loaded, from the external storage root; every default save and
		 * share reuses this single file name.
		 */
		public static final String BITMAP_PATH_FOR_SAVE = Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg";

		public static String getThisAppPackageName (Context context)
		{
			// A null context or a package the package manager cannot find both give EMPTY, so
			// callers never receive null from this method.
			if (context == null)
			{
				return EMPTY;
			}

			PackageInfo packageInfo = null;

			try
			{
				packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();

				return EMPTY;
			}

			return packageInfo.packageName == null ? EMPTY : packageInfo.packageName;
		}

		public static String getTopAppPackageName (Context context)
		{
			if (context == null)
			{
				return EMPTY;
			}

			ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

			// get the info from the currently running task
			List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);

			// getRunningTasks(1) returns at most one entry, the foreground task; get(0) relies on
			// that list not being empty.
			ActivityManager.RunningTaskInfo ar = taskInfo.get(0);

			String strAppName = EMPTY;

			// A null topActivity throws inside the try, and the catch leaves strAppName as EMPTY.
			try
			{
				strAppName = ar.topActivity.getPackageName();

				if (strAppName == null)
				{
					strAppName = EMPTY;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return strAppName;
		}

		public static String getAppVersionName (Context context)
		{
			// EMPTY is returned only when the lookup throws; a null versionName from the package
			// info is passed through as null.
			String appVersionName = EMPTY;

			try
			{
				PackageManager pm = context.getPackageManager();

				PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

				appVersionName = packageInfo.versionName;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			return appVersionName;
		}

		public static String getDeviceId (Context context)
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

			String deviceId = tm.getDeviceId();

			return deviceId;
		}

		public static String getDeviceName ()
		{
			String manufacturer = Build.MANUFACTURER;

			String model = Build.MODEL;

			String deviceName = EMPTY;

			// Avoids repeating the maker: manufacturer "Acme" with model "Acme X1" gives "Acme
			// X1", while model "X1" gives "Acme X1" by joining with a space.
			if (model.startsWith(manufacturer))
			{
				deviceName = model;
			}
			else
			{
				deviceName = manufacturer + " " + model;
			}

			return deviceName;
		}

		public static Bitmap getBitmapFromView (View view)
		{
			if (view == null)
			{
				return null;
			}

			// The view must already be measured and laid out, because a zero width or height makes
			// createBitmap throw.
			Bitmap bitmapReturned = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmapReturned);

			Drawable bgDrawable =view.getBackground();

			// The background is painted first, and white is used when there is none, so areas the
			// view leaves transparent come out white in the saved JPEG.
			if (bgDrawable != null)
			{
				bgDrawable.draw(canvas);
			}
			else
			{
				canvas.drawColor(Color.WHITE);
			}

			view.draw(canvas);

			return bitmapReturned;
		}

		public static String saveBitmapToFile (Bitmap bitmap)
		{
			return Common.Util.saveBitmapToFile(bitmap, BITMAP_PATH_FOR_SAVE);
		}

		public static String saveBitmapToFile (Bitmap bitmap, String pathForSave)
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			// The whole image is compressed at quality 100 into memory before the file is touched.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

			File file = new File(pathForSave);

			try
			{
				// createNewFile does nothing when the file exists, and FileOutputStream truncates
				// it, so earlier content is replaced.
				file.createNewFile();

				FileOutputStream fileOutputStream = new FileOutputStream(file);

				fileOutputStream.write(bytes.toByteArray());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// The path is returned whether or not the write succeeded, so callers cannot detect a
			// failed save from the result.
			return pathForSave;
		}

		public static void shareViewWithSns (Context context, View view)
		{
			Bitmap bitmap = Common.Util.getBitmapFromView(view);

			// Writes to BITMAP_PATH_FOR_SAVE, so two shares in a row reuse and overwrite the same
			// file.
			String savedPath = Common.Util.saveBitmapToFile(bitmap);

			final Intent intent = new Intent(Intent.ACTION_SEND);

			intent.setType("image/jpeg");

			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(savedPath));

			context.startActivity(Intent.createChooser(intent, "Share Image"));
		}

		public static String getLanguageFromLocale (Context context)
		{
			String symbolFromContext = context.getResources().getConfiguration().locale.getLanguage();

			return symbolFromContext;
		}

		/**
		 * Creates an instance of className through its public no-argument constructor, then for
		 * each public getX or isX method of vo calls setX on the new object with the returned
		 * value. The result is null when the class cannot be loaded or instantiated; otherwise it
		 * is the instance with whatever properties could be copied.
		 */
		public static Object dataTransform (String className, Object vo)
		{
			Class< ? > returnCls = null;

			Object returnObjInstance = null;

			try
			{
				returnCls = Class.forName(className);

				returnObjInstance = returnCls.newInstance();

				Method[] voMethods = vo.getClass().getMethods();

				String aVOGetterMethodName = "";
				String aReturnSetterMethodName = "";

				Object voGetterReturnedObject = null;

				for (Method aVOMethod : voMethods)
				{
					aVOGetterMethodName = aVOMethod.getName();

					Method aVOGetterMethod = null;
					Method aReturnMethod = null;

					try
					{
						// getClass also matches the "get" prefix, but its Class value fits none of
						// the branches below, so nothing is set for it.
						if ("get".equals(aVOGetterMethodName.substring(0,3)))
						{
							aReturnSetterMethodName = aVOGetterMethodName.replaceFirst("get", "set");

							// A null parameter-type array selects the no-argument overload of the
							// getter.
							aVOGetterMethod = vo.getClass().getMethod(aVOGetterMethodName, null);

							voGetterReturnedObject = aVOGetterMethod.invoke(vo);

							// The setter is looked up with the wrapper type exactly, so a setter
							// declared with a primitive such as int is not found; the
							// NoSuchMethodException goes to the inner catch and that property is
							// skipped. A null getter value matches no branch and is also skipped.
							if (voGetterReturnedObject instanceof Boolean)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Boolean.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Byte)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Byte.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof byte[])
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, byte[].class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Double)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Double.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Float)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Float.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Integer)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Integer.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Long)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Long.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Short)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Short.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof String)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, String.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
						}
						else if ("is".equals(aVOGetterMethodName.substring(0,2)))
						{
							// Maps isActive to setActive, the same way the get branch maps getName
							// to setName.
							aReturnSetterMethodName = aVOGetterMethodName.replaceFirst("is", "set");

							aVOGetterMethod = vo.getClass().getMethod(aVOGetterMethodName, null);

							voGetterReturnedObject = aVOGetterMethod.invoke(vo);

							if (voGetterReturnedObject instanceof Boolean)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Boolean.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Byte)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Byte.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof byte[])
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, byte[].class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Double)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Double.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Float)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Float.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Integer)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Integer.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Long)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Long.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof Short)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, Short.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
							else if (voGetterReturnedObject instanceof String)
							{
								aReturnMethod = returnCls.getMethod(aReturnSetterMethodName, String.class);

								aReturnMethod.invoke(returnObjInstance, voGetterReturnedObject);
							}
						}
					}
					catch (Exception e)
					{
						// Catching per method means one failed property is printed and the loop
						// moves on to the rest.
						e.printStackTrace();
					}
				}
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}

			return returnObjInstance;
		}

	}

	public static class Time
	{

		/**
		 * Durations in milliseconds; each product is computed in int and then widened, and the
		 * largest, ONE_DAY at 86,400,000, fits in an int.
		 */
		public static final long ONE_SEC = 1000;

		public static final long TWO_SEC = 2 * 1000;

		public static final long TEN_SEC = 10 * 1000;

		public static final long ONE_MIN = 60 * 1000;

		public static final long TWO_MIN = 2 * 60 * 1000;

		public static final long TEN_MIN = 10 * 60 * 1000;

		public static final long ONE_HOUR = 60 * 60 * 1000;

		public static final long ONE_DAY = 24 * 60 * 60 * 1000;

		public static final String FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
		public static final String FORMAT_YYYY_MM = "yyyy-MM";


		public static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

		public static final String FORMAT_YYYYMMDD_HHMMSS = "yyyyMMdd_HHmmss";

		public static Date getDateFromString(String str_date){
			// Uses the full "yyyy-MM-dd HH:mm:ss" pattern, so a date-only string fails to parse
			// and yields null.
			Date date = getDateFromString(str_date, FORMAT_YYYY_MM_DD_HH_MM_SS);

			return date;
		}

		@SuppressLint("SimpleDateFormat")
		public static Date getDateFromString(String str_date, String exp){
			// Locale.US keeps parsing independent of the device language; a fresh formatter per
			// call avoids sharing a SimpleDateFormat between threads.
			SimpleDateFormat sdf= new SimpleDateFormat(exp, Locale.US);

			Date date = null;

			try{
				java.util.Date utilDate = sdf.parse(str_date);

				date = utilDate;

			} catch (ParseException e) {
				// A string that does not match exp leaves date null, which callers such as
				// getDayDifference treat as invalid input.
				e.printStackTrace();
			}

			return date;
		}

		public static String getStamp(){

			Date d = new Date();
			return getStamp(d);
		}

		public static String getStamp2(){

			Date d = new Date();

			return getStamp2(d);
		}

		@SuppressLint("SimpleDateFormat")
		public static String getStamp(Date d){
			// The underscore pattern contains no spaces, dashes or colons, unlike getStamp2, which
			// uses the readable "yyyy-MM-dd HH:mm:ss" form.
			SimpleDateFormat sdf_stamp = new SimpleDateFormat(FORMAT_YYYYMMDD_HHMMSS, Locale.US);

			return sdf_stamp.format(d);
		}

		public static String getStamp2(Date d){
			SimpleDateFormat sdf_stamp = new SimpleDateFormat(FORMAT_YYYY_MM_DD_HH_MM_SS, Locale.US);

			return sdf_stamp.format(d);
		}

		public static int getCurrentHourOfDay(){

			Calendar cal = Calendar.getInstance();

			cal.setTimeInMillis(System.currentTimeMillis());

			// HOUR_OF_DAY is the 24-hour field, giving 0 to 23.
			final int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);

			return hourOfDay;
		}

		public static int getCurrentMin(){

			Calendar cal = Calendar.getInstance();

			cal.setTimeInMillis(System.currentTimeMillis());

			final int m = cal.get(Calendar.MINUTE);

			return m;
		}


		public static int getDayDifference( Date dday, Date referenceDate ){
			// -1 marks a missing date; otherwise the result is the number of whole calendar days
			// dday lies after referenceDate, and 0 when it is the same day or earlier.
			int nDayCount = -1;

			if ( dday == null )
				return nDayCount;
			else if ( referenceDate == null )
				return nDayCount;
			else
			{
				nDayCount = 0;

				Calendar calendarDday = Calendar.getInstance();
				Calendar calendarReferenceDate = Calendar.getInstance();

				calendarDday.setTime( dday );
				calendarReferenceDate.setTime( referenceDate );

				calendarDday.set( calendarDday.get(Calendar.YEAR), calendarDday.get(Calendar.MONTH), calendarDday.get(Calendar.DAY_OF_MONTH), 0, 0, 0 );
				// The reference is set one second after midnight while dday stays at midnight, so
				// a dday on the same calendar day is not "after" it and counts as 0.
				calendarReferenceDate.set( calendarReferenceDate.get(Calendar.YEAR), calendarReferenceDate.get(Calendar.MONTH), calendarReferenceDate.get(Calendar.DAY_OF_MONTH), 0, 0, 1);

				// Steps the reference forward one day at a time: dday on day 5 and reference on
				// day 2 give day 3 (count 1), day 4 (count 2), then day 5 at 00:00:01, which stops
				// the loop at 3.
				while ( calendarDday.after( calendarReferenceDate ) )
				{
					calendarReferenceDate.add( Calendar.DATE, 1 );
					nDayCount++;
				}
			}

			return nDayCount;
		}
		public static int getDayDifference( String sDday, String sBday )
		{
			// Both strings must match FORMAT_YYYY_MM_DD_HH_MM_SS; if either fails to parse, it
			// becomes null and the result is -1.
			Date dDay = Common.Time.getDateFromString(sDday);
			Date bDay = Common.Time.getDateFromString(sBday);

			return Common.Time.getDayDifference(dDay, bDay);
		}


		public static String getNowYYYY(){

			final String returnString = "";

			Calendar cal = Calendar.getInstance();

			final int year = cal.get(Calendar.YEAR);

			return year + "" + returnString;
		}
		public static String getNowYYYYMM(){

			final String returnString = "";

			Calendar cal = Calendar.getInstance();

			final int year 	=	cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, hence the + 1; "%02d" pads to two digits, so month 3
			// becomes "03".
			final int month = 1 + cal.get(Calendar.MONTH);

			return year + "" + String.format("%02d", month) + returnString;
		}

		public static String getNowYYYYMMDD(){

			final String returnString = "";

			Calendar cal = Calendar.getInstance();

			final int year = cal.get(Calendar.YEAR);
			final int month = 1 + cal.get(Calendar.MONTH);
			final int day = cal.get(Calendar.DATE);

			return year + "" + String.format("%02d", month) + String.format("%02d", day) + returnString;
		}


		public static String getTodayYYYYMMDDHH(){

			final String returnString = "";

			Calendar cal = Calendar.getInstance();

			final int year = cal.get(Calendar.YEAR);

			final int month = 1 + cal.get(Calendar.MONTH);

			final int day = cal.get(Calendar.DATE);

			final int hour = cal.get(Calendar.HOUR_OF_DAY);

			// Every field comes from the same Calendar snapshot, so the parts agree even when the
			// hour changes during the call.
			return year + "" + String.format("%02d", month) + String.format("%02d", day) + String.format("%02d", hour) + returnString;
		}

		public static String getTodayYYYYMMDDHHMM(){

			final String returnString = "";

			Calendar cal = Calendar.getInstance();

			final int year = cal.get(Calendar.YEAR);

			final int month = 1 + cal.get(Calendar.MONTH);

			final int day = cal.get(Calendar.DATE);

			final int hour = cal.get(Calendar.HOUR_OF_DAY);

			final int min = cal.get(Calendar.MINUTE);

			return year + "" + String.format("%02d", month) + String.format("%02d", day) + String.format("%02d", hour) + String.format("%02d", min) + returnString;
		}

	}

	//Math 를 일단 한곳으로 모은다.
	public static class MathValue
	{
		//STRING 을 DOUBLE 형으로 변환 할 수 있는지 판별하는 함수
		public static boolean isStringDouble(String s)
		{
			// Accepts anything Double.parseDouble accepts, including "NaN", "1e3" and surrounding
			// whitespace; a null argument throws NullPointerException, which is not caught here.
			try
			{
				Double.parseDouble(s);
				return true;
			}
			catch (NumberFormatException e)
			{
				return false;
			}
		}

		// rounds to nPoint decimal places by truncating after adding half a unit
		public static double NumberRound(double nNumber,  int nPoint)
		{
			double result_d = 0.0;

			double nNumberIndex = 0.5;

			double nFactor = 1.0;

			int nTimes =1;

			// Builds the half unit and the scale: nPoint 2 gives 0.005 and 100, and nPoint 0 or
			// below leaves 0.5 and 1.
			while(nTimes <= nPoint){
				nNumberIndex = nNumberIndex * 0.1;

				nFactor = nFactor * 10.0;

				nTimes++;
			}

			// Zero skips the arithmetic and returns 0.0 directly.
			if (nNumber != 0.0)
			{
				// With 1.26 and nPoint 1: (1.26 + 0.05) * 10 = 13.1, truncated to 13, then 1.3.
				// The int cast truncates toward zero, so -1.26 gives -12.1, then -12, then -1.2.
				result_d = (int) ((nNumber + nNumberIndex) * nFactor) / nFactor;
			}

			return result_d;
		}


		public static double getBMR(String gender, double height, double weight, double FFM)
		{
			// Used only when FFM is positive: FFM 50 gives 21.6 * 50 + 370 = 1450; with FFM at
			// zero or below the estimate comes from height alone, and a gender other than "M" or
			// "F" returns 0.0.
			final double toBMR = 21.6;

			double BMR = 0.0;

			if (FFM <= 0)
			{
				// default BMR Calculation
				if (gender.equals("M"))
				{
					if (weight == 0){
						// Height squared is divided by 10000 before the factors: height 170 gives
						// 2.89 * 22 * 0.85 * 21.6 + 370, about 1537.33.
						BMR = (((height * height) / 10000) * 22 * 0.85 * 21.6) + 370;
					}
					else
					{
						BMR = (((height * height) / 10000) * 22 * 0.85 * 21.6) + 370;
					}
				}
				else if (gender.equals("F"))
				{
					if (weight == 0){
						// Uses 21 and 0.77 in place of 22 and 0.85: height 160 gives 2.56 * 21 *
						// 0.77 * 21.6 + 370, about 1264.14.
						BMR = (((height * height) / 10000) * 21 * 0.77 * 21.6) + 370;
					}
					else
					{
						BMR = (((height * height) / 10000) * 21 * 0.77 * 21.6) + 370;
					}
				}
			}
			else
			{
				BMR = (toBMR * FFM) + 370;
			}
			 return BMR;

		}
	}
	
	

}
