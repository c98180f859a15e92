/*
 * Keeps the app's user profile, settings, alarm and device-connection values in one private
 * SharedPreferences file named "InBody", almost all as strings. Each static get/set helper builds
 * a short-lived NemoPreferManager from the given Context and goes through the instance methods
 * putItem and getItem. putItem writes with an immediate commit, and getItem reads with "" as the
 * default when a key is missing. The energy unit is the one value also held in a static field, so
 * getUnitEnergy and setUnitEnergy share a process-wide cache that any other writer of that key
 * bypasses. No call order is required, but a manager built from a null Context cannot read or
 * write at all.
 */
package bodykey.base.common;

import android.content.Context;
import android.content.SharedPreferences;

import bodykey.base.R;

/**
 * Holds no data of its own beyond the preferences handle and its editor. Every value lives in the
 * "InBody" file, so any two managers built from Contexts of the same app read and write the same
 * entries.
 */
public class NemoPreferManager
{

    // cached energy unit label
    private static String energy;

    /**
     * Backing store for every getter. It is opened as the private "InBody" file and stays null
     * when the constructor receives no Context.
     */
    private SharedPreferences settings;

    /**
     * Refers to this very object, so getInstance hands back the manager it is called on, not a
     * shared single instance.
     */
    private NemoPreferManager Instance = this;

    /**
     * One editor per manager, reused by every put method. Each put commits straight away, so no
     * write waits for a later batch or flush.
     */
    private SharedPreferences.Editor editor;

    /**
     * Opens the file and its editor up front so that get and put need no further setup. With a
     * null context both fields stay null, and any later get or put on this object throws
     * NullPointerException, because none of them check.
     */
    public NemoPreferManager(Context context)
    {
        if (null != context)
        {
            // The platform caches SharedPreferences by file name within a process. The many
            // throwaway managers created by the static helpers therefore see one shared in-memory
            // copy, and a value committed by one helper is visible to the next.
            settings = context.getSharedPreferences("InBody", Context.MODE_PRIVATE);
            editor = settings.edit();
        }

    }

    /**
     * Keys under which each value is saved in the file. They are persisted exactly as written, so
     * changing a string leaves data saved under the old key unread. Any two constants holding
     * equal strings read and write one and the same entry.
     */
    public static final String TAG_USER_TELHP = "0x0000000";

    public static final String TAG_USER_ID = "0x0000001";

    public static final String TAG_USER_PASS = "0x0000002";

    public static final String TAG_USER_NAME = "0x0000003";

    public static final String TAG_LOCALE = "0x0000004";

    public static final String TAG_USER_UID = "0x0000005";

    public static final String TAG_USER_HEIGHT = "0x0000006";

    public static final String TAG_USER_WALK = "0x0000007";

    public static final String TAG_USER_ISSHARE = "0x0000008";

    public static final String TAG_APP_LANGUAGE = "0x0000009";

    public static final String TAG_APP_UNIT = "0x000000A";

    public static final String TAG_USER_WEIGHT = "0x000000B";

    public static final String TAG_EXE_DB = "0x000000C";

    public static final String TAG_FOOD_DB = "0x000000D";

    public static final String TAG_USER_BMR = "0x000000E";

    public static final String TAG_USER_KCAL = "0x000000F";

    public static final String TAG_GOAL_FOOD = "0x0000010";

    public static final String TAG_GOAL_EXE = "0x00000011";

    public static final String TAG_INLAB_CONNECT_COUNT = "0x0000012";

    public static final String TAG_NO_MEMBER = "0x0000013";

    public static final String TAG_GOAL_WALK = "0x00000014";

    public static final String TAG_NEW_PHOTO = "0x00000015";

    public static final String TAG_AUTO_INLAB = "0x00000016";

    public static final String TAG_KEEP_PHOTH = "0x00000017";

    public static final String TAG_HOME_TODAY = "0x00000018";

    public static final String TAG_HOME_PROGRESS = "0x00000019";

    public static final String TAG_FIRST_COUNSEL = "0x00000020";

    public static final String TAG_LANGUAGE = "0x00000021";

    public static final String TAG_UNIT_WEIGHT = "0x00000022";

    public static final String TAG_UNIT_HEIGHT = "0x00000023";

    public static final String TAG_ALARM_TIME_BREAKFAST = "0x00000024";

    public static final String TAG_ALARM_TIME_LUNCH = "0x00000025";

    public static final String TAG_ALARM_TIME_DINNER = "0x00000026";

    public static final String TAG_ALARM_TIME_SNACK1 = "0x00000027";

    public static final String TAG_ALARM_TIME_SNACK2 = "0x00000028";

    public static final String TAG_ALARM_TIME_SNACK3 = "0x00000029";

    public static final String TAG_USE_AMWAY = "0x0000062";

    /**
     * Read and written by getUnitEnergy and setUnitEnergy, which also keep the static energy cache
     * in step. Writing this key through setItem or putItem changes the file but not the cache, so
     * getUnitEnergy keeps returning the old label until the process restarts.
     */
    public static final String TAG_UNIT_ENERGY = "UNIT_ENERGY";

    public static final String TAG_USER_GENDER = "0x000000H";

