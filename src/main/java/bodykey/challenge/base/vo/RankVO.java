/*
 * Holds one user's account, profile, body, activity, goal and ranking values as a flat set of
 * String fields, each reached through a public getter and setter that only returns or assigns it.
 * No constructor is declared, so every field starts null and stays null until its setter runs.
 * Number-like values such as Steps or BMR are never parsed here, so callers must convert them and
 * handle null or non-numeric text. Unlike the other value classes in this package, it does not
 * implement Serializable.
 */
package bodykey.challenge.base.vo;

public class RankVO{

    /**
     * Key and Level are independent Strings; nothing in this class links a level to a key or
     * checks either value.
     */
    private String Key, Level;
    /**
     * IsTempPWD is a String rather than a boolean, so callers compare its text. Pwd is kept
     * exactly as given, and the accessors do no hashing or masking.
     */
    private String UID, Email, Name, NickName, Pwd, IsTempPWD;
    private String ProfileImage, Promise;
    private String Gender, Age, BirthDay;
    private String Height, Weight, TelHp, Type;
    /**
     * PBF_MIN and PBF_MAX sit beside PBF, but nothing here checks that PBF lies between them or
     * that the minimum is below the maximum.
     */
    private String SMM, PBF, PBF_MIN, PBF_MAX, BMR;
    private String Ranking, RankingChange;
    /**
     * Steps, StepsGoal and StepsRanking are each set on their own, so a goal or rank can be
     * present while the step count is still null.
     */
    private String Steps, StepsGoal, StepsRanking, SleepTime;
    private String Time;
    /**
     * Year, Month and Day are separate from BirthDay and Time, and no accessor keeps these fields
     * consistent with one another.
     */
    private String Year, Month, Day;
    private String BodyFatLost, BodyFatLostGoal, BodyFatLostRanking, CaloriesBurnt, TutorialState;
    private String Country;
    /**
     * Goal fields are stored next to their actual values, but no progress or ratio is computed
     * here, so any percentage is left to callers.
     */
    private String ExeKcal, ExeKcalGoal, FoodKcal, FoodKcalGoal, NoticeCount;
    private String MasterCode;
    private String ABONo, WinCount;

    /**
     * IsNewUser and ModifyKind, like IsLikeUser below, are flag-like Strings compared by text
     * rather than booleans, and they start as null rather than false.
     */
    private String IsNewUser, ModifyKind;

    private String IsLikeUser;

    public String getUID() {
        return UID;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is required. A bare UID
     * = UID would assign the parameter to itself and leave the field null.
     */
    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getEmail() {
        return Email;
    }

    /**
     * This works without this. only because the parameter differs in case from the field. Renaming
     * the parameter to Email would turn the assignment into a no-op.
     */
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

    public String getIsTempPWD() {
        return IsTempPWD;
    }

    public void setIsTempPWD(String isTempPWD) {
        IsTempPWD = isTempPWD;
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

    /**
     * This has the same shadowing as setUID: the this. qualifier is what makes the field change.
     * The same holds for setPBF, setPBF_MIN, setPBF_MAX, setBMR and setABONo.
     */
    public void setSMM(String SMM) {
        this.SMM = SMM;
    }

    public String getPBF() {
        return PBF;
    }

    public void setPBF(String PBF) {
        this.PBF = PBF;
    }

    public String getPBF_MIN() {
        return PBF_MIN;
    }

    public void setPBF_MIN(String PBF_MIN) {
        this.PBF_MIN = PBF_MIN;
    }

    public String getPBF_MAX() {
        return PBF_MAX;
    }

    public void setPBF_MAX(String PBF_MAX) {
        this.PBF_MAX = PBF_MAX;
    }

    public String getBMR() {
        return BMR;
    }

    public void setBMR(String BMR) {
        this.BMR = BMR;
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

    /**
     * Ranking and RankingChange are returned exactly as set; no sign or direction is derived from
     * RankingChange here.
     */
    public String getRanking() {
        return Ranking;
    }

    public void setRanking(String ranking) {
        Ranking = ranking;
    }

    public String getRankingChange() {
        return RankingChange;
    }

    public void setRankingChange(String rankingChange) {
        RankingChange = rankingChange;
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
    
    public String getStepsRanking() {
        return StepsRanking;
    }

    public void setStepsRanking(String stepsRanking) {
        StepsRanking = stepsRanking;
    }

    public String getSleepTime() {
        return SleepTime;
    }

    public void setSleepTime(String sleepTime) {
        SleepTime = sleepTime;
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

    public String getBodyFatLost() {
        return BodyFatLost;
    }

    public void setBodyFatLost(String bodyFatLost) {
        BodyFatLost = bodyFatLost;
    }

    public String getBodyFatLostGoal() {
        return BodyFatLostGoal;
    }

    public void setBodyFatLostGoal(String bodyFatLostGoal) {
        BodyFatLostGoal = bodyFatLostGoal;
    }

    public String getBodyFatLostRanking() {
        return BodyFatLostRanking;
    }

    public void setBodyFatLostRanking(String bodyFatLostRanking) {
        BodyFatLostRanking = bodyFatLostRanking;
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

    public String getCountry() {
        return Country;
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

    public void setABONo(String ABONo) {
        this.ABONo = ABONo;
    }

    public String getWinCount() {
        return WinCount;
    }

    public void setWinCount(String winCount) {
        WinCount = winCount;
    }

    public String getIsNewUser() {
        return IsNewUser;
    }

    public void setIsNewUser(String isNewUser) {
        IsNewUser = isNewUser;
    }

    public String getModifyKind() {
        return ModifyKind;
    }

    public void setModifyKind(String modifyKind) {
        ModifyKind = modifyKind;
    }

    /**
     * This returns null when the setter was never called, which differs from any text value a
     * caller might compare against.
     */
    public String getIsLikeUser() {
        return IsLikeUser;
    }

    public void setIsLikeUser(String isLikeUser) {
        IsLikeUser = isLikeUser;
    }
}
