/*
 * Gathers one user's profile, body measurements, daily activity and ranking figures, and
 * membership details into a single serializable value. It is used on its own and as the member
 * entries of DailyInfoVO. Most values are Strings returned exactly as stored; getAchievementRate
 * parses its text into an int, and getCountry turns a null or empty value into an empty string.
 * Fields keep their capitalised names, which are also the names Java serialization writes.
 */
package bodykey.base.interfaces;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Implements Serializable so whole user records can be written with Java serialization; the field
 * types it uses, String and Boolean, are themselves serializable.
 */
public class ChallengeUserInfoVO implements Serializable {
    /**
     * Stream ID for Java serialization; keeping it unchanged lets instances written earlier still
     * be read after fields are added.
     */
    private static final long serialVersionUID = -2148079915901795428L;
    /**
     * 日付
     **/
    private String Year;
    /**
     * Month and Day are stored apart from Year as separate unchecked strings, independent of the
     * BirthDay string below.
     */
    private String Month;
    private String Day;

    private String UID;
    private String Email;
    private String Name;
    private String NickName;
    private String Pwd;
    private String ProfileImage;
    private String Promise;
    private String Gender;
    private String Age;
    private String BirthDay;
    private String Height;
    private String Weight;
    private String TelHp;
    private String Type;
    private String SMM;
    private String PBF;
    /**
     * Lower and upper bounds stored beside PBF as text; nothing here compares PBF against them.
     */
    private String PBF_MIN;
    private String PBF_MAX;
    private String BMR;
    private String Level;
    private String Key;
    /**
     * 查询数据
     **/
    private String Time;
    private String Steps;		//当前的步数
    private String StepsGoal;//今天的目标步数
    private String SleepTime;
    /**
     * Starts as an empty string, so getAchievementValue returns "" rather than null before any
     * set; setting null still makes it return null.
     */
    private String AchievementValue = "";
    /**
     * Raw text that getAchievementRate parses; it is stored unchecked, so a bad value only
     * surfaces when that getter runs.
     */
    private String AchievementRate;

    private String Ranking;
    private String ExeKcal;
    private String ExeKcalGoal;
    private String FoodKcal;
    private String FoodKcalGoal;
    private String NoticeCount;
    /**
     * IsNewUser is a string, not a boolean; its text passes through unchanged.
     */
    private String IsNewUser;

    /**
     * MyRanking and TotalRanking are unparsed text alongside Ranking above; nothing here relates
     * them to each other.
     */
    private String MyRanking;
    private String TotalRanking;
    private String BodyFatLost;
    private String CaloriesBurnt;
    /**
     * Boxed Boolean preset to false, so getIsSelectTeam returns false, not null, until
     * setIsSelectTeam is given another value, including null.
     */
    private Boolean isSelectTeam = false;

    private String Country;
    private String MasterCode;
    private String ABONo;
    private String EXP;
    private String ABOExpireDate;
    /**
     * The ABO dates are plain strings in whatever format they were set; no parsing or comparison
     * happens here.
     */
    private String ABOConversionDate;
    private String IsTempPWD;
    private String WinCount;

    /**
     * SleepRatio is separate from SleepTime, and neither is derived from the other here.
     */
    private String SleepRatio;

    private String TutorialState;
    private String TutorialURL;

    public String getUID() {
        return UID;
    }

