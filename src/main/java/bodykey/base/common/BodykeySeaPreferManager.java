/*
 * Reads and writes a set of per-user and assessment values as strings through NemoPreferManager,
 * with one static getter and setter pair per value. Each pair shares a key constant from the
 * nested TAG.BODYKEY_SEA class. Every static helper builds a new NemoPreferManager from the given
 * Context for its single read or write, so no state is kept between calls, and none of them needs
 * a BodykeySeaPreferManager instance. removeBodykeyAssessmentAccessInfo resets most of these
 * values by calling the setters with empty strings.
 */
package bodykey.base.common;

import android.content.Context;

/**
 * Extending NemoPreferManager gives an instance the inherited methods, while every value helper
 * below is static and works from a Context instead.
 */
public class BodykeySeaPreferManager extends NemoPreferManager {
    public BodykeySeaPreferManager(Context context) {
        super(context);
    }

    /**
     * The key constants are plain strings passed unchanged to getItem and putItem. Each must stay
     * distinct from the others. If a constant's string is changed, values written under the old
     * string are no longer read by these helpers.
     */
    public static final class TAG {
        public static final class BODYKEY_SEA {
            /**
             * The trailing comments give each key's meaning. In this class the string values are
             * used only as lookup keys.
             */
            public static final String NAME = "0x00100001"; //이름
            public static final String MOBILE = "0x00100002"; //휴대전화번호
            public static final String PASSWORD = "0x00100003"; //패스워드
            public static final String COUNTRY = "0x00100004"; //국가
            public static final String CHALLENGE_ID = "0x00100005"; //Challenge ID
            public static final String LEADER_EMAIL = "0x00100006"; //Leader email
            public static final String TOTAL_MEMBER = "0x00100007"; //총구성원
            public static final String MINIUM_ABO = "0x00100008"; //최소 ABO
            public static final String LIFEKEY = "0x00100009"; //라이프키
            public static final String LIFEKEY_DIET = "0x00100010"; //라이프키 다이어트
            public static final String LIFEKEY_ACTIVITY = "0x00100011"; //라이프키 운동
            public static final String LIFEKEY_MINDSET = "0x00100012"; //라이프키 긍정
            public static final String LIFEKEY_STRESS = "0x00100013"; //라이프키 스트레스
            public static final String LIFEKEY_SLEEP = "0x00100014"; //라이프키 수면
            public static final String LIFEKEY_MEAL = "0x00100015"; //라이프키 식사패턴
            public static final String GROUP_ID = "0x00100016"; //GroupID
            public static final String ASSESSMENT_DATE = "0x00100017"; //Assessment_date
            public static final String ASSESSMENT_MOTIVATION = "0x00100018"; //Assessment_motivation
            public static final String DDAY = "0x00100019"; // D-day
            public static final String ADANO = "0x00100020"; // ADANO
            public static final String TARGET_WEIGHT = "0x00100021"; // 목표 체중
            public static final String FOOD_DB_COUNTRY_CODE = "0x00100022"; // 음식디비 카운트리코드
            public static final String SAVE_AND_UPDATE_CONFIRM = "0x00100023"; // Confirm Page save and update 버튼
            public static final String ASSESSMENT_MAIN_POPUP = "0x00100024"; // Assessment 메인 팝업
            public static final String ASSESSMENT_MOTIVATION_TEMP = "0x00100025"; // Assessment 모티베이션 임시
            public static final String LIFEKEY_FOR_IGNORE = "0x00100026"; // Assessment Lifekey 무시할 lifekey
        }
    }

