/*
 * Holds the values for one report as text, with nothing computed here. Lists of strings for food,
 * exercise, dates, several body measures, calorie counts and the WED and INLL series sit next to
 * single strings for indexes, goals, sums, averages, previous values and changes. Every field
 * starts null and changes only through its setter, which stores the argument as given; each getter
 * returns the stored value. Lists are held by reference, so a list passed in or read out is shared
 * with the caller. No field depends on another, so callers must fill a series, its indexes and its
 * totals together themselves.
 */
package bodykey.report.main;

import java.util.ArrayList;

/**
 * The class declares no constructor, so it has only the implicit no-argument one and an empty
 * instance has every field null until a setter runs.
 */
public class ReportVO {
   
   /**
    * Read and written only through getUID and setUID; nothing in this class checks that it is
    * non-null or non-empty.
    */
   private String UID;
   
   /*======================================================
    * 
    * 음식 집계 데이터
    * 
    *======================================================*/

   private ArrayList<String> FoodData;
   /**
    * Kept as text, like every index in this class, and never parsed or checked against FoodData,
    * so a value of "7" beside a five-element list is stored unchanged.
    */
   private String FoodMaxIndex;
   private String FoodMinIndex;
   /**
    * A single string, separate from the FoodData list; no comparison between goal and data happens
    * here.
    */
   private String FoodDataGoal;
   
   /*======================================================
    * 
    * 운동 집계 데이터
    * 
    *======================================================*/
   
   private ArrayList<String> ExeData;
   /**
    * Follows the same pattern as the food fields: the index strings are not derived from ExeData
    * and can fall out of step with it if only one is updated.
    */
   private String ExeMaxIndex;
   private String ExeMinIndex;
   private String ExeDataGoal;
   
   /*======================================================
    * 
    * 기초데이터 아이디, 날짜
    * 
    *======================================================*/
   
   private ArrayList<String> DateTxt;
   
   /*======================================================
    * 
    * 기초데이터 아이디, 몸무게
    * 
    *======================================================*/
   
   private ArrayList<String> WT;
   /**
    * Spelled Wt here but WT for the list, so the accessors are getWtMaxIndex and getWT; searches
    * for one spelling miss the other.
    */
   private String WtMaxIndex;
   private String WtMinIndex;
   
   /**
    * SMM, BFM, PBF, BMI and VFALevel each repeat the same trio of a list plus max and min index
    * strings, with no shared type. A new series of this shape needs its own three fields and six
    * accessors.
    */
   private ArrayList<String> SMM;
   private String SMMMaxIndex;
   private String SMMMinIndex;

   private ArrayList<String> BFM;
   private String BFMMaxIndex;
   private String BFMMinIndex;
   
   private ArrayList<String> PBF;
   private String PBFMaxIndex;
   private String PBFMinIndex;
   
   private ArrayList<String> BMI;
   private String BMIMaxIndex;
   private String BMIMinIndex;
   
   private ArrayList<String> VFALevel;
   private String VFALevelMaxIndex;
   private String VFALevelMinIndex;
   
   /**
    * Unlike the body-measure series this is one string, not a list; WalkGoal further down is the
    * only other walk field.
    */
   private String Walk;

   /**
    * These extreme values are stored apart from the MaxIndex strings and the lists above. Setting
    * WT, for example, leaves MaxWT as it was, so a caller that changes one must also set the
    * other.
    */
   private String MaxWT;
   private String MaxSMM;
   private String MaxBFM;
   private String MaxPBF;
   private String MaxBMI;
   /**
    * Named Level, not VFALevel, so its accessors are getMaxLevel and setMaxLevel; the same holds
    * for MinLevel and PrevLevel.
    */
   private String MaxLevel;
   
   private String MinWT;
   private String MinSMM;
   private String MinBFM;
   private String MinPBF;
   private String MinBMI;
   private String MinLevel;
   
