/*
 * Mutable holder for one day's walking and running figures plus date and time parts, all kept as
 * strings; callers fill it through the setters and read it back through the getters, with no
 * parsing or checks in between.
 */
package bodykey.exercise.ui.graph;

public class ClsStepsDayVO {
	/**
	 * Most fields start as an empty string, so a getter on a field that was never set returns ""
	 * rather than null.
	 */
	private String MODIFY_DATE="";
	/**
	 * TIME and MINUTE have no initial value, so their getters return null until the matching
	 * setter is called.
	 */
	private String TIME;
	private String MINUTE;
	private String YEAR="";
	private String MONTH="";
	private String DAY="";
	private String WALK="";
	private String RUN="";
	private String WALK_TIME="";
	private String RUN_TIME="";
	private String WALK_KCAL="";
	private String RUN_KCAL="";
	private String WALK_DISTANCE="";
	private String RUN_DISTANCE="";

	public String getMODIFY_DATE() {
		return MODIFY_DATE;
	}
	/**
	 * Setters store whatever they receive, null included, replacing the default empty string.
	 */
	public void setMODIFY_DATE(String mODIFY_DATE) {
		MODIFY_DATE = mODIFY_DATE;
	}
	public String getTIME() {
		return TIME;
	}
	public void setTIME(String tIME) {
		TIME = tIME;
	}
	public String getMINUTE() {
		return MINUTE;
	}
	public void setMINUTE(String mINUTE) {
		MINUTE = mINUTE;
	}
	public String getYEAR() {
		return YEAR;
	}
	public void setYEAR(String yEAR) {
		YEAR = yEAR;
	}
	public String getMONTH() {
		return MONTH;
	}
	public void setMONTH(String mONTH) {
		MONTH = mONTH;
	}
	public String getDAY() {
		return DAY;
	}
	public void setDAY(String dAY) {
		DAY = dAY;
	}
	public String getWALK() {
		return WALK;
	}
	public void setWALK(String wALK) {
		WALK = wALK;
	}
	public String getRUN() {
		return RUN;
	}
	public void setRUN(String rUN) {
		RUN = rUN;
	}
	public String getWALK_TIME() {
		return WALK_TIME;
	}
	public void setWALK_TIME(String wALK_TIME) {
		WALK_TIME = wALK_TIME;
	}
	public String getRUN_TIME() {
		return RUN_TIME;
	}
	public void setRUN_TIME(String rUN_TIME) {
		RUN_TIME = rUN_TIME;
	}
	public String getWALK_KCAL() {
		return WALK_KCAL;
	}
	public void setWALK_KCAL(String wALK_KCAL) {
		WALK_KCAL = wALK_KCAL;
	}
	public String getRUN_KCAL() {
		return RUN_KCAL;
	}
	public void setRUN_KCAL(String rUN_KCAL) {
		RUN_KCAL = rUN_KCAL;
	}
	public String getWALK_DISTANCE() {
		return WALK_DISTANCE;
	}
	public void setWALK_DISTANCE(String wALK_DISTANCE) {
		WALK_DISTANCE = wALK_DISTANCE;
	}
	public String getRUN_DISTANCE() {
		return RUN_DISTANCE;
	}
	public void setRUN_DISTANCE(String rUN_DISTANCE) {
		RUN_DISTANCE = rUN_DISTANCE;
	}
}
