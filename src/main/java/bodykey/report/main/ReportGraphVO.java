/*
 * Holds what a report card builder needs: the target container and screen width, the daily values
 * with their dates, the goal, scale values and caption texts. The card builders read it once, in
 * their constructors. The array getters and setters hand over the same array reference, so entries
 * a reader overwrites also change in the caller's array.
 */
package bodykey.report.main;

public class ReportGraphVO {

	/**
	 * Both card builders skip drawing when this is not positive; 90% of it becomes the graph
	 * width.
	 */
	private int deviceWidth; //디바이스 크기
	/**
	 * View id looked up in the activity and cast to LinearLayout.
	 */
	private int mainLayout; //그래프가 들어가는 메인 레이아웃
	/**
	 * One entry per day; readers index it from 0 to lastDay - 1 and treat values of 0 or less as
	 * no record.
	 */
	private double[] numerical; //값 
	private String unit; //단위
	/**
	 * Kept as text: the calorie card parses it as a double, and the body card converts it when
	 * unit is "lb".
	 */
	private String goalExeKcal; //목표 칼로리
	private int[] month; //월
	private int[] day; //일
	/**
	 * Loop bound for numerical, and the day count shown after the calorie card's counts.
	 */
	private int lastDay; //이번달 마지막 일
	
	private double minValue;
	private double maxValue;
	/**
	 * In the body card, zero marks no goal and forces isDouble on.
	 */
	private double mainValue;
	/**
	 * Decimal flag passed to ClsLineGraph2 by the body card.
	 */
	private boolean isDouble;
	/**
	 * Passed to ClsLineGraph by the calorie card.
	 */
	private boolean isIntGraph;
	
	/**
	 * Captions default to empty so unset ones show nothing; the calorie card calls equals("") on
	 * bottomLeftBodyMain, bottomMiddleTop and bottomRightTop, which would throw on null.
	 */
	private String topLeft = ""; //상단 좌측 메인 타이틀
	private String topLeftDescription = ""; //상단 좌측 메인 설명
	private String topRight = ""; //상단 우측 메인 타이틀
	private String bottomLeftTop = ""; //하단 좌측 상단 타이틀
	private String bottomLeftBodyMain = ""; //하단 좌측 메인 값
	private String bottomLeftBodySub = ""; //하단 좌측 서브 값

	/**
	 * A non-empty value makes the calorie card fill the middle column with its over-goal count.
	 */
	private String bottomMiddleTop = ""; //하단 중간 상단 타이틀
	private String bottomMiddleBodyMain = ""; //하단 중간 메인 값
	private String bottomMiddleBodySub = ""; //하단 중간 서브 값
	
	/**
	 * A non-empty value makes the calorie card fill the right column with the number of recorded
	 * days.
	 */
	private String bottomRightTop = ""; //하단 우측 상단 타이틀
	private String bottomRightBodyMain = ""; //하단 우측 메인 값
	private String bottomRightBodySub = ""; //하단 우측 서브 값
	
	public int getDeviceWidth() {
		return deviceWidth;
	}
	public void setDeviceWidth(int deviceWidth) {
		this.deviceWidth = deviceWidth;
	}
	public int getMainLayout() {
		return mainLayout;
	}
	public void setMainLayout(int mainLayout) {
		this.mainLayout = mainLayout;
	}
	public double[] getNumerical() {
		return numerical;
	}
	public void setNumerical(double[] numerical) {
		this.numerical = numerical;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getGoalExeKcal() {
		return goalExeKcal;
	}
	public void setGoalExeKcal(String goalExeKcal) {
		this.goalExeKcal = goalExeKcal;
	}
	public int[] getMonth() {
		return month;
	}
	public void setMonth(int[] month) {
		this.month = month;
	}
	public int[] getDay() {
		return day;
	}
	public void setDay(int[] day) {
		this.day = day;
	}
	public int getLastDay() {
		return lastDay;
	}
	public void setLastDay(int lastDay) {
		this.lastDay = lastDay;
	}
	public String getTopLeft() {
		return topLeft;
	}
	public void setTopLeft(String topLeft) {
		this.topLeft = topLeft;
	}
	public String getTopLeftDescription() {
		return topLeftDescription;
	}
	public void setTopLeftDescription(String topLeftDescription) {
		this.topLeftDescription = topLeftDescription;
	}
	public String getTopRight() {
		return topRight;
	}
	public void setTopRight(String topRight) {
		this.topRight = topRight;
	}
	public String getBottomLeftTop() {
		return bottomLeftTop;
	}
	public void setBottomLeftTop(String bottomLeftTop) {
		this.bottomLeftTop = bottomLeftTop;
	}
	public String getBottomLeftBodyMain() {
		return bottomLeftBodyMain;
	}
	public void setBottomLeftBodyMain(String bottomLeftBodyMain) {
		this.bottomLeftBodyMain = bottomLeftBodyMain;
	}
	public String getBottomLeftBodySub() {
		return bottomLeftBodySub;
	}
	public void setBottomLeftBodySub(String bottomLeftBodySub) {
		this.bottomLeftBodySub = bottomLeftBodySub;
	}
	public String getBottomMiddleTop() {
		return bottomMiddleTop;
	}
	public void setBottomMiddleTop(String bottomMiddleTop) {
		this.bottomMiddleTop = bottomMiddleTop;
	}
	public String getBottomMiddleBodyMain() {
		return bottomMiddleBodyMain;
	}
	public void setBottomMiddleBodyMain(String bottomMiddleBodyMain) {
		this.bottomMiddleBodyMain = bottomMiddleBodyMain;
	}
	public String getBottomMiddleBodySub() {
		return bottomMiddleBodySub;
	}
	public void setBottomMiddleBodySub(String bottomMiddleBodySub) {
		this.bottomMiddleBodySub = bottomMiddleBodySub;
	}
	public String getBottomRightTop() {
		return bottomRightTop;
	}
	public void setBottomRightTop(String bottomRightTop) {
		this.bottomRightTop = bottomRightTop;
	}
	public String getBottomRightBodyMain() {
		return bottomRightBodyMain;
	}
	public void setBottomRightBodyMain(String bottomRightBodyMain) {
		this.bottomRightBodyMain = bottomRightBodyMain;
	}
	public String getBottomRightBodySub() {
		return bottomRightBodySub;
	}
	public void setBottomRightBodySub(String bottomRightBodySub) {
		this.bottomRightBodySub = bottomRightBodySub;
	}
	public double getMinValue() {
		return minValue;
	}
	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}
	public double getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}
	public double getMainValue() {
		return mainValue;
	}
	public void setMainValue(double mainValue) {
		this.mainValue = mainValue;
	}
	public boolean isDouble() {
		return isDouble;
	}
	public void setDouble(boolean isDouble) {
		this.isDouble = isDouble;
	}
	public boolean isIntGraph() {
		return isIntGraph;
	}
	public void setIntGraph(boolean isIntGraph) {
		this.isIntGraph = isIntGraph;
	}
}