   /**
    * A single date string for the whole Prev group below it, not one date per measure.
    */
   private String PrevDatetimes;
   private String PrevWT;
   private String PrevSMM;
   private String PrevBFM;
   private String PrevPBF;
   private String PrevBMI;
   private String PrevLevel;
   
   /**
    * Food and exercise carry their own previous date and calorie strings, separate from
    * PrevDatetimes.
    */
   private String PrevFoodDate;
   private String PrevExeDate;
   private String PrevFoodKcal;
   private String PrevExeKcal;
   
   /*======================================================
    * 
    * 칼로리토탈
    * 
    *======================================================*/
   
   private ArrayList<String> KcalCount;
   private String KcalCountMaxIndex;
   private String KcalCountMinIndex;
   /**
    * Sum, average and day count are stored as given and never computed from KcalCount. With a list
    * of "100" and "100", a sum set to "300" stays "300", and callers doing arithmetic must parse
    * the text and handle null.
    */
   private String KcalCountSum;
   private String KcalCountAvg;
   private String KcalCountDays;
   private String PrevKcalCount;
   
   /**
    * Paired by name with Walk; both are plain strings, and no goal check happens here.
    */
   private String WalkGoal;
   
   /**
    * The i-prefixed fields give accessors named getiWT and setiWT, with a lower-case i, which
    * callers must match exactly.
    */
   private String iWT; //  기초데이터 변화량
   private String iSMM; 
   private String iBFM; 
   private String iPBF; 
   private String iBMI;
   
   private String FoodSum;
   private String FoodAvg;
   /**
    * Spelled Succes in both the field and its accessors, so renaming it means changing
    * getFoodSucces, setFoodSucces and every caller together; ExeSucces is the same.
    */
   private String FoodSucces;
   private String FoodDays;
   
   private String ExeSum;
   private String ExeAvg;
   private String ExeSucces;
   private String ExeDays;
   
   /**
    * Two independent strings; nothing here compares or orders them.
    */
   private String LastDay;
   private String CurrentDay;
   
   /**
    * Unlike the earlier measures, WED keeps its change, previous, max and min values beside its
    * list. Those four fields start with a lower-case letter, while the list and index fields do
    * not.
    */
   private ArrayList<String> WED;
   private String WEDMaxIndex;
   private String WEDMinIndex;
   private String iWED;
   private String prevWED;
   private String maxWED;
   private String minWED;
   
   /**
    * Mirrors the WED block field for field, so a change to one layout is usually needed in the
    * other to keep the accessors matching.
    */
   private ArrayList<String> INLL;
   private String INLLMaxIndex;
   private String INLLMinIndex;
   private String iINLL;
   private String prevINLL;
   private String maxINLL;
   private String minINLL;
   
   /***************************************************************/
   /***********************getter setter***************************/
   /***************************************************************/

   public String getUID() {
      return UID;
   }


   /**
    * The parameter uID differs from the field UID only in case, so the plain assignment reaches
    * the field without this.
    */
   public void setUID(String uID) {
      UID = uID;
   }


   /**
    * Returns the stored list itself, so adding to or removing from the result changes this
    * object's data.
    */
   public ArrayList<String> getFoodData() {
      return FoodData;
   }

   /**
    * Keeps the caller's list object rather than a copy, so later edits to that list show up here;
    * null is accepted and stored.
    */
   public void setFoodData(ArrayList<String> foodData) {
      FoodData = foodData;
   }

   public String getFoodMaxIndex() {
      return FoodMaxIndex;
   }

   public void setFoodMaxIndex(String foodMaxIndex) {
      FoodMaxIndex = foodMaxIndex;
   }

   public String getFoodMinIndex() {
      return FoodMinIndex;
   }

   public void setFoodMinIndex(String foodMinIndex) {
      FoodMinIndex = foodMinIndex;
   }

   public String getFoodDataGoal() {
      return FoodDataGoal;
   }

