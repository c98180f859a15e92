/*
 * Gson-filled row with plain getters and setters. All server values stay as strings, and open is
 * local list state that never comes from the reply's meaning.
 */
package bodykey.exercise.ui.stepadd;

/**
 * One earlier day's exercises offered for import (SportsAddRecentActivity,
 * SportsAddAdviceActivity). Gson fills it from the "Data" list of Exe_GetPrevNextExeList /
 * Exe_GetPrevNextAdviceExeList, so the field names are the server's keys. "open" is only the
 * row's expanded state in the list.
 */
public class SportsHistoryVO {
	/**
	 * The date parts are kept as the strings the server sends, not parsed into a date. A missing
	 * key leaves null.
	 */
	private String Year;
	private String Month;
	private String Day;
	private String ExeName;
	/**
	 * The calorie value is kept as text, so callers must parse it before doing any arithmetic.
	 */
	private String ExeKcal;

	/**
	 * Starts collapsed. Gson runs the default constructor, so this default holds unless the JSON
	 * has an open key.
	 */
	private boolean open = false;

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}

	public String getMonth() {
		return Month;
	}

	public void setMonth(String month) {
		Month = month;
	}

	public String getDay() {
		return Day;
	}

	public void setDay(String day) {
		Day = day;
	}

	public String getExeName() {
		return ExeName;
	}

	public void setExeName(String exeName) {
		ExeName = exeName;
	}

	public String getExeKcal() {
		return ExeKcal;
	}

	public void setExeKcal(String exeKcal) {
		ExeKcal = exeKcal;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
