/*
 * Holds one food entry as plain strings: its name, meal time, three nutrient amounts, energy,
 * quantity, unit, serial, code, weight and input type. It does no parsing or checking, so any
 * value, null included, is stored as given. Readers such as the list adapter must parse numbers
 * themselves and expect the fields they read to be set.
 */
package bodykey.nutrition.ui.foodadd;

public class FoodItemDetails {

    private String foodName;
    private String newType;
    private String mealTime;
    /**
     * Stored as text and never converted here, like car and fat below.
     */
    private String pro;
    private String car;
    private String fat;

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getPro() {
        return pro;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public String getFat() {
        return fat;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    /**
     * Passed with foodSN to the fragment's foodDelete when a row's delete button is tapped.
     */
    private String foodCode;
    /**
     * The list adapter treats exactly "0" as no energy and otherwise parses this as a float, so it
     * must be non-null before a row is bound.
     */
    private String foodKcal;
    /**
     * The list adapter calls contains on this while binding, so it must be non-null before the
     * item reaches a list.
     */
    private String foodQuan;
    private String foodQuanFactor;
    private String foodUnit;
    /**
     * Passed with foodCode to foodDelete to pick the entry to remove.
     */
    private String foodSN;
    private String foodWeight;
    private String inputType;

    public String getFoodSN() {
        return foodSN;
    }

    public void setFoodSN(String foodSN) {
        this.foodSN = foodSN;
    }

    public String getMealTime() {
        return mealTime;
    }

    public void setMealTime(String mealTime) {
        this.mealTime = mealTime;
    }

    public String getFoodUnit() {
        return foodUnit;
    }

    public void setFoodUnit(String foodUnit) {
        this.foodUnit = foodUnit;
    }

    public String getFoodCode() {
        return foodCode;
    }

    public void setFoodCode(String foodCode) {
        this.foodCode = foodCode;
    }

    public String getFoodKcal() {
        return foodKcal;
    }

    public void setFoodKcal(String foodKcal) {
        this.foodKcal = foodKcal;
    }

    public String getFoodQuan() {
        return foodQuan;
    }

    public void setFoodQuan(String foodQuan) {
        this.foodQuan = foodQuan;
    }

    public String getFoodQuanFactor() {
        return foodQuanFactor;
    }

    public void setFoodQuanFactor(String foodQuanFactor) {
        this.foodQuanFactor = foodQuanFactor;
    }

    public String getFoodName() {
        return foodName;
    }

    public void setFoodName(String foodName) {
        this.foodName = foodName;
    }

    public String getNewType() {
        return newType;
    }

    public void setNewType(String newType) {
        this.newType = newType;
    }

    public String getFoodWeight() {
        return foodWeight;
    }

    public void setFoodWeight(String foodWeight) {
        this.foodWeight = foodWeight;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}