    public static final String TAG_USER_INLAB = "0x000000G";

    public static final String TAG_FAIRING_STATE = "0x000000J";

    public static final String TAG_PUSH_STATE = "0x000000N";

    public static final String TAG_USER_AGE = "0x000000I";
    
    public static final String TAG_USER_EMAIL = "0x0000045";

    public static final String TAG_ALARM_USE_BREAKFAST = "0x00000030";

    public static final String TAG_ALARM_USE_LUNCH = "0x00000031";

    public static final String TAG_ALARM_USE_DINNER = "0x00000032";

    public static final String TAG_ALARM_USE_SNACK1 = "0x00000033";

    public static final String TAG_ALARM_USE_SNACK2 = "0x00000034";

    public static final String TAG_ALARM_USE_SNACK3 = "0x00000035";

    public static final String TAG_FOOD_RECORD_COUNT = "0x00000036";

    public static final String TAG_ALARM_TIME_INLAB = "0x00000037";

    public static final String TAG_ALARM_USE_INLAB = "0x00000038";

    public static final String TAG_INLAB_LAST_CONNECTION_TIME = "0x00000039";

    public static final String TAG_INLAB_REMIND_DATETIME = "0x00000040";

    public static final String TAG_INLAB_CONNECT_COMPLETE_COUNT = "0x0000041";

    public static final String TAG_INLAB_CONNECT_COMPLETE = "0x0000042";

    public static final String TAG_INBODY_CONNECT_FAILED_COUNT = "0x0000043";

    public static final String TAG_INLAB_CONNECT_FAILED_COUNT = "0x0000044";

    public static final String TAG_INBODY_TYPE = "0x0000046";

    public static final String TAG_INLAB_TYPE = "0x0000059";

    public static final String TAG_APP_LAUNCH_LAST_DATE = "APP_LAUNCH_LAST_DATE";

    public static final String TAG_USE_FOOD = "0x0000056";

    public static final String TAG_USE_SLEEP = "0x0000057";

    public static final String TAG_USE_INBODY_BAND = "0x0000058";

    public static final String TAG_USE_INBODY_BAND_WALK = "0x0000047";

    public static final String TAG_USE_INBODY_BAND_GOAL = "0x0000048";

    public static final String TAG_USE_INBODY_BAND_ALARM = "0x0000049";

    public static final String TAG_USE_INBODY_BAND_CALL = "0x0000050";

    public static final String TAG_USE_INBODY_BAND_SMS = "0x0000060";

    public static final String TAG_USE_INBODY_BAND_SCREEN = "0x0000061";

    public static final String TAG_INBODY_BAND_ALARM_TIME = "0x0000051";

    public static final String TAG_INBODY_BAND_GOAL = "0x0000052";

    public static final String TAG_INBODY_BAND_WALK_START_TIME = "0x0000053";

    public static final String TAG_INBODY_BAND_WALK_END_TIME = "0x0000054";

    public static final String TAG_INBODY_BAND_WALK_INTERVAL = "0x0000055";

    public static final String TAG_USE_INBODY_BLUE = "0x000000O";

    public static final String TAG_USE_INBODY = "0x000000P";

    public static final String TAG_USE_INLAB = "0x000000Q";

    public static final String TAG_FIRST = "0x000000R";

    /**
     * Holds the same key string as TAG_FIRST, so setFirst and any code using this name read and
     * write a single entry.
     */
    public static final String TAG_FIRST_MAIN = "0x000000R";

    public static final String TAG_FIRST_INBODY = "0x000000S";

    public static final String TAG_FIRST_EXERCISE = "0x000000T";

    public static final String TAG_FIRST_FOOD = "0x000000U";

    public static final String TAG_FIRST_RANKING_INBODY = "0x000000V";

    public static final String TAG_FIRST_RANKING_WALK = "0x000000W";

    public static final String TAG_INBODY_CONNECT_COUNT = "0x000000X";

    public static final String TAG_CONTACT_ADDRESS_FIRST = "0x000000K";

    public static final String TAG_CONTACT_ADDRESS_NAME = "0x000000L";

    public static final String TAG_CONTACT_ADDRESS_PHONE = "0x000000M";

    public static final String TAG_USER_COUNTRY = "0x000001I";

    public static final String TAG_LATEST_INBODY_DATA = "0x0001001";

    public static final String TAG_INBODYBAND_HELP_POPUP_IN_SETTINGS_EQUIPMENT = "0x0002001";

    public static final String TAG_INBODYBAND_HELP_POPUP_IN_INBODY = "0x0002002";

    public static final String TAG_KEEP_LOGON = "0x0001002";

    public static final String TAG_USER_PROFILE_IMAGE = "0x0000065";

    public static final String TAG_TUTORIAL = "0x0000063";

    public static final String TAG_UPDATE_DISPLAY = "0x0000064";

    public static final String TAG_MASTER_CODE = "0x0000065";

    public static final String TAG_ASSESSMENT_WEIGHT = "0x0000066";

    public static final String TAG_ASSESSMENT_HEALTHY = "0x0000067";
    