   public void setFoodDataGoal(String foodDataGoal) {
      FoodDataGoal = foodDataGoal;
   }

   public ArrayList<String> getExeData() {
      return ExeData;
   }

   public void setExeData(ArrayList<String> exeData) {
      ExeData = exeData;
   }

   public String getExeMaxIndex() {
      return ExeMaxIndex;
   }

   public void setExeMaxIndex(String exeMaxIndex) {
      ExeMaxIndex = exeMaxIndex;
   }

   public String getExeMinIndex() {
      return ExeMinIndex;
   }

   public void setExeMinIndex(String exeMinIndex) {
      ExeMinIndex = exeMinIndex;
   }

   public String getExeDataGoal() {
      return ExeDataGoal;
   }

   public void setExeDataGoal(String exeDataGoal) {
      ExeDataGoal = exeDataGoal;
   }

   public ArrayList<String> getDateTxt() {
      return DateTxt;
   }

   public void setDateTxt(ArrayList<String> dateTxt) {
      DateTxt = dateTxt;
   }

   
   /**
    * Shares its list with the caller in the same way as getFoodData.
    */
   public ArrayList<String> getWT() {
      return WT;
   }
   
   /**
    * Replaces the list only; WtMaxIndex, WtMinIndex, MaxWT, MinWT and iWT keep their old values.
    */
   public void setWT(ArrayList<String> wT) {
      WT = wT;
   }

   public String getWtMaxIndex() {
      return WtMaxIndex;
   }

   public void setWtMaxIndex(String wtMaxIndex) {
      WtMaxIndex = wtMaxIndex;
   }

   public String getWtMinIndex() {
      return WtMinIndex;
   }

   public void setWtMinIndex(String wtMinIndex) {
      WtMinIndex = wtMinIndex;
   }

   public ArrayList<String> getSMM() {
      return SMM;
   }
   
   public void setSMM(ArrayList<String> sMM) {
      SMM = sMM;
   }

   public String getSMMMaxIndex() {
      return SMMMaxIndex;
   }

   public void setSMMMaxIndex(String sMMMaxIndex) {
      SMMMaxIndex = sMMMaxIndex;
   }

   public String getSMMMinIndex() {
      return SMMMinIndex;
   }

   public void setSMMMinIndex(String sMMMinIndex) {
      SMMMinIndex = sMMMinIndex;
   }

   public ArrayList<String> getBFM() {
      return BFM;
   }

   public void setBFM(ArrayList<String> bFM) {
      BFM = bFM;
   }

   public String getBFMMaxIndex() {
      return BFMMaxIndex;
   }

   public void setBFMMaxIndex(String bFMMaxIndex) {
      BFMMaxIndex = bFMMaxIndex;
   }

   public String getBFMMinIndex() {
      return BFMMinIndex;
   }

   public void setBFMMinIndex(String bFMMinIndex) {
      BFMMinIndex = bFMMinIndex;
   }

   public ArrayList<String> getPBF() {
      return PBF;
   }

   public void setPBF(ArrayList<String> pBF) {
      PBF = pBF;
   }

   public String getPBFMaxIndex() {
      return PBFMaxIndex;
   }

   public void setPBFMaxIndex(String pBFMaxIndex) {
      PBFMaxIndex = pBFMaxIndex;
   }

   public String getPBFMinIndex() {
      return PBFMinIndex;
   }

   public void setPBFMinIndex(String pBFMinIndex) {
      PBFMinIndex = pBFMinIndex;
   }

   public ArrayList<String> getBMI() {
      return BMI;
   }

   public void setBMI(ArrayList<String> bMI) {
      BMI = bMI;
   }

   public String getBMIMaxIndex() {
      return BMIMaxIndex;
   }

   public void setBMIMaxIndex(String bMIMaxIndex) {
      BMIMaxIndex = bMIMaxIndex;
   }

