/*
 * Abstract base for weekly food-advice screens: onCreate sets up resources and then runs the
 * subclass hooks onCreateAbs and init in that order, and each onResume calls reqAdviceDetail to
 * reload. A selected day, a yyyyMMdd string, is kept per instance and moved one day at a time by
 * weekPrev and weekNext. The week label shown in tvMainBarWeek is matched against Util.getWeeks to
 * decide whether the previous or next button is dimmed. SN and adviceId are static, so every
 * instance shares them until goBack clears them.
 */
package bodykey.assesment.food;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public abstract class FoodAdviceActivity extends FoodBaseActivity {

	/**
	 * Static and shared across instances; setSN also overwrites adviceId, so setting a serial
	 * number replaces any advice id set before it.
	 */
	private static String SN;
	private static String adviceId;
	/**
	 * Filled from preferences on the first getUid call and reused afterwards.
	 */
	private String myUid;

	protected View advicesView;
	protected View advicesMsg;
	protected View llSetAdvice;
	protected LinearLayout advicesViewOuter;
	protected TextView tabExercise;
	protected TextView tvMainBarWeek;
	protected TextView txt_year;
	protected BaseAdapter advicesAdapter;
	protected ImageButton prevWeekBtn, nextWeekBtn;

	/**
	 * Null until first set or read; getSelectYYYYMMDD then falls back to today's date.
	 */
	private String selectYYYYMMDD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses can rely on resources being set and onCreateAbs having run before init is
		// called.
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		CommonFc.SetResources(this);
		this.onCreateAbs();
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so the advice data is
		// reloaded whenever the screen returns.
		reqAdviceDetail();
	}

	protected abstract void reqAdviceDetail();

	protected abstract void onCreateAbs();

	protected abstract void init();

	public String getUid() {
		if (myUid != null) {
			return myUid;
		} else {
			this.myUid = NemoPreferManager.getMyUID(this);
		}
		return myUid;
	}

	public static String getSN() {
		return SN;
	}

	public static void setSN(String _SN) {
		SN = _SN;
		setAdviceId(SN);
	}

	public static void setAdviceId(String _adviceId) {
		adviceId = _adviceId;
	}

	public String getAdviceId() {
		// Returns "-1" when nothing was set, which includes after goBack, because setSN(null) also
		// nulls adviceId.
		if (adviceId == null) {
			adviceId = "-1";
		}
		return adviceId;
	}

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

	protected String setSelectYYYYMMDD(String YYYYMMDD,int plusMinusDay) {
		// Stores the shifted day so later reads of getSelectYYYYMMDD see it.
		selectYYYYMMDD = Util.getSelectYYYYMMDD(YYYYMMDD,plusMinusDay);
		return selectYYYYMMDD;
	}

	protected String getSelectYYYYMMDD(){
		if(selectYYYYMMDD != null){
			return selectYYYYMMDD;
		}else{
			this.selectYYYYMMDD = getTodayYYYYMMDD();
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
	 * Matches the label currently displayed, not the selected date; a label not found in getWeeks
	 * yields "Week Err".
	 */
	public String getSelectedWeek() {
		ArrayList<String> weeks = getWeeks();
		String weekInView = tvMainBarWeek.getText() + "";
		for (String s : weeks) {
			if (s.equals(weekInView)) {
				return s;
			}
		}
		return "Week Err";
	}

	/**
	 * Shows the message and setup panels and hides the list; showAdviceList does the reverse, and
	 * views that are still null are skipped.
	 */
	protected void showAdviceMsg() {
		if (advicesView != null) {
			advicesView.setVisibility(View.GONE);
		}

		if (advicesMsg != null) {
			advicesMsg.setVisibility(View.VISIBLE);
		}

		if (llSetAdvice != null) {
			llSetAdvice.setVisibility(View.VISIBLE);
		}
	}

	protected void showAdviceList() {
		if (advicesView != null) {
			advicesView.setVisibility(View.VISIBLE);
		}

		if (advicesMsg != null) {
			advicesMsg.setVisibility(View.GONE);
		}

		if (llSetAdvice != null) {
			llSetAdvice.setVisibility(View.GONE);
		}
	}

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
	 * Returns the neighbour of the displayed week, clamped at the ends: with weeks [A,B,C] and C
	 * shown, +1 hits index 3, the exception is caught and C is returned; with A shown, -1 returns
	 * A.
	 */
	protected String getAWeek(int prevNext) {
		String selectedWeek = getSelectedWeek();

		ArrayList<String> weeks = getWeeks();
		for (int i = 0; i < weeks.size(); i++) {
			if (weeks.get(i).equals(selectedWeek)) {
				try {
					return weeks.get(i + prevNext);
				} catch (Exception e) {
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
	 * The first entry of getWeeks counts as the earliest week; reaching it dims the previous
	 * button, and otherwise both buttons are enabled.
	 */
	protected boolean isSunday(String prevWeek){
		boolean isFirstWeek = false;
		String sunday = getWeeks().get(0);
		if(sunday.equals(prevWeek)) {
			btnDisable(prevWeekBtn);
			btnEnable(nextWeekBtn);
			isFirstWeek = true;
		}else{
			btnEnable(nextWeekBtn);
			btnEnable(prevWeekBtn);
		}
		return isFirstWeek;
	}

	protected boolean isSaturday(String nextWeek){
		boolean isLastWeek = false;
		// The last entry of getWeeks counts as the latest week; reaching it dims the next button,
		// and otherwise both are enabled.
		String saturday = getWeeks().get(getWeeks().size() - 1);
		if(saturday.equals(nextWeek)) {
			btnDisable(nextWeekBtn);
			btnEnable(prevWeekBtn);
			isLastWeek = true;
		}else{
			btnEnable(prevWeekBtn);
			btnEnable(nextWeekBtn);
		}
		return isLastWeek;
	}

	/**
	 * Enabled means clickable, not selected and fully opaque; btnDisable sets the opposite with
	 * half alpha.
	 */
	protected void btnEnable(View v){
		if(v != null){
			v.setClickable(true);
			v.setSelected(false);
			v.setAlpha(1.0f);
		}
	}

	protected void btnDisable(View v){
		if(v != null) {
			v.setClickable(false);
			v.setSelected(true);
			v.setAlpha(0.5f);
		}
	}

	public void goBack(View view) {
		super.finish();
		// Clearing SN after finishing also resets adviceId, so the next screen starts without a
		// leftover advice id.
		setSN(null);
	}

	public void weekPrev(View v) {
		// Steps back one day; if the displayed week is the first one, the step is undone and no
		// request is sent.
		setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
		if(isSunday(getSelectedWeek())) {
			setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
		} else {
			reqAdviceDetail();
		}

		// Re-evaluates the button states against the label once more after the step.
		isSunday(getSelectedWeek());
	}

	public void weekNext(View v) {
		// Both dates are compared as integers, so moving forward is allowed only while the
		// selected day is earlier than today.
		int today = Integer.parseInt(getTodayYYYYMMDD());
		int selectDay = Integer.parseInt(getSelectYYYYMMDD());
		if(today >= selectDay + 1){
			setSelectYYYYMMDD(getSelectYYYYMMDD(), 1);
			if(isSaturday(getSelectedWeek())) {
				setSelectYYYYMMDD(getSelectYYYYMMDD(), -1);
			} else {
				reqAdviceDetail();
			}

			// Re-evaluates the button states against the label once more after the step.
			isSaturday(getSelectedWeek());
		}

	}

	/**
	 * 이번주 일요일 날짜가 아니면 에러
	 * 이번주 토요일 날짜가 아니면 에러
	 */
	public boolean isValidDate(String Date, boolean bNext){
		// nAddDay is 1 to target Sunday or 7 to target Saturday of the current week, given
		// Calendar's Sunday=1 to Saturday=7 numbering.
		boolean bRet = false;
		int        nAddDay  = 1;

		if ( bNext ) {
			nAddDay = 7;
		}

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		try {
			date = simpleDateFormat.parse(getTodayYYYYMMDD());
		} catch (Exception ex){}

		Calendar cal = Calendar.getInstance(Locale.KOREA);
		cal.setTime(date);
		// For a Wednesday (day 4), bNext false adds 1-4 = -3 days to reach Sunday, and bNext true
		// adds 7-4 = +3 days to reach Saturday.
		cal.add(Calendar.DAY_OF_MONTH, nAddDay - cal.get(Calendar.DAY_OF_WEEK));

		String CompareDate = simpleDateFormat.format(cal.getTime());

		// Date must be a numeric yyyyMMdd string, since parseInt throws on anything else.
		int iDate = Integer.parseInt(Date);
		int iCompDate = Integer.parseInt(CompareDate);

		// With bNext, the date is valid up to this week's Saturday; otherwise it is valid from
		// this week's Sunday onwards.
		if ( bNext ) {
			if ( iDate <= iCompDate ) {
				bRet = true;
			}
		}
		else {
			if ( iDate >= iCompDate ) {
				bRet = true;
			}
		}

		return bRet;
	}
}