    /**
     * Kept as plain text beside TAG_EXE_DB and TAG_FOOD_DB. Nothing in this class compares or
     * parses versions.
     */
    public static final String TAG_EXE_SERVER_DB_VERSION = "EXE_SERVER_DB_VERSION";
    
    public static final String TAG_FOOD_SERVER_DB_VERSION = "FOOD_SERVER_DB_VERSION";

    /**
     * Like the helpers below, this opens a fresh manager and commits one key synchronously.
     * Calling it on the main thread therefore waits for the disk write to finish.
     */
    public static void setPushState(Context mCon, String code)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_PUSH_STATE, code);
    }

    /**
     * Returns "" rather than null when nothing has been saved, so callers test for empty text
     * instead of null.
     */
    public static String getPushState(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_PUSH_STATE);
    }

    /**
     * Stores the given text unchanged. This class gives no meaning to yes/no values and never
     * parses them, so readers must compare against the exact spelling that was written.
     */
    public static void setNoMember(Context mCon, String yesno)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_NO_MEMBER, yesno);
    }

    public static String getNoMember(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_NO_MEMBER);
    }

    /**
     * Saves a path string only. The file it names is neither checked nor opened here, so a stale
     * path reads back unchanged.
     */
    public static void setExeDb(Context mCon, String path)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_EXE_DB, path);
    }

    public static String getExeDb(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_EXE_DB);
    }
    
    /**
     * The version text is stored as given and read back as "" until first set. Comparing it with a
     * local database is left to the caller.
     */
    public static void setExeServerDbVersion(Context mCon, String version)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_EXE_SERVER_DB_VERSION, version);
    }

    public static String getExeServerDbVersion(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_EXE_SERVER_DB_VERSION);
    }
    
    /**
     * Counterpart of setExeDb for the food database path, under its own key, with the same rule
     * that the path is not checked.
     */
    public static void setFoodDb(Context mCon, String path)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FOOD_DB, path);
    }

    public static String getFoodDb(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FOOD_DB);
    }
    
    public static void setFoodServerDbVersion(Context mCon, String version)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FOOD_SERVER_DB_VERSION, version);
    }

    public static String getFoodServerDbVersion(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FOOD_SERVER_DB_VERSION);
    }

    /**
     * The date is kept in whatever text form the caller passes. No formatting, parsing or
     * comparison happens here.
     */
    public static void setAppLaunchLastDate(Context mCon, String date)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_APP_LAUNCH_LAST_DATE, date);
    }

    public static String getAppLaunchLastDate(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_APP_LAUNCH_LAST_DATE);
    }

    /**
     * Uses TAG_LANGUAGE, an entry separate from those written by setMyAppLanguage and setMyLocale.
     * The three can hold different values unless callers set them together.
     */
    public static void setLanguage(Context mCon, String lang)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_LANGUAGE, lang);
    }

    public static String getLanguage(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_LANGUAGE);
    }

    /**
     * Stores its argument under TAG_UNIT_WEIGHT, an entry separate from the one setMyUnit writes
     * under TAG_APP_UNIT.
     */
    public static void setUnitWeight(Context mCon, String lang)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_UNIT_WEIGHT, lang);
    }

    public static String getUnitWeight(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_UNIT_WEIGHT);
    }

    /**
     * Height unit under its own key. Like the weight unit, it is free text with no check against a
     * list of allowed units.
     */
    public static void setUnitHeight(Context mCon, String lang)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_UNIT_HEIGHT, lang);
    }

    public static String getUnitHeight(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_UNIT_HEIGHT);
    }

    /**
     * RET : kj / cal (cached after the first read)
     */
    public static String getUnitEnergy(Context mCon)
    {
        String value;
        // A non-empty cached label is returned without touching preferences. An empty cache counts
        // as a miss, the same as null, so it triggers a fresh read.
        if (energy != null && !"".equals(energy))
        {
            value = energy;
        } else
        {
            // On a miss, the stored text is read. When nothing is stored, getItem yields "", which
            // matches neither unit label and so ends in the kcal branch.
            energy = new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_UNIT_ENERGY);
            // Only an exact match with the current kJ resource string keeps kJ. Example: on first
            // use nothing is saved, so "" differs from the kJ label, and the kcal label is cached,
            // written back and returned; every later call then comes straight from the cache. If
            // the resource text ever differs from what was saved, a saved kJ choice is replaced by
            // kcal.
            if (mCon.getResources().getString(R.string.settingsUnitKj).equals(energy))
            {
                energy = mCon.getResources().getString(R.string.settingsUnitKj);
                // Writing back through setUnitEnergy rewrites the entry as the exact resource
                // string and sets the cache again to the same value. A missing or stale entry is
                // therefore repaired on first read.
                setUnitEnergy(mCon, energy);
            } else
            {
                // Every non-kJ case, including an empty or unknown stored value, settles on the
                // kcal label and persists it.
                energy = mCon.getResources().getString(R.string.settingsUnitKcal);
                setUnitEnergy(mCon, energy);
            }
            value = energy;
        }
        return value;
    }

    /**
     * ARG : kj / cal (anything else is stored as cal)
     */
    public static void setUnitEnergy(Context mCon, String lang)
    {
        String name;
        // Any argument other than the exact kJ resource text, including null or "", is saved as
        // the kcal label. The stored entry thus only ever holds one of the two resource strings.
        if (mCon.getResources().getString(R.string.settingsUnitKj).equals(lang))
        {
            name = mCon.getResources().getString(R.string.settingsUnitKj);
        } else
        {
            name = mCon.getResources().getString(R.string.settingsUnitKcal);
        }
        // The label is committed before the cache changes, so the file already holds the new unit
        // by the time other code reads the cache.
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_UNIT_ENERGY, name);
        // Updating the static cache keeps getUnitEnergy from returning the previous unit for the
        // rest of the process, because its cache is only refilled when empty.
        energy = name;
    }

    /**
     * The info string is saved whole under one key and read back unchanged. Its internal layout is
     * left to the callers that build and parse it.
     */
    public static void setMyInLabInfo(Context mCon, String info)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_INLAB, info);
    }

    public static String getMyInLabInfo(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_INLAB);
    }

    /**
     * State code stored as text under TAG_FAIRING_STATE, read back as "" until first set.
     */
    public static void setFairingState(Context mCon, String code)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FAIRING_STATE, code);
    }

    public static String getFairingState(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FAIRING_STATE);
    }

    /**
     * These flag helpers store the caller's text as it is. An unset flag reads as "", so a check
     * for a specific value treats "never set" as "not that value".
     */
    public static void setNewPhoto(Context mCon, String yesno)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_NEW_PHOTO, yesno);
    }

    public static String getNewPhoto(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_NEW_PHOTO);
    }

    /**
     * Flag for the home screen's today view, handled like the other text flags: written as given,
     * "" when absent.
     */
    public static void setHomeToday(Context mCon, String yesno)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_HOME_TODAY, yesno);
    }

    public static String getHomeToday(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_HOME_TODAY);
    }

    /**
     * First-counsel marker. Nothing in this class resets it, so once written it stays until
     * overwritten or the app data is cleared.
     */
    public static void setFirstCounsel(Context mCon, String yesno)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FIRST_COUNSEL, yesno);
    }

    public static String getFirstCounsel(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FIRST_COUNSEL);
    }

    public static void setHomeProgress(Context mCon, String yesno)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_HOME_PROGRESS, yesno);
    }

    public static String getHomeProgress(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_HOME_PROGRESS);
    }

    /**
     * Stored under TAG_KEEP_PHOTH, the constant name as it stands. Renaming the constant is
     * harmless, but changing its string would orphan saved values.
     */
    public static void setKeepPhoto(Context mCon, String yesno)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_KEEP_PHOTH, yesno);
    }

    public static String getKeepPhoto(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_KEEP_PHOTH);
    }

    /**
     * Auto-connect flag kept as text. Whether it is on is decided by callers comparing the string.
     */
    public static void setAutoInLab(Context mCon, String yesno)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_AUTO_INLAB, yesno);
    }

    public static String getAutoInLab(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_AUTO_INLAB);
    }

    /**
     * Account identifier as text. No trimming is applied here, unlike setMyEmail.
     */
    public static void setMyId(Context mCon, String id)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_ID, id);
    }

    public static String getMyId(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_ID);
    }

    public static void setMyPass(Context mCon, String pass)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_PASS, pass);
    }

    public static String getMyPass(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_PASS);
    }

    /**
     * Display name saved verbatim.
     */
    public static void setMyName(Context mCon, String name)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_NAME, name);
    }

    public static String getMyName(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_NAME);
    }

    /**
     * Locale text under TAG_LOCALE, independent of both TAG_LANGUAGE and TAG_APP_LANGUAGE.
     */
    public static void setMyLocale(Context mCon, String name)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_LOCALE, name);
    }

    public static String getMyLocale(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_LOCALE);
    }

    public static void setMyHeight(Context mCon, String height)
    {
        NemoPreferManager mgr = new NemoPreferManager(mCon);
        // Saves the height under TAG_USER_HEIGHT first, then under the literal key "HT" with a
        // separate commit. getMyHeight reads only TAG_USER_HEIGHT, so any reader of "HT" depends
        // on this second write.
        mgr.putItem(NemoPreferManager.TAG_USER_HEIGHT, height);
        mgr.putItem("HT", height);
    }

    public static String getMyHeight(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_HEIGHT);
    }

    /**
     * User id as text, distinct from the entry written by setMyId.
     */
    public static void setMyUID(Context mCon, String uid)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_UID, uid);
    }

    public static String getMyUID(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_UID);
    }

    /**
     * The three contact-address entries are saved independently, each with its own commit. A
     * reader between calls can see a new first-address value alongside an older name or phone.
     */
    public static void setMyContactAddressFirst(Context mCon, String telRight)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_CONTACT_ADDRESS_FIRST, telRight);
    }

    public static String getMyContactAddressFirst(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_CONTACT_ADDRESS_FIRST);
    }

    public static void setMyContactAddressName(Context mCon, String telRight)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_CONTACT_ADDRESS_NAME, telRight);
    }

    public static String getMyContactAddressName(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_CONTACT_ADDRESS_NAME);
    }

    public static void setMyContactAddressPhone(Context mCon, String telRight)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_CONTACT_ADDRESS_PHONE, telRight);
    }

    public static String getMyContactAddressPhone(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_CONTACT_ADDRESS_PHONE);
    }

    /**
     * Phone number text under TAG_USER_TELHP, separate from the contact-address phone entry.
     */
    public static void setMyTelhp(Context mCon, String telRight)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_TELHP, telRight);
    }
    
    public static String getMyTelhp(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_TELHP);
    }

    /**
     * Walk status text, stored and returned unchanged.
     */
    public static void setMyWalk(Context mCon, String status)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_WALK, status);
    }

    public static String getMyWalk(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_WALK);
    }

    /**
     * Share setting kept as text. Its allowed values are set by callers, not checked here.
     */
    public static void setMyIsShare(Context mCon, String isshare)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_ISSHARE, isshare);
    }

    public static String getMyIsShare(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_ISSHARE);
    }

    /**
     * Numbers such as BMR, weight and goals are kept as text. Callers parse them and must handle
     * "" when the value was never set, since parsing "" as a number throws.
     */
    public static void setMyBMR(Context mCon, String bmr)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_BMR, bmr);
    }

    public static String getMyBMR(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_BMR);
    }

    /**
     * Country code or name exactly as passed.
     */
    public static void setMyCountry(Context mCon, String country)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_COUNTRY, country);
    }

    public static String getMyCountry(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_COUNTRY);
    }

    /**
     * Walk goal as text. Like the food and exercise goals, it is one independent key with no unit
     * attached.
     */
    public static void setWalkGoal(Context mCon, String kcal)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_GOAL_WALK, kcal);
    }

    public static String getWalkGoal(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_GOAL_WALK);
    }

    public static void setFoodGoal(Context mCon, String kcal)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_GOAL_FOOD, kcal);
    }

    public static String getFoodGoal(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_GOAL_FOOD);
    }

    public static void setExeGoal(Context mCon, String kcal)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_GOAL_EXE, kcal);
    }

    public static String getExeGoal(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_GOAL_EXE);
    }

    /**
     * Calorie value as text. No unit conversion happens here, even when getUnitEnergy reports kJ.
     */
    public static void setMyKcal(Context mCon, String kcal)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_KCAL, kcal);
    }

    public static String getMyKcal(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_KCAL);
    }

    /**
     * Gender text stored as given.
     */
    public static void setMyGender(Context mCon, String gender)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_GENDER, gender);
    }

    public static String getMyGender(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_GENDER);
    }

    public static void setMyEmail(Context mCon, String email)
    {
        NemoPreferManager mgr = new NemoPreferManager(mCon);
        String putEmail = email;
        // Trims surrounding whitespace before saving. A null email skips trimming and reaches
        // putString as null, which the platform treats as removing the key, so a later getMyEmail
        // returns "".
        if(null != putEmail)
        	putEmail = putEmail.trim();
        mgr.putItem(NemoPreferManager.TAG_USER_EMAIL, putEmail);
    }

    public static String getMyEmail(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_EMAIL);
    }
    
    /**
     * Age is text. It is stored, not derived from any birth date.
     */
    public static void setMyAge(Context mCon, String age)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_AGE, age);
    }

    public static String getMyAge(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_AGE);
    }

    /**
     * Application language under TAG_APP_LANGUAGE, a separate entry from setLanguage.
     */
    public static void setMyAppLanguage(Context mCon, String lang)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_APP_LANGUAGE, lang);
    }

    public static String getMyAppLanguage(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_APP_LANGUAGE);
    }

    /**
     * General unit under TAG_APP_UNIT, which is not kept in step with setUnitWeight or
     * setUnitHeight.
     */
    public static void setMyUnit(Context mCon, String kg)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_APP_UNIT, kg);
    }

    public static String getMyUnit(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_APP_UNIT);
    }

    public static void setMyWeight(Context mCon, String kg)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_WEIGHT, kg);
    }

    public static String getMyWeight(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_WEIGHT);
    }

    /**
     * Device-use toggles like this and setUseInLab are separate entries. Nothing here makes them
     * exclusive of one another.
     */
    public static void setUseInBodyBlue(Context mCon, String isUsing)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_INBODY_BLUE, isUsing);
    }

    public static String getUseInBodyBlue(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_INBODY_BLUE);
    }

    public static void setUseInLab(Context mCon, String isUsing)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_INLAB, isUsing);
    }

    public static String getUseInLab(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_INLAB);
    }

    /**
     * The first-run markers below each have their own key and are set independently. This class
     * never clears them.
     */
    public static void setFirst(Context mCon, String isFirst)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FIRST, isFirst);
    }

    public static String getFirst(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FIRST);
    }

    public static void setFirstInBody(Context mCon, String isFirst)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FIRST_INBODY, isFirst);
    }

    public static String getFirstInBody(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FIRST_INBODY);
    }

    public static void setFirstExercise(Context mCon, String isFirst)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FIRST_EXERCISE, isFirst);
    }

    public static String getFirstExercise(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FIRST_EXERCISE);
    }

    public static void setFirstFood(Context mCon, String isFirst)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FIRST_FOOD, isFirst);
    }

    public static String getFirstFood(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FIRST_FOOD);
    }

    public static void setFirstRankingInBody(Context mCon, String isFirst)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FIRST_RANKING_INBODY, isFirst);
    }

    public static String getFirstRankingInBody(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FIRST_RANKING_INBODY);
    }

    public static void setFirstRankingWalk(Context mCon, String isFirst)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FIRST_RANKING_WALK, isFirst);
    }

    public static String getFirstRankingWalk(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FIRST_RANKING_WALK);
    }

    /**
     * The count is a string. Incrementing means reading, parsing and writing back in the caller,
     * and that read-then-write spans two separate calls with no lock between them.
     */
    public static void setInBodyConnectCount(Context mCon, String isFirst)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INBODY_CONNECT_COUNT, isFirst);
    }

    public static String getInBodyConnectCount(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INBODY_CONNECT_COUNT);
    }

    /**
     * InLab connection count, a separate entry from the InBody count with the same string
     * handling.
     */
    public static void setInLabConnectCount(Context mCon, String isFirst)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INLAB_CONNECT_COUNT, isFirst);
    }

    public static String getInLabConnectCount(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INLAB_CONNECT_COUNT);
    }

    /**
     * Generic access for keys without a dedicated helper. Callers pass one of the TAG constants or
     * a literal key, and get "" when it is absent.
     */
    public static String getItem(Context context, String TAG)
    {
        NemoPreferManager mgr = new NemoPreferManager(context);
        return mgr.getItem(TAG);
    }

    /**
     * Writes straight to the file and skips the extra handling in dedicated setters, such as the
     * energy cache, email trimming and the second "HT" write.
     */
    public static void setItem(Context context, String TAG, String val)
    {
        NemoPreferManager mgr = new NemoPreferManager(context);
        mgr.putItem(TAG, val);
    }

    /**
     * Returns the object it is called on. No shared instance exists, and the static helpers never
     * use this.
     */
    public NemoPreferManager getInstance()
    {
        return Instance;
    }

    /**
     * Store String type data. -------- 문자 형태로 저장.
     */

    public void putItem(String TAG, String value)
    {
        // Stages the value on this manager's editor. A null value is treated by the platform as
        // removing the key.
        editor.putString(TAG, value);
        // commit writes to disk before returning. Its success flag is not passed on, since putItem
        // returns void.
        editor.commit();
    }

    public String getItem(String TAG)
    {
        // Missing keys yield "". A key saved by putIntegerItem or putBooleanItem makes getString
        // throw ClassCastException, so each key must be read with the type it was written with.
        return settings.getString(TAG, "");
    }

    /**
     * Store Integer type data. -------- 숫자 형태로 저장.
     */
    public void putIntegerItem(String TAG, int value)
    {
        // Integer variant of putItem, committed at once. A key written here must be read back with
        // getIntegerItem, not getItem.
        editor.putInt(TAG, value);
        editor.commit();
    }

    public int getIntegerItem(String TAG)
    {
        // Unset keys read as 0, which cannot be told apart from a saved 0.
        return settings.getInt(TAG, 0);
    }

    public boolean getBooleanItem(String TAG)
    {
        // Unset keys read as false, the same as an explicitly saved false.
        return settings.getBoolean(TAG, false);
    }

    public void putBooleanItem(String TAG, boolean isTrue)
    {
        // Boolean variant of putItem, with the same immediate commit.
        editor.putBoolean(TAG, isTrue);
        editor.commit();
    }

    /**
     * Meal alarm times are stored as text exactly as given. Nothing here parses them or schedules
     * anything.
     */
    public static void setAlarmBreakfast(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_TIME_BREAKFAST, time);
    }

    public static String getAlarmBreakfast(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_TIME_BREAKFAST);
    }

    public static void setAlarmLunch(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_TIME_LUNCH, time);
    }

    public static String getAlarmLunch(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_TIME_LUNCH);
    }

    public static void setAlarmDinner(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_TIME_DINNER, time);
    }

    public static String getAlarmDinner(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_TIME_DINNER);
    }

    public static void setAlarmSnack1(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_TIME_SNACK1, time);
    }

    public static String getAlarmSnack1(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_TIME_SNACK1);
    }

    public static void setAlarmSnack2(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_TIME_SNACK2, time);
    }

    public static String getAlarmSnack2(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_TIME_SNACK2);
    }

    public static void setAlarmSnack3(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_TIME_SNACK3, time);
    }

    public static String getAlarmSnack3(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_TIME_SNACK3);
    }

    /**
     * Each meal's on/off flag is separate from its time entry, so turning an alarm off leaves its
     * saved time in place for when it is turned back on.
     */
    public static void setUseAlarmBreakfast(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_USE_BREAKFAST, isUse);
    }

    public static String getUseAlarmBreakfast(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_USE_BREAKFAST);
    }

    public static void setUseAlarmLunch(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_USE_LUNCH, isUse);
    }

    public static String getUseAlarmLunch(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_USE_LUNCH);
    }

    public static void setUseAlarmDinner(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_USE_DINNER, isUse);
    }

    public static String getUseAlarmDinner(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_USE_DINNER);
    }

    public static void setUseAlarmSnack1(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_USE_SNACK1, isUse);
    }

    public static String getUseAlarmSnack1(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_USE_SNACK1);
    }

    public static void setUseAlarmSnack2(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_USE_SNACK2, isUse);
    }

    public static String getUseAlarmSnack2(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_USE_SNACK2);
    }

    public static void setUseAlarmSnack3(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_USE_SNACK3, isUse);
    }

    public static String getUseAlarmSnack3(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_USE_SNACK3);
    }

    /**
     * Food record count as text, with the same read, parse and write-back handling by callers as
     * the connection counts.
     */
    public static void setFoodRecordCount(Context mCon, String count)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_FOOD_RECORD_COUNT, count);
    }

    public static String getFoodRecordCount(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_FOOD_RECORD_COUNT);
    }

    /**
     * InLab alarm time and its use flag follow the same split as the meal alarms: time and on/off
     * live in two keys.
     */
    public static void setAlarmInLab(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_TIME_INLAB, time);
    }

    public static String getAlarmInLab(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_TIME_INLAB);
    }

    public static void setUseAlarmInLab(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ALARM_USE_INLAB, isUse);
    }

    public static String getUseAlarmInLab(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ALARM_USE_INLAB);
    }

    /**
     * The last-connection moment is saved in the caller's own text form. No clock is read here.
     */
    public static void setInLabLastConnectionDateTime(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INLAB_LAST_CONNECTION_TIME, time);
    }

    public static String getInLabLastConnectionDateTime(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INLAB_LAST_CONNECTION_TIME);
    }

    /**
     * Reminder moment as text. Any comparison with the current time is done by callers.
     */
    public static void setInLabRemindDateTime(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INLAB_REMIND_DATETIME, time);
    }

    public static String getInLabRemindDateTime(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INLAB_REMIND_DATETIME);
    }

    /**
     * Completion count and completion marker are two entries. Updating one leaves the other as it
     * was.
     */
    public static void setInLabCompleteConnectionCount(Context mCon, String count)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INLAB_CONNECT_COMPLETE_COUNT, count);
    }

    public static String getInLabCompleteConnectionCount(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INLAB_CONNECT_COMPLETE_COUNT);
    }

    public static void setInLabCompleteConnection(Context mCon, String now)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INLAB_CONNECT_COMPLETE, now);
    }

    public static String getInLabCompleteConnection(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INLAB_CONNECT_COMPLETE);
    }

    /**
     * InBody and InLab failure counts use separate keys, so resetting one leaves the other
     * untouched.
     */
    public static void setInBodyConnectFailedCount(Context mCon, String count)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INBODY_CONNECT_FAILED_COUNT, count);
    }

    public static String getInBodyConnectFailedCount(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INBODY_CONNECT_FAILED_COUNT);
    }

    public static void setInLabConnectFailedCount(Context mCon, String count)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INLAB_CONNECT_FAILED_COUNT, count);
    }

    public static String getInLabConnectFailedCount(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INLAB_CONNECT_FAILED_COUNT);
    }

    /**
     * Device type text for InBody. The InLab type lives under its own key.
     */
    public static void setInBodyType(Context mCon, String type)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INBODY_TYPE, type);
    }

    public static String getInBodyType(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INBODY_TYPE);
    }

    public static void setInLabType(Context mCon, String type)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INLAB_TYPE, type);
    }

    public static String getInLabType(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INLAB_TYPE);
    }

    /**
     * Uses the literal key "BLE" instead of a TAG constant. Any other code reading this state must
     * use the same literal spelling.
     */
    public static void setBLE(Context mCon, String state)
    {
        new NemoPreferManager(mCon).putItem("BLE", state);
    }

    public static String getBLE(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem("BLE");
    }

    /**
     * Band feature switches are one entry each. Nothing here keeps them consistent with the
     * overall setUseInBodyBand flag.
     */
    public static void setUseInBodyBandWalk(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_INBODY_BAND_WALK, isUse);
    }

    public static String getUseInBodyBandWalk(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_INBODY_BAND_WALK);
    }

    public static void setUseInBodyBandGoal(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_INBODY_BAND_GOAL, isUse);
    }

    public static String getUseInBodyBandGoal(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_INBODY_BAND_GOAL);
    }

    public static void setUseInBodyBandAlarm(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_INBODY_BAND_ALARM, isUse);
    }

    public static String getUseInBodyBandAlarm(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_INBODY_BAND_ALARM);
    }

    public static void setUseInBodyBandCall(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_INBODY_BAND_CALL, isUse);
    }

    public static String getUseInBodyBandCall(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_INBODY_BAND_CALL);
    }

    public static void setUseInBodyBandSMS(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_INBODY_BAND_SMS, isUse);
    }

    public static String getUseInBodyBandSMS(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_INBODY_BAND_SMS);
    }

    public static void setUseInBodyBandScreen(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_INBODY_BAND_SCREEN, isUse);
    }

    public static String getUseInBodyBandScreen(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_INBODY_BAND_SCREEN);
    }

    /**
     * Band alarm time as text, independent of the band alarm on/off switch.
     */
    public static void setInBodyBandAlarmTime(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INBODY_BAND_ALARM_TIME, time);
    }

    public static String getInBodyBandAlarmTime(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INBODY_BAND_ALARM_TIME);
    }

    /**
     * Band goal text, a separate entry from the walk, food and exercise goals.
     */
    public static void setInBodyBandGoal(Context mCon, String goal)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INBODY_BAND_GOAL, goal);
    }

    public static String getInBodyBandGoal(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INBODY_BAND_GOAL);
    }

    /**
     * Start time, end time and interval form three independent entries. No code here checks them
     * against one another, for example start before end.
     */
    public static void setInBodyBandWalkStartTime(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INBODY_BAND_WALK_START_TIME, time);
    }

    public static String getInBodyBandWalkStartTime(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INBODY_BAND_WALK_START_TIME);
    }

    public static void setInBodyBandWalkEndTime(Context mCon, String time)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INBODY_BAND_WALK_END_TIME, time);
    }

    public static String getInBodyBandWalkEndTime(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INBODY_BAND_WALK_END_TIME);
    }

    /**
     * Interval saved as text, so the caller converts it to a number of minutes.
     */
    public static void setInBodyBandWalkInterval(Context mCon, String minute)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INBODY_BAND_WALK_INTERVAL, minute);
    }

    public static String getInBodyBandWalkInterval(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INBODY_BAND_WALK_INTERVAL);
    }

    /**
     * Feature toggles for food and sleep, each a plain text entry.
     */
    public static void setUseFood(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_FOOD, isUse);
    }

    public static String getUseFood(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_FOOD);
    }

    public static void setUseSleep(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_SLEEP, isUse);
    }

    public static String getUseSleep(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_SLEEP);
    }

    /**
     * Master switch for the band. It does not change the individual band feature entries above.
     */
    public static void setUseInBodyBand(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_INBODY_BAND, isUse);
    }

    public static String getUseInBodyBand(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_INBODY_BAND);
    }

    public static void setUseAMWAY(Context mCon, String isUse)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USE_AMWAY, isUse);
    }

    public static String getUseAMWAY(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USE_AMWAY);
    }

    /**
     * Saves the whole data string under one key. Each call replaces the previous copy, and no
     * history is kept.
     */
    public static void setLatestInbodyData(Context mCon, String data)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_LATEST_INBODY_DATA, data);
    }

    public static String getLatestInbodyData(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_LATEST_INBODY_DATA);
    }

    public static void setInBodyBandHelpPopupInSettingsEquipment(Context mCon, String bol)
    {
        // A null argument becomes "", so the key is kept with empty text instead of being removed.
        // The getter reads "" either way.
        if (null == bol)
        {
            bol = "";
        }
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INBODYBAND_HELP_POPUP_IN_SETTINGS_EQUIPMENT, bol);
    }

    public static String getInBodyBandHelpPopupInSettingsEquipment(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INBODYBAND_HELP_POPUP_IN_SETTINGS_EQUIPMENT);
    }

    public static void setInBodyBandHelpPopupInInBody(Context mCon, String bol)
    {
        // Same null-to-"" handling as the settings-screen variant, under its own key.
        if (null == bol)
        {
            bol = "";
        }
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_INBODYBAND_HELP_POPUP_IN_INBODY, bol);
    }

    public static String getInBodyBandHelpPopupInInBody(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_INBODYBAND_HELP_POPUP_IN_INBODY);
    }

    /**
     * Keep-logged-in choice as text, compared by callers.
     */
    public static void setKeepLogOn(Context mCon, String info)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_KEEP_LOGON, info);
    }

    public static String getKeepLogOn(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_KEEP_LOGON);
    }

    /**
     * Tutorial state text. Nothing here resets it.
     */
    public static void setTutorial(Context mCon, String info)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_TUTORIAL, info);
    }

    public static String getTutorial(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_TUTORIAL);
    }

    /**
     * Display-update marker stored as given.
     */
    public static void setUpdateDisplay(Context mCon, String info)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_UPDATE_DISPLAY, info);
    }

    public static String getUpdateDisplay(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_UPDATE_DISPLAY);
    }

    /**
     * Master Code, Profile Image and Assessment Display Option storage.
     */
    public static void setMasterCode(Context mCon, String info)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_MASTER_CODE, info);
    }

    public static String getMasterCode(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_MASTER_CODE);
    }

    public static void setProfileImage(Context mCon, String info)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_USER_PROFILE_IMAGE, info);
    }

    public static String getProfileImage(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_USER_PROFILE_IMAGE);
    }

    /**
     * Assessment display options for weight and health are two independent entries.
     */
    public static void setAssessmentWeight(Context mCon, String info)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ASSESSMENT_WEIGHT, info);
    }

    public static String getAssessmentWeight(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ASSESSMENT_WEIGHT);
    }

    /**
     * Health assessment option text, read back as "" until first set.
     */
    public static void setAssessmentHealthy(Context mCon, String info)
    {
        new NemoPreferManager(mCon).putItem(NemoPreferManager.TAG_ASSESSMENT_HEALTHY, info);
    }

    public static String getAssessmentHealthy(Context mCon)
    {
        return new NemoPreferManager(mCon).getItem(NemoPreferManager.TAG_ASSESSMENT_HEALTHY);
    }
}