   public String getBMIMinIndex() {
      return BMIMinIndex;
   }

   public void setBMIMinIndex(String bMIMinIndex) {
      BMIMinIndex = bMIMinIndex;
   }

   public ArrayList<String> getVFALevel() {
      return VFALevel;
   }

   public void setVFALevel(ArrayList<String> vFALevel) {
      VFALevel = vFALevel;
   }

   public String getVFALevelMaxIndex() {
      return VFALevelMaxIndex;
   }

   public void setVFALevelMaxIndex(String vFALevelMaxIndex) {
      VFALevelMaxIndex = vFALevelMaxIndex;
   }

   public String getVFALevelMinIndex() {
      return VFALevelMinIndex;
   }

   public void setVFALevelMinIndex(String vFALevelMinIndex) {
      VFALevelMinIndex = vFALevelMinIndex;
   }

   public String getWalk() {
      return Walk;
   }

   public void setWalk(String walk) {
      Walk = walk;
   }

   public String getMaxWT() {
      return MaxWT;
   }

   public void setMaxWT(String maxWT) {
      MaxWT = maxWT;
   }
   
   public String getMaxSMM() {
      return MaxSMM;
   }
   
   public void setMaxSMM(String maxSMM) {
      MaxSMM = maxSMM;
   }

   public String getMaxBFM() {
      return MaxBFM;
   }

   public void setMaxBFM(String maxBFM) {
      MaxBFM = maxBFM;
   }

   public String getMaxPBF() {
      return MaxPBF;
   }

   public void setMaxPBF(String maxPBF) {
      MaxPBF = maxPBF;
   }

   public String getMaxBMI() {
      return MaxBMI;
   }

   public void setMaxBMI(String maxBMI) {
      MaxBMI = maxBMI;
   }

   public String getMaxLevel() {
      return MaxLevel;
   }

   public void setMaxLevel(String maxLevel) {
      MaxLevel = maxLevel;
   }

   public String getMinWT() {
      return MinWT;
   }

   public void setMinWT(String minWT) {
      MinWT = minWT;
   }
   
   public String getMinSMM() {
      return MinSMM;
   }
   
   public void setMinSMM(String minSMM) {
      MinSMM = minSMM;
   }
   
   public String getMinBFM() {
      return MinBFM;
   }

   public void setMinBFM(String minBFM) {
      MinBFM = minBFM;
   }

   public String getMinPBF() {
      return MinPBF;
   }

   public void setMinPBF(String minPBF) {
      MinPBF = minPBF;
   }

   public String getMinBMI() {
      return MinBMI;
   }

   public void setMinBMI(String minBMI) {
      MinBMI = minBMI;
   }

   public String getMinLevel() {
      return MinLevel;
   }

   public void setMinLevel(String minLevel) {
      MinLevel = minLevel;
   }

   public String getPrevDatetimes() {
      return PrevDatetimes;
   }

   public void setPrevDatetimes(String prevDatetimes) {
      PrevDatetimes = prevDatetimes;
   }

   public String getPrevWT() {
      return PrevWT;
   }

   public void setPrevWT(String prevWT) {
      PrevWT = prevWT;
   }
   
   public String getPrevSMM() {
      return PrevSMM;
   }
   
   public void setPrevSMM(String prevSMM) {
      PrevSMM = prevSMM;
   }

   public String getPrevBFM() {
      return PrevBFM;
   }

   public void setPrevBFM(String prevBFM) {
      PrevBFM = prevBFM;
   }

   public String getPrevPBF() {
      return PrevPBF;
   }

   public void setPrevPBF(String prevPBF) {
      PrevPBF = prevPBF;
   }

   public String getPrevBMI() {
      return PrevBMI;
   }

   public void setPrevBMI(String prevBMI) {
      PrevBMI = prevBMI;
   }

   public String getPrevLevel() {
      return PrevLevel;
   }

