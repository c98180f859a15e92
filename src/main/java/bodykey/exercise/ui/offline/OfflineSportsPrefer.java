/*
 * Caches exercise-screen server replies as strings in preferences, under fixed keys, through the
 * inherited get/set helpers. It also keeps "T"/"F" flags that mark the chart and daily-report
 * caches for refresh. The raw getters return the stored text, and the JSON variants parse that
 * text and return null when parsing fails. setWalkAndRunCount reads the cached daily report,
 * patches its walk and run fields and writes it back, so it has an effect only once a parseable
 * report has been cached.
 */
package bodykey.exercise.ui.offline;

import android.content.Context;

import bodykey.base.offline.OfflineAbstractPrefer;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineSportsPrefer extends OfflineAbstractPrefer {
	/**
	 * Public key, unlike the others; no method in this class reads or writes it.
	 */
	public static final String TAG_WALK_COUNT = "TAG_WALK_COUNT";

	private static final String TAG_CHART_DATA_CONTENT = "TAG_CHART_DATA_CONTENT";
	private static final String TAG_CHART_DATA_CONTENT_UPDATE = "TAG_CHART_DATA_CONTENT_UPDATE";

	private static final String TAG_CALL_MY_SETTING_CONTENT = "TAG_CALL_MY_SETTING_CONTENT";

	private static final String TAG_CALL_REPORT_DAY_SUM_CONTENT = "TAG_CALL_REPORT_DAY_SUM_CONTENT";
	private static final String TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE = "TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE";

	private static final String TAG_CALL_EXE_LIST_CONTENT = "TAG_CALL_EXE_LIST_CONTENT";

	public static String getChartDataContent(Context context) {
		return getStringFromPrefer(context, TAG_CHART_DATA_CONTENT);
	}

	public static void setChartDataContent(Context context, String content) {
		setStringToPrefer(context, TAG_CHART_DATA_CONTENT, content);
	}

	public static boolean isChartDataContentUpdate(Context context) {
		// Hands the stored flag text to the inherited isTrue check; the setters below only ever
		// write "T" or "F" here.
		return isTrue(getStringFromPrefer(context, TAG_CHART_DATA_CONTENT_UPDATE));
	}

	/**
	 * Private, so callers can store only the two fixed flag values, through the _true and _false
	 * wrappers.
	 */
	private static void setChartDataContentUpdate(Context context, String content) {
		setStringToPrefer(context, TAG_CHART_DATA_CONTENT_UPDATE, content);
	}

	public static void setChartDataContentUpdate_true(Context context) {
		setChartDataContentUpdate(context, "T");
	}

	public static void setChartDataContentUpdate_false(Context context) {
		setChartDataContentUpdate(context, "F");
	}

	/**
	 * 마이 세팅 가져오는 콜
	 */

	public static String getCallMySettingContent(Context context) {
		return getStringFromPrefer(context, TAG_CALL_MY_SETTING_CONTENT);
	}

	/**
	 * Returns null instead of throwing when the stored text is absent or is not a JSON object, so
	 * callers must null-check the result.
	 */
	public static JSONObject getCallMySettingContentByJSONObject(Context context) {
		JSONObject json = null;
		try {
			json = new JSONObject(getCallMySettingContent(context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static void setCallMySettingContent(Context context, String content) {
		setStringToPrefer(context, TAG_CALL_MY_SETTING_CONTENT, content);
	}

	public static String getCallReportDaySumContent(Context context) {
		return getStringFromPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT);
	}

	/**
	 * Behaves like the settings parser, but failures are swallowed without printing a stack trace.
	 */
	public static JSONObject getCallReportDaySumContentByJSONObject(Context context) {
		JSONObject json = null;
		try {
			json = new JSONObject(getCallReportDaySumContent(context));
		} catch (Exception e) {

		}
		return json;
	}

	public static void setCallReportDaySumContent(Context context, String content) {
		setStringToPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT, content);
	}

	public static boolean isCallReportDaySumContentUpdate(Context context) {
		return isTrue(getStringFromPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE));
	}

	private static void setCallReportDaySumContentUpdate(Context context, String content) {
		setStringToPrefer(context, TAG_CALL_REPORT_DAY_SUM_CONTENT_UPDATE, content);
	}

	public static void setCallReportDaySumContentUpdate_true(Context context) {
		setCallReportDaySumContentUpdate(context, "T");
	}

	public static void setCallReportDaySumContentUpdate_false(Context context) {
		setCallReportDaySumContentUpdate(context, "F");
	}

	public static String getCallExeListContent(Context context) {
		return getStringFromPrefer(context, TAG_CALL_EXE_LIST_CONTENT);
	}

	public static void setCallExeListContent(Context context, String content) {
		setStringToPrefer(context, TAG_CALL_EXE_LIST_CONTENT, content);
	}

	/**
	 * Read-modify-write of the cached daily report, which does nothing when no parseable report is
	 * cached. putOpt skips a null value, so a null walk or run leaves the existing field as it
	 * was.
	 */
	public static void setWalkAndRunCount(Context context, String walk, String run) {
		JSONObject json = getCallReportDaySumContentByJSONObject(context);
		if (json != null) {
			try {
				json.putOpt("Walk", walk);
				json.putOpt("Run", run);
				setCallReportDaySumContent(context, json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
