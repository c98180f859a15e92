/*
 * Collects shared constants: strings for challenge kinds, key events, join states and match
 * results, numeric bounds for weight, height and age input, and one host name per country. Every
 * member is static and final, so the class holds no instance state.
 */
package bodykey.base.interfaces;

public class ChallengeDefine
{

    public static final String COMMUNITY                    = "COMMUNITY";

    /////////////////// 바디키 관련 STT ///////////////////////
    public static final String IconTypeFood = "FOOD";
    public static final String IconTypeExercise = "EXERCISE";
    public static final String IconTypeSchedule = "SCHEDULE";

    public static final String GAINKEY = "GAINKEY";
    public static final String LOSTKEY = "LOSTKEY";

    public final static String CHALLENGE = "CHALLENGE";
    public final static String LEVELUP = "LEVELUP";

    public final static String MEMBER = "MEMBER";
    public final static String TEAM = "TEAM";

    /**
     * QuestType holds "AUTO" rather than its own name, unlike the key constants below.
     */
    public final static String QuestType    = "AUTO";

    /**
     * Each key string equals its constant's name; for example, ChallengeID is "ChallengeID".
     */
    public static final String ChallengeID                  = "ChallengeID";
    public static final String ChallengeType                = "ChallengeType";
    public static final String BodyFatLost                  = "BodyFatLost";
    public static final String Steps                        = "Steps";

    public final static String JoinStateJOIN        = "JOIN";               //참여중
    public final static String JoinStateNOT         = "NOT";                //참여가능
    public final static String JoinStateWAIT        = "WAIT";               //대기중

    //챌린지랭킹구분
    public final static String WIN                  = "WIN";
    public final static String LOSE                 = "LOSE";
    public final static String DRAW                 = "DRAW";

    public final static String ONE                 = "ONE";
    public final static String SINGLE              = "SINGLE";           //1대일
    public final static String GROUP               = "GROUP";            //그룹대 그룹

    /**
     * Weight bounds: the pound limits are the kilogram ones converted at about 2.2046 lb per kg
     * and rounded, so 20 kg gives 44 lb and 250 kg gives 551 lb. The kilogram limits are int while
     * the pound limits are double.
     */
    public static final int weight_input_kg_min     = 20;
    public static final int weight_input_kg_max     = 250;
    public static final double weight_input_lb_min  = 44;
    public static final double weight_input_lb_max  = 551;

    /**
     * Height bounds follow the same rule at 2.54 cm per inch: 90 cm is about 35.4 in, giving 35,
     * and 200 cm is about 78.7 in, giving 79.
     */
    public static final int height_input_cm_min     = 90;
    public static final int height_input_cm_max     = 200;
    public static final int height_input_inch_min   = 35;
    public static final int height_input_inch_max   = 79;

    /**
     * Age bounds, 10 to 150, with no unit conversion.
     */
    public static final int age_input_min           = 10;
    public static final int age_input_max           = 150;

    public static final String AUTOKEY              = "AUTOKEY";

    /**
     * One bare host name per country, each starting with www and carrying no scheme.
     */
    public final static String BODYKEY_URL_MALAYSIA = "www.site-malaysia.example";
    public final static String BODYKEY_URL_THAILAND = "www.site-thailand.example";
    public final static String BODYKEY_URL_SINGAPORE = "www.site-singapore.example";
    public final static String BODYKEY_URL_VIETNAM = "www.site-vietnam.example";
    public final static String BODYKEY_URL_PHILIPPINES = "www.site-philippines.example";
    public final static String BODYKEY_URL_INDONESIA = "www.site-indonesia.example";
    public final static String BODYKEY_URL_AUSTRALIA = "www.site-australia.example";
    public final static String BODYKEY_URL_NEWZEALAND = "www.site-newzealand.example";
}