   public void setPrevLevel(String prevLevel) {
      PrevLevel = prevLevel;
   }

   public String getPrevFoodDate() {
      return PrevFoodDate;
   }

   public void setPrevFoodDate(String prevFoodDate) {
      PrevFoodDate = prevFoodDate;
   }

   public String getPrevExeDate() {
      return PrevExeDate;
   }

   public void setPrevExeDate(String prevExeDate) {
      PrevExeDate = prevExeDate;
   }

   public String getPrevFoodKcal() {
      return PrevFoodKcal;
   }

   public void setPrevFoodKcal(String prevFoodKcal) {
      PrevFoodKcal = prevFoodKcal;
   }

   public String getPrevExeKcal() {
      return PrevExeKcal;
   }

   public void setPrevExeKcal(String prevExeKcal) {
      PrevExeKcal = prevExeKcal;
   }

   public ArrayList<String> getKcalCount() {
      return KcalCount;
   }

   public void setKcalCount(ArrayList<String> kcalCount) {
      KcalCount = kcalCount;
   }

   /**
    * Returns whatever was last set, never a total worked out from KcalCount.
    */
   public String getKcalCountSum() {
      return KcalCountSum;
   }

   public void setKcalCountSum(String kcalCountSum) {
      KcalCountSum = kcalCountSum;
   }

   public String getKcalCountAvg() {
      return KcalCountAvg;
   }

   public void setKcalCountAvg(String kcalCountAvg) {
      KcalCountAvg = kcalCountAvg;
   }

   public String getKcalCountDays() {
      return KcalCountDays;
   }

   public void setKcalCountDays(String kcalCountDays) {
      KcalCountDays = kcalCountDays;
   }

   public String getPrevKcalCount() {
      return PrevKcalCount;
   }

   public void setPrevKcalCount(String prevKcalCount) {
      PrevKcalCount = prevKcalCount;
   }

   /**
    * Listed after PrevKcalCount, out of field order, but behaves like the other index getters: it
    * returns the stored text unchecked.
    */
   public String getKcalCountMaxIndex() {
      return KcalCountMaxIndex;
   }

   public void setKcalCountMaxIndex(String kcalCountMaxIndex) {
      KcalCountMaxIndex = kcalCountMaxIndex;
   }

   public String getKcalCountMinIndex() {
      return KcalCountMinIndex;
   }

   public void setKcalCountMinIndex(String kcalCountMinIndex) {
      KcalCountMinIndex = kcalCountMinIndex;
   }

   public String getWalkGoal() {
      return WalkGoal;
   }

   public void setWalkGoal(String walkGoal) {
      WalkGoal = walkGoal;
   }

   public String getiWT() {
      return iWT;
   }

   public void setiWT(String iWT) {
      // this. is required because the parameter has the same name as the field; without it the
      // parameter would be assigned to itself and the field would stay null.
      this.iWT = iWT;
   }
   
   public String getiSMM() {
      return iSMM;
   }
   
   public void setiSMM(String iSMM) {
      this.iSMM = iSMM;
   }

   public String getiBFM() {
      return iBFM;
   }

   public void setiBFM(String iBFM) {
      this.iBFM = iBFM;
   }

   public String getiPBF() {
      return iPBF;
   }

   public void setiPBF(String iPBF) {
      this.iPBF = iPBF;
   }

   public String getiBMI() {
      return iBMI;
   }

   public void setiBMI(String iBMI) {
      this.iBMI = iBMI;
   }

   public String getFoodSum() {
      return FoodSum;
   }

   public void setFoodSum(String foodSum) {
      FoodSum = foodSum;
   }

   public String getFoodAvg() {
      return FoodAvg;
   }

   public void setFoodAvg(String foodAvg) {
      FoodAvg = foodAvg;
   }

   public String getFoodSucces() {
      return FoodSucces;
   }

   public void setFoodSucces(String foodSucces) {
      FoodSucces = foodSucces;
   }

