/*
 * Serializable holder for one user's app settings: user id, country, language, app version, kind,
 * food database choice, the height, weight and calorie units, a BMI entry and a privacy flag.
 * Every value except the flag is a String, and the accessors do no checking.
 */
package bodykey.base.interfaces;

import java.io.Serializable;

public class SettingInfoVO implements Serializable {

	/**
	 * A fixed serialVersionUID keeps older serialized settings readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -6688304928207477351L;
	
	private String UID;
	private String Country;
	private String Language;
	private String AppVersion;
	private String Kind;
	private String FoodDB;
	/**
	 * The three unit fields are free text; nothing here restricts them to known units.
	 */
	private String HeightUnit;
	private String WeightUnit;
	private String CalorieUnit;
	private String BMI_ST;
	/**
	 * Defaults to false until setIsPrivacy is called.
	 */
	private boolean IsPrivacy;
	
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getCountry() {
		return Country;
	}
	public void setCountry(String country) {
		Country = country;
	}
	public String getLanguage() {
		return Language;
	}
	public void setLanguage(String language) {
		Language = language;
	}
	public String getAppVersion() {
		return AppVersion;
	}
	public void setAppVersion(String appVersion) {
		AppVersion = appVersion;
	}
	public String getKind() {
		return Kind;
	}
	public void setKind(String kind) {
		Kind = kind;
	}
	public String getFoodDB() {
		return FoodDB;
	}
	public void setFoodDB(String foodDB) {
		FoodDB = foodDB;
	}
	public String getHeightUnit() {
		return HeightUnit;
	}
	public void setHeightUnit(String heightUnit) {
		HeightUnit = heightUnit;
	}
	public String getWeightUnit() {
		return WeightUnit;
	}
	public void setWeightUnit(String weightUnit) {
		WeightUnit = weightUnit;
	}
	public String getCalorieUnit() {
		return CalorieUnit;
	}
	public void setCalorieUnit(String calorieUnit) {
		CalorieUnit = calorieUnit;
	}
	public String getBMI_ST() {
		return BMI_ST;
	}
	public void setBMI_ST(String bMI_ST) {
		BMI_ST = bMI_ST;
	}
	public boolean getIsPrivacy() {
		return IsPrivacy;
	}
	public void setIsPrivacy(boolean isPrivacy) {
		IsPrivacy = isPrivacy;
	}
	
	
	
	
}
