/*
 * Looks up date-format pattern strings from the app's string resources, with one static accessor
 * per screen, so each format can differ by language. Every method resolves one resource id on the
 * given Context and returns the string. Nothing is cached, so the result always follows the
 * context's current configuration.
 */
package bodykey.base.common;

import android.content.Context;

import bodykey.base.R;

public class DateFomat {


	public static String getOrigin_format_datetimes(Context mContext){
		// The context must not be null. Context.getString throws Resources.NotFoundException if
		// the id has no value for the active configuration.
		String temp = mContext.getString(R.string.origin_format_datetimes);
		return temp;
	}

	public static String getNew_format_datetimes(Context mContext){
		String temp = mContext.getString(R.string.new_format_datetimes);
		return temp;
	}

	public static String getReportDateFormat(Context mContext){
		String temp = mContext.getString(R.string.report_format_datetimes);
		return temp;
	}

	public static String getExerciseMainDateFormat(Context mContext){
		String temp = mContext.getString(R.string.ExerciseMainDateFormat);
		return temp;
	}

	/**
	 * The week and month accessors read popup and month-week resources rather than ids named after
	 * the method, so renaming a resource means updating these lookups as well.
	 */
	public static String getExerciseWeekDateFormat(Context mContext){
		String temp = mContext.getString(R.string.sports_month_week);
		return temp;
	}

	public static String getExerciseMonthDateFormat(Context mContext){
		String temp = mContext.getString(R.string.exercisePopupMonth);
		return temp;
	}

	public static String getAdviceDateFormat(Context mContext){
		String temp = mContext.getString(R.string.AdviceDateFormat);
		return temp;
	}

	public static String getExerciseDetailDateFormat(Context mContext){
		String temp = mContext.getString(R.string.detailWalkDate);
		return temp;
	}

	public static String getCounselDateFormat(Context mContext){
		String temp = mContext.getString(R.string.counselDateFormat);
		return temp;
	}

	public static String getSettingsNewFormatDatetimes(Context mContext){
		String temp = mContext.getString(R.string.settingsNewFormatDatetimes);
		return temp;
	}

	public static String getSettingsPhotoDateFormat(Context mContext){
		String temp = mContext.getString(R.string.settingsPhotoDateFormat);
		return temp;
	}

	public static String getBodykey_sea_ymd(Context mContext){
		String temp = mContext.getString(R.string.bodykey_sea_ymd);
		return temp;
	}

	public static String getFoodLoadDateFormat(Context mContext) {
		String temp = mContext.getString(R.string.foodLoadDateFormat);
		return temp;
	}

	public static String getFoodMainDateFormat(Context mContext) {
		String temp = mContext.getString(R.string.dateFormatMonthDay);
		return temp;
	}

	/**
	 * The sleep accessors mirror the exercise ones, with separate resources for the main, week
	 * popup, month popup and detail formats.
	 */
	public static String getSleepMainDateFormat(Context mContext){
		String temp = mContext.getString(R.string.sleep_main);
		return temp;
	}

	public static String getSleepMainWeekDateFormat(Context mContext){
		String temp = mContext.getString(R.string.sleepPopupWeek);
		return temp;
	}

	public static String getSleepMainMonthDateFormat(Context mContext){
		String temp = mContext.getString(R.string.sleepPopupMonth);
		return temp;
	}

	public static String getSleepDetailDateFormat(Context mContext){
		String temp = mContext.getString(R.string.sleepDate);
		return temp;
	}
}