   public String getFoodDays() {
      return FoodDays;
   }

   public void setFoodDays(String foodDays) {
      FoodDays = foodDays;
   }

   public String getExeSum() {
      return ExeSum;
   }

   public void setExeSum(String exeSum) {
      ExeSum = exeSum;
   }

   public String getExeAvg() {
      return ExeAvg;
   }

   public void setExeAvg(String exeAvg) {
      ExeAvg = exeAvg;
   }

   public String getExeSucces() {
      return ExeSucces;
   }

   public void setExeSucces(String exeSucces) {
      ExeSucces = exeSucces;
   }

   public String getExeDays() {
      return ExeDays;
   }

   public void setExeDays(String exeDays) {
      ExeDays = exeDays;
   }

   public String getLastDay() {
      return LastDay;
   }

   public void setLastDay(String lastDay) {
      LastDay = lastDay;
   }

   public String getCurrentDay() {
      return CurrentDay;
   }

   public void setCurrentDay(String currentDay) {
      CurrentDay = currentDay;
   }

   public ArrayList<String> getWED() {
      return WED;
   }

   public void setWED(ArrayList<String> wED) {
      WED = wED;
   }

   public String getWEDMaxIndex() {
      return WEDMaxIndex;
   }

   public void setWEDMaxIndex(String wEDMaxIndex) {
      WEDMaxIndex = wEDMaxIndex;
   }

   public String getWEDMinIndex() {
      return WEDMinIndex;
   }

   public void setWEDMinIndex(String wEDMinIndex) {
      WEDMinIndex = wEDMinIndex;
   }

   public String getiWED() {
      return iWED;
   }

   /**
    * Uses this. for the same reason as setiWT, since parameter and field share the name iWED.
    */
   public void setiWED(String iWED) {
      this.iWED = iWED;
   }

   public String getPrevWED() {
      return prevWED;
   }

   /**
    * The field is prevWED with a lower-case p, yet the accessor is getPrevWED; prevINLL, maxWED
    * and the other lower-case fields follow the same mapping.
    */
   public void setPrevWED(String prevWED) {
      this.prevWED = prevWED;
   }

   public String getMaxWED() {
      return maxWED;
   }

   public void setMaxWED(String maxWED) {
      this.maxWED = maxWED;
   }

   public String getMinWED() {
      return minWED;
   }

   public void setMinWED(String minWED) {
      this.minWED = minWED;
   }
   
   public ArrayList<String> getINLL() {
      return INLL;
   }

   /**
    * The parameter iNLL differs from the field INLL only in case, so no this. is needed; this
    * differs from setiINLL below, where the names match exactly.
    */
   public void setINLL(ArrayList<String> iNLL) {
      INLL = iNLL;
   }

   public String getINLLMaxIndex() {
      return INLLMaxIndex;
   }

   public void setINLLMaxIndex(String iNLLMaxIndex) {
      INLLMaxIndex = iNLLMaxIndex;
   }

   public String getINLLMinIndex() {
      return INLLMinIndex;
   }

   public void setINLLMinIndex(String iNLLMinIndex) {
      INLLMinIndex = iNLLMinIndex;
   }

   public String getiINLL() {
      return iINLL;
   }

   public void setiINLL(String iINLL) {
      this.iINLL = iINLL;
   }

   public String getPrevINLL() {
      return prevINLL;
   }

   public void setPrevINLL(String prevINLL) {
      this.prevINLL = prevINLL;
   }

   public String getMaxINLL() {
      return maxINLL;
   }

   public void setMaxINLL(String maxINLL) {
      this.maxINLL = maxINLL;
   }

   public String getMinINLL() {
      return minINLL;
   }

   public void setMinINLL(String minINLL) {
      // Like every other setter, it stores the value without validation, so a null or non-numeric
      // string is kept as is.
      this.minINLL = minINLL;
   }
}
