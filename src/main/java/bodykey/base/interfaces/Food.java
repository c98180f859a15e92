/*
 * Mutable bean holding one food record: its codes, category flag strings, name, serving unit,
 * weight and nutrient amounts. Every field has a getter and setter that store or return the value
 * unchanged, with no validation or conversion. Unset numeric fields read as 0 and unset strings as
 * null.
 */
package bodykey.base.interfaces;

public class Food {
	/**
	 * As an int this reads 0 until set, so an unset record cannot be told apart from one whose
	 * number really is 0.
	 */
	private int SN;
	private String FoodCode;
	/**
	 * 식품코드. 1/2/5
	 */
	private String FoodCodeUnit;
	/**
	 * These five flags are plain Strings, and nothing here limits them to particular values, so
	 * callers must agree on the encoding.
	 */
	private String isCrl;
	private String isVeg;
	private String isMet;
	private String isMlk;
	private String isFts;
	private String FoodName;
	private String Unit;
	private String UnitDetail;
	/**
	 * Kept as a String, unlike the float nutrient fields, so any arithmetic with it needs parsing
	 * by the caller first.
	 */
	private String UnitFac;
	/**
	 * Weight and the nutrient floats below default to 0f, so a missing value looks the same as a
	 * measured zero.
	 */
	private float Weight;
	private float Kcal;
	private float Car;
	/**
	 * Total Dietary Fiber.
	 */
	private float Tdf;
	private float Pro;
	private float Fat;
	/**
	 * Saturated Fatty Acids. for 구성 성분.
	 */
	private float SFA;
	/**
	 * Unsaturated Fatty Acids. for 구성 성분.
	 */
	private float UFA;
	/**
	 * Trans Fatty Acids
	 */
	private String isTFA;
	/**
	 * As with the other floats, any unit or scale for this value is left to the code that fills
	 * it.
	 */
	private float CHOLE;
	private float Ca;
	private float Na;
	private float K;
	/**
	 * Glycemic Index. 음식종류별 혈당지수
	 */
	private float GI;
	private String isTsg;
	/**
	 * Stored as raw text; no date parsing or format check happens here.
	 */
	private String ModifyDate;
	private String isUpdate;
	/**
	 * Any int is accepted, including negatives; nothing here increments it.
	 */
	private int saveCnt;

	public int getSN() {
		return SN;
	}

	/**
	 * Capitalized fields differ from their parameters by case, so assignment works without this;
	 * lowercase fields such as isCrl need this. to avoid assigning the parameter to itself.
	 */
	public void setSN(int sN) {
		SN = sN;
	}

	public String getFoodCode() {
		return FoodCode;
	}

	public void setFoodCode(String foodCode) {
		FoodCode = foodCode;
	}

	public String getFoodCodeUnit() {
		return FoodCodeUnit;
	}

	public void setFoodCodeUnit(String foodCodeUnit) {
		FoodCodeUnit = foodCodeUnit;
	}

	public String getIsCrl() {
		return isCrl;
	}

	public void setIsCrl(String isCrl) {
		this.isCrl = isCrl;
	}

	public String getIsVeg() {
		return isVeg;
	}

	public void setIsVeg(String isVeg) {
		this.isVeg = isVeg;
	}

	public String getIsMet() {
		return isMet;
	}

	public void setIsMet(String isMet) {
		this.isMet = isMet;
	}

	public String getIsMlk() {
		return isMlk;
	}

	public void setIsMlk(String isMlk) {
		this.isMlk = isMlk;
	}

	public String getIsFts() {
		return isFts;
	}

	public void setIsFts(String isFts) {
		this.isFts = isFts;
	}

	public String getFoodName() {
		return FoodName;
	}

	public void setFoodName(String foodName) {
		FoodName = foodName;
	}

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}

	public String getUnitDetail() {
		return UnitDetail;
	}

	public void setUnitDetail(String unitDetail) {
		UnitDetail = unitDetail;
	}

	public float getWeight() {
		return Weight;
	}

	public void setWeight(float weight) {
		Weight = weight;
	}

	public float getKcal() {
		return Kcal;
	}

	public void setKcal(float kcal) {
		Kcal = kcal;
	}

	public float getCar() {
		return Car;
	}

	public void setCar(float car) {
		Car = car;
	}

	public float getTdf() {
		return Tdf;
	}

	public void setTdf(float tdf) {
		Tdf = tdf;
	}

	public float getPro() {
		return Pro;
	}

	public void setPro(float pro) {
		Pro = pro;
	}

	public float getFat() {
		return Fat;
	}

	public void setFat(float fat) {
		Fat = fat;
	}

	public float getSFA() {
		return SFA;
	}

	public void setSFA(float sFA) {
		SFA = sFA;
	}

	public float getUFA() {
		return UFA;
	}

	public void setUFA(float uFA) {
		UFA = uFA;
	}

	public float getCHOLE() {
		return CHOLE;
	}

	public void setCHOLE(float cHOLE) {
		CHOLE = cHOLE;
	}

	public float getCa() {
		return Ca;
	}

	public void setCa(float ca) {
		Ca = ca;
	}

	public float getNa() {
		return Na;
	}

	public void setNa(float na) {
		Na = na;
	}

	public float getK() {
		return K;
	}

	public void setK(float k) {
		K = k;
	}

	public float getGI() {
		return GI;
	}

	public void setGI(float gI) {
		GI = gI;
	}

	public String getIsTsg() {
		return isTsg;
	}

	public void setIsTsg(String isTsg) {
		this.isTsg = isTsg;
	}

	public String getIsTFA() {
		return isTFA;
	}

	public void setIsTFA(String isTFA) {
		this.isTFA = isTFA;
	}

	public String getModifyDate() {
		return ModifyDate;
	}

	public void setModifyDate(String modifyDate) {
		ModifyDate = modifyDate;
	}

	public String getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public int getSaveCnt() {
		return saveCnt;
	}

	public void setSaveCnt(int saveCnt) {
		this.saveCnt = saveCnt;
	}

	public String getUnitFac() {
		return UnitFac;
	}

	public void setUnitFac(String unitFac) {
		UnitFac = unitFac;
	}
}
