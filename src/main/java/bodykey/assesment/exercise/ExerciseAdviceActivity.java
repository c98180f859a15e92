/*
 * Base screen for a weekly exercise advice view. Subclasses supply onCreateAbs, init and
 * reqAdviceDetail: onCreate calls the first two in that order, and onResume requests the detail
 * each time the screen comes to the front. The selected date is kept as a YYYYMMDD string. The
 * previous and next handlers shift the date and then check the week label shown in tvMainBarWeek
 * against Util.getWeeks, disabling the arrow at either end of that list. SN and adviceId are
 * static, so all instances share them until goBack clears them.
 */
package bodykey.assesment.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.assesment.R;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ExerciseAdviceActivity extends ExerciseBaseActivity {

	private String myUid;
	private String selectYYYYMMDD;
	private static String SN;
	private static String adviceId;

	/**
	 * Reads the user id from preferences on first use and caches it; if the result is null, it is
	 * read again on the next call.
	 */
	public String getUid() {
		if (myUid != null) {
		} else {
			myUid = NemoPreferManager.getMyUID(this);
		}
		return myUid;
	}

	public static String getSN() {
		return SN;
	}

	/**
	 * Setting SN also overwrites adviceId with the same value, so setSN(null) clears both.
	 */
	public static void setSN(String _SN) {
		SN = _SN;
		setAdviceId(_SN);
	}

	public static void setAdviceId(String _adviceId) {
		adviceId = _adviceId;
	}

	/**
	 * A missing advice id becomes "-1" and is stored, so later calls return "-1" until setSN or
	 * setAdviceId replaces it.
	 */
	public String getAdviceId() {
		if (adviceId == null) {
			adviceId = "-1";
		}
		return adviceId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		CommonFc.SetResources(this);
		onCreateAbs();
		overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		reqAdviceDetail();
	}

	/*************************** floating top bar area ***************************/

	protected TextView tvMainBarWeek;
	protected ImageButton prevWeekBtn;
	protected ImageButton nextWeekBtn;

	/**************** YYYYMMDD area ****************/

	protected String getTodayWeek() {
		return Util.getTodayWeek(this);
	}

	protected String getTodayYYYY() {
		return Util.getTodayYYYY();
	}

	protected String getTodayMM() {
		return Util.getTodayMM();
	}

	protected String getTodayDD() {
		return Util.getTodayDD();
	}

	protected String getTodayYYYYMMDD() {
		return Util.getTodayYYYYMMDD();
	}

	/**
	 * Stores the result of shifting YYYYMMDD by plusMinusDay through Util and returns it.
	 */
	protected String setSelectYYYYMMDD(String YYYYMMDD, int plusMinusDay) {
		selectYYYYMMDD = Util.getSelectYYYYMMDD(YYYYMMDD, plusMinusDay);
		return selectYYYYMMDD;
	}

	/**
	 * Defaults to today's date the first time no date has been chosen.
	 */
	protected String getSelectYYYYMMDD() {
		if (selectYYYYMMDD != null) {
			return selectYYYYMMDD;
		} else {
			selectYYYYMMDD = getTodayYYYYMMDD();
			return selectYYYYMMDD;
		}
	}

	protected String getSelectWeek(String YYYYMMDD) {
		return Util.getSelectWeek(this, YYYYMMDD);
	}

	protected ArrayList<String> getWeeks() {
		return Util.getWeeks(this);
	}

	/**
	 * Returns the shown week text only when it matches an entry of getWeeks; otherwise it returns
	 * the marker "Week Err".
	 */
	public String getSelectedWeek() {
		ArrayList<String> weeks = getWeeks();
		String weekInView = "" + tvMainBarWeek.getText();
		Iterator<String> iterator = weeks.iterator();
		while (iterator.hasNext()) {
			String s = iterator.next();
			if (s.equals(weekInView)) {
				return s;
			}
		}
		return "Week Err";
	}

	/************ select array area ***************/

	protected BaseAdapter advicesAdapter;

	protected LinearLayout advicesViewOuter;
	protected View advicesView;
	protected View advicesMsg;

	/**
	 * Either view may be absent; a null one is skipped.
	 */
	protected void showAdviceMsg() {
		if (advicesView != null)
			advicesView.setVisibility(View.GONE);
		if (advicesMsg != null)
			advicesMsg.setVisibility(View.VISIBLE);
	}

	protected void showAdviceList() {
		if (advicesView != null)
			advicesView.setVisibility(View.VISIBLE);
		if (advicesMsg != null)
			advicesMsg.setVisibility(View.GONE);
	}

	/***************** abstract area *****************/

	protected abstract void onCreateAbs();

	protected abstract void init();

	protected abstract void reqAdviceDetail();

	public void progressStart() {
		CommonFc.loadingDialogOpen(this);
	}

	public void progressStop() {
		CommonFc.loadingDialogClose();
	}

	protected String getANextWeek() {
		return getAWeek(1);
	}

	protected String getAPrevWeek() {
		return getAWeek(-1);
	}

	/**
	 * Finds the shown week and returns the entry at offset prevNext. For example, with weeks [A,
	 * B, C] and B shown, -1 gives A and 1 gives C. From A, an offset of -1 goes out of range and
	 * is clamped to A.
	 */
	protected String getAWeek(int prevNext) {
		String selectedWeek = getSelectedWeek();
		ArrayList<String> weeks = getWeeks();
		for (int i = 0; i < weeks.size(); i++) {
			if (weeks.get(i).equals(selectedWeek)) {
				try {
					return weeks.get(i + prevNext);
				} catch (Exception e) {
					// out of range: clamp to the first or last week
					if (prevNext < 0) {
						return weeks.get(0);
					} else if (prevNext > 0) {
						return weeks.get(weeks.size() - 1);
					}
				}
			}
		}
		return "Week Err";
	}

	/**
	 * At the first entry of getWeeks the previous arrow is disabled and the next arrow enabled;
	 * anywhere else both are enabled.
	 */
	protected boolean isSunday(String prevWeek) {
		String sunday = getWeeks().get(0);
		if (sunday.equals(prevWeek)) {
			btnDisable(prevWeekBtn);
			btnEnable(nextWeekBtn);
			return true;
		} else {
			btnEnable(nextWeekBtn);
			btnEnable(prevWeekBtn);
			return false;
		}
	}

	/**
	 * Mirrors isSunday for the last entry of getWeeks, disabling the next arrow there.
	 */
	protected boolean isSaturday(String nextWeek) {
		String saturday = getWeeks().get(getWeeks().size() - 1);
		if (saturday.equals(nextWeek)) {
			btnDisable(nextWeekBtn);
			btnEnable(prevWeekBtn);
			return true;
		} else {
			btnEnable(prevWeekBtn);
			btnEnable(nextWeekBtn);
			return false;
		}
	}

	protected void btnEnable(View v) {
		if (v != null) {
			v.setClickable(true);
			v.setSelected(false);
			v.setAlpha(1.0f);
		}
	}

	/**
	 * The disabled look is not clickable, selected and at half opacity; btnEnable reverses all
	 * three.
	 */
	protected void btnDisable(View v) {
		if (v != null) {
			v.setClickable(false);
			v.setSelected(true);
			v.setAlpha(0.5f);
		}
	}

	/**
	 * Clearing SN, and with it adviceId, means the next instance starts with no SN and an advice
	 * id of "-1".
	 */
	public void goBack(View view) {
		super.finish();
		overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
		setSN(null);
	}

	/**
	 * Steps the date back. If the shown week is then the first entry, the step is undone with +1
	 * and no request is made; otherwise new detail is requested. The last isSunday call sets the
	 * arrow states again.
	 */
	public void weekPrev(View v) {
		setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
		if (isSunday(getSelectedWeek())) {
			setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
		} else {
			reqAdviceDetail();
		}
		isSunday(getSelectedWeek());
	}

	/**
	 * Same pattern going forward, using isSaturday and undoing the step with -1.
	 */
	public void weekNext(View v) {
		setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
		if (isSaturday(getSelectedWeek())) {
			setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
		} else {
			reqAdviceDetail();
		}
		isSaturday(getSelectedWeek());
	}
}