    /**
     * Returns whatever NemoPreferManager.getItem yields for the NAME key. Every getter below
     * follows the same pattern with its own key.
     */
    public static String getName(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.NAME);
    }

    /**
     * Passes msg unchanged to putItem under NAME, with no check for empty or null input. Every
     * setter below follows the same pattern with its own key.
     */
    public static void setName(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.NAME, msg);
    }

    public static String getMobile(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.MOBILE);
    }

    public static void setMobile(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.MOBILE, msg);
    }

    public static String getPassword(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.PASSWORD);
    }

    public static void setPassword(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.PASSWORD, msg);
    }

    public static String getCountry(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.COUNTRY);
    }

    public static void setCountry(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.COUNTRY, msg);
    }

    public static String getChallengeID(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.CHALLENGE_ID);
    }

    public static void setChallengeID(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.CHALLENGE_ID, msg);
    }

    public static String getLeaderEmail(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.LEADER_EMAIL);
    }

    public static void setLeaderEmail(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.LEADER_EMAIL, msg);
    }

    /**
     * The count is kept as a String like every other value, so any numeric use requires parsing by
     * the reader.
     */
    public static String getTotalMember(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.TOTAL_MEMBER);
    }

    public static void setTotalMember(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.TOTAL_MEMBER, msg);
    }

    public static String getMiniumABO(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.MINIUM_ABO);
    }

    public static void setMiniumABO(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.MINIUM_ABO, msg);
    }

    public static String getGroupID(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.GROUP_ID);
    }

    public static void setGroupID(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.GROUP_ID, msg);
    }

    public static String getAssessmentDate(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.ASSESSMENT_DATE);
    }

    public static void setAssessmentDate(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.ASSESSMENT_DATE, msg);
    }

    public static String getAssessmentMotivation(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION);
    }

    public static void setAssessmentMotivation(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION, msg);
    }

    /**
     * ASSESSMENT_MOTIVATION_TEMP is a separate key from ASSESSMENT_MOTIVATION, so the two
     * motivation values are stored and reset independently.
     */
    public static String getAssessmentMotivationNew(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION_TEMP);
    }

    /**
     * removeBodykeyAssessmentAccessInfo does not call this setter, so a value written here
     * survives that reset.
     */
    public static void setAssessmentMotivationNew(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.ASSESSMENT_MOTIVATION_TEMP, msg);
    }

    public static String getLifeKey(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.LIFEKEY);
    }

    public static void setLifeKey(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.LIFEKEY, msg);
    }

    /**
     * Uses the LIFEKEY_FOR_IGNORE key, which is kept apart from LIFEKEY and the six lifekey
     * category keys.
     */
    public static String getLifeKeyForIgnore(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.LIFEKEY_FOR_IGNORE);
    }

    /**
     * removeBodykeyAssessmentAccessInfo does not write this key, so its value outlasts that reset.
     */
    public static void setLifeKeyForIgnore(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.LIFEKEY_FOR_IGNORE, msg);
    }

    public static String getLifekeyDiet(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.LIFEKEY_DIET);
    }

    public static void setLifekeyDiet(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.LIFEKEY_DIET, msg);
    }

    public static String getLifekeyActivity(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.LIFEKEY_ACTIVITY);
    }

    public static void setLifekeyActivity(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.LIFEKEY_ACTIVITY, msg);
    }

    public static String getLifekeyMindset(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.LIFEKEY_MINDSET);
    }

    public static void setLifekeyMindset(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.LIFEKEY_MINDSET, msg);
    }

    public static String getLifekeyStress(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.LIFEKEY_STRESS);
    }

    public static void setLifekeyStress(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.LIFEKEY_STRESS, msg);
    }

    public static String getLifekeySleep(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.LIFEKEY_SLEEP);
    }

    public static void setLifekeySleep(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.LIFEKEY_SLEEP, msg);
    }

    public static String getLifekeyMeal(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.LIFEKEY_MEAL);
    }

    public static void setLifekeyMeal(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.LIFEKEY_MEAL, msg);
    }

    /**
     * The D-day value is a String and is not parsed here; any date handling belongs to the caller.
     */
    public static String getDDay(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.DDAY);
    }

    public static void setDDay(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.DDAY, msg);
    }

    public static String getADANo(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.ADANO);
    }

    public static void setADANo(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.ADANO, msg);
    }

    /**
     * The target weight is stored as text. removeBodykeyAssessmentAccessInfo does not write it, so
     * it keeps its value across that reset.
     */
    public static String getTargetWeight(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.TARGET_WEIGHT);
    }

    public static void setTargetWeight(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.TARGET_WEIGHT, msg);
    }

    /**
     * The food DB country code is stored under its own key, separate from COUNTRY, so setting one
     * never changes the other. The reset method does not write this key.
     */
    public static String getFoodDBCountryCode(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.FOOD_DB_COUNTRY_CODE);
    }

    public static void setFoodDBCountryCode(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.FOOD_DB_COUNTRY_CODE, msg);
    }

    public static String getSaveAndUpdateConfirm(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.SAVE_AND_UPDATE_CONFIRM);
    }

    /**
     * SAVE_AND_UPDATE_CONFIRM is also left out of removeBodykeyAssessmentAccessInfo, so its value
     * outlasts a reset.
     */
    public static void setSaveAndUpdateConfirm(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.SAVE_AND_UPDATE_CONFIRM, msg);
    }

    public static String getAssessmentMainPopup(Context context) {
        NemoPreferManager pm = new NemoPreferManager(context);
        return pm.getItem(TAG.BODYKEY_SEA.ASSESSMENT_MAIN_POPUP);
    }

    public static void setAssessmentMainPopup(Context context, String msg) {
        NemoPreferManager pm = new NemoPreferManager(context);
        pm.putItem(TAG.BODYKEY_SEA.ASSESSMENT_MAIN_POPUP, msg);
    }

    /**
     * Writes an empty string through each setter instead of removing the keys. The order of the
     * calls has no effect on the result. TARGET_WEIGHT, FOOD_DB_COUNTRY_CODE,
     * SAVE_AND_UPDATE_CONFIRM, ASSESSMENT_MOTIVATION_TEMP and LIFEKEY_FOR_IGNORE are not written,
     * so they keep their values. Each setter builds its own NemoPreferManager, so this makes
     * twenty-one separate writes. A key added to TAG is not reset unless a call is added here.
     */
    public static void removeBodykeyAssessmentAccessInfo(Context context) {
        setName(context,"");
        setMobile(context,"");
        setPassword(context,"");
        setCountry(context,"");
        setChallengeID(context,"");
        setLeaderEmail(context,"");
        setTotalMember(context,"");
        setMiniumABO(context,"");
        setLifeKey(context,"");
        setLifekeyDiet(context,"");
        setLifekeyActivity(context,"");
        setLifekeyMindset(context,"");
        setLifekeyStress(context,"");
        setLifekeySleep(context,"");
        setLifekeyMeal(context,"");
        setGroupID(context,"");
        setAssessmentDate(context,"");
        setDDay(context,"");
        setADANo(context,"");
        setAssessmentMainPopup(context,"");
        setAssessmentMotivation(context,"");
    }
}
