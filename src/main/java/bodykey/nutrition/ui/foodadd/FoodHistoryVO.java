/*
 * Holds one past meal as strings: the date parts, the food name and its kcal. It also carries a
 * display-only "open" flag that starts false. The fields keep the server's capitalised names
 * because Gson matches keys to field names.
 */
package bodykey.nutrition.ui.foodadd;

/**
 * One earlier meal offered for import (FoodAddRecentActivity, FoodAddAdviceActivity). Gson fills
 * it from the "Data" list of Food_GetPrevNextMealList / Food_GetPrevNextAdviceMealList, so the
 * field names are the server's keys. "open" is only the row's expanded state in the list.
 */
public class FoodHistoryVO {
	private String Year;
	private String Month;
	private String Day;
	private String FoodName;
	/**
	 * Kept as a String; code that needs a number must parse it.
	 */
	private String FoodKcal;

	/**
	 * Starts false, so every row starts collapsed until the list sets it.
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

	public String getFoodName() {
		return FoodName;
	}

	public void setFoodName(String foodName) {
		FoodName = foodName;
	}

	public String getFoodKcal() {
		return FoodKcal;
	}

	public void setFoodKcal(String foodKcal) {
		FoodKcal = foodKcal;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