    public void setUID(String uID) {
        UID = uID;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    public void setProfileImage(String profileImage) {
        ProfileImage = profileImage;
    }

    public String getPromise() {
        return Promise;
    }

    public void setPromise(String promise) {
        Promise = promise;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getBirthDay() {
        return BirthDay;
    }

    public void setBirthDay(String birthDay) {
        BirthDay = birthDay;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getTelHp() {
        return TelHp;
    }

    public void setTelHp(String telHp) {
        TelHp = telHp;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getSMM() {
        return SMM;
    }

    public void setSMM(String sMM) {
        SMM = sMM;
    }

    public String getPBF() {
        return PBF;
    }

    public void setPBF(String pBF) {
        PBF = pBF;
    }

    public String getPBF_MIN() {
        return PBF_MIN;
    }

    public void setPBF_MIN(String pBF_MIN) {
        PBF_MIN = pBF_MIN;
    }

    public String getPBF_MAX() {
        return PBF_MAX;
    }

    public void setPBF_MAX(String pBF_MAX) {
        PBF_MAX = pBF_MAX;
    }

    public String getBMR() {
        return BMR;
    }

    public void setBMR(String bMR) {
        BMR = bMR;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getSteps() {
        return Steps;
    }

    public void setSteps(String steps) {
        Steps = steps;
    }

    public String getStepsGoal() {
        return StepsGoal;
    }

    public void setStepsGoal(String stepsGoal) {
        StepsGoal = stepsGoal;
    }

    public String getSleepTime() {
        return SleepTime;
    }

    public void setSleepTime(String sleepTime) {
        SleepTime = sleepTime;
    }

    public String getAchievementValue() {
        return AchievementValue;
    }

    public void setAchievementValue(String value) {
        AchievementValue = value;
    }

    /**
     * Parses AchievementRate on each call. A null or "" value gives 0; otherwise Integer.valueOf
     * reads the text and the result is unboxed, so "75" gives 75 and "-3" gives -3. Text that is
     * not a plain decimal int, such as "75.5", " 75" or "abc", throws NumberFormatException to the
     * caller.
     */
    public int getAchievementRate() {
        // The null test comes first so that equals is never called on a null reference.
        if (AchievementRate == null || AchievementRate.equals(""))
            return 0; else {
            return Integer.valueOf(AchievementRate);
        }
    }

    /**
     * Accepts any text, including null; validation is deferred to getAchievementRate.
     */
    public void setAchievementRate(String achievementRate) {
        AchievementRate = achievementRate;
    }

    public String getRanking() {
        return Ranking;
    }

    public void setRanking(String ranking) {
        Ranking = ranking;
    }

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

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getExeKcal() {
        return ExeKcal;
    }

    public void setExeKcal(String exeKcal) {
        ExeKcal = exeKcal;
    }

    public String getExeKcalGoal() {
        return ExeKcalGoal;
    }

    public void setExeKcalGoal(String exeKcalGoal) {
        ExeKcalGoal = exeKcalGoal;
    }

    public String getFoodKcal() {
        return FoodKcal;
    }

    public void setFoodKcal(String foodKcal) {
        FoodKcal = foodKcal;
    }

    public String getFoodKcalGoal() {
        return FoodKcalGoal;
    }

    public void setFoodKcalGoal(String foodKcalGoal) {
        FoodKcalGoal = foodKcalGoal;
    }

    public String getNoticeCount() {
        return NoticeCount;
    }

    public void setNoticeCount(String noticeCount) {
        NoticeCount = noticeCount;
    }

    public String getIsNewUser() {
        return IsNewUser;
    }

    public void setIsNewUser(String isNewUser) {
        IsNewUser = isNewUser;
    }

    public String getMyRanking() {
        return MyRanking;
    }

    public void setMyRanking(String myRanking) {
        MyRanking = myRanking;
    }

    public String getTotalRanking() {
        return TotalRanking;
    }

    public void setTotalRanking(String totalRanking) {
        TotalRanking = totalRanking;
    }

    public String getBodyFatLost() {
        return BodyFatLost;
    }

    public void setBodyFatLost(String bodyFatLost) {
        BodyFatLost = bodyFatLost;
    }

    public String getCaloriesBurnt() {
        return CaloriesBurnt;
    }

    public void setCaloriesBurnt(String caloriesBurnt) {
        CaloriesBurnt = caloriesBurnt;
    }

    public String getTutorialState() {
        return TutorialState;
    }

    public void setTutorialState(String tutorialState) {
        TutorialState = tutorialState;
    }

    public Boolean getIsSelectTeam() {
        return isSelectTeam;
    }

    public void setIsSelectTeam(Boolean isSelectTeam) {
        this.isSelectTeam = isSelectTeam;
    }

    /**
     * Static accessor exposing the serialization constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    /**
     * Returns "" in place of a null or empty Country, so callers can use string methods on the
     * result without a null check; any other value is returned unchanged.
     */
    public String getCountry() {


        // TextUtils.isEmpty is true for both null and zero length, so null and "" both map to "";
        // a string of spaces is not empty and passes through as is.
        return TextUtils.isEmpty(Country)?"":Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getMasterCode() {
        return MasterCode;
    }

    public void setMasterCode(String masterCode) {
        MasterCode = masterCode;
    }

    public String getABONo() {
        return ABONo;
    }

    public void setABONo(String aBONo) {
        ABONo = aBONo;
    }

    public String getEXP() {
        return EXP;
    }

    public void setEXP(String EXP) {
    }

    public String getABOExpireDate() {
        return ABOExpireDate;
    }

    public void setABOExpireDate(String expireDate) {
        ABOExpireDate = expireDate;
    }

    public String getABOConversionDate() {
        return ABOConversionDate;
    }

    public void setABOConversionDate(String conversionDate) {
        ABOConversionDate = conversionDate;
    }

    /**
     * Despite the is prefix, this returns the stored IsTempPWD string as is, or null when it was
     * never set; setTempPWD is its setter.
     */
    public String isTempPWD() {
        return IsTempPWD;
    }

    public void setTempPWD(String tempPWD) {
        IsTempPWD = tempPWD;
    }

    public String getWinCount() {
        return WinCount;
    }

    public void setWinCount(String winCount) {
        WinCount = winCount;
    }

    public String getSleepRatio() {
        return SleepRatio;
    }

    public void setSleepRatio(String sleepRatio) {
        SleepRatio = sleepRatio;
    }

    public String getTutorialURL() {
        return TutorialURL;
    }

    public void setTutorialURL(String tutorialURL) {
        TutorialURL = tutorialURL;
    }

}
