/*
 * Builds the server URL for each remote call and posts a JSON body to it. Each method joins
 * URL_API_BASE, a service path constant and a function name, turns its arguments or a ready
 * JSONObject into text, and passes URL, body and the caller's Handler to byPost on a new
 * InbodyServerRequest, then calls start() on what byPost returns. The only shared values are the
 * static URL constants, so calls are independent and can be made in any order. The posting methods
 * return nothing, so any reply can reach the caller only through the Handler it passes in.
 */
package bodykey.base.network;

import android.os.Handler;

import bodykey.base.common.CommonFc;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static constants and static methods, with no instance state. Most endpoints have a
 * JSONObject form that sends j.toString() unchanged. A few also have a typed form that builds the
 * same kind of body by string concatenation.
 */
public class InbodyMainUrl {


    // The parent url used for construction of the url strings.
    public static final String URL_PARENT = "http://server.example:81";

    // URI of base API
    public static final String URL_API_BASE = URL_PARENT;
    /**
     * Every food method appends its function name to URL_API_BASE plus this path, for example
     * URL_API_BASE + FOOD_API + "/Food_SetJsonAddFood". A change to URL_PARENT therefore moves
     * every endpoint at once.
     */
    private final static String FOOD_API = "/food/Food_Interface_Service";

    // URL FOR BCA
    private static final String BCA_API = "/bca/External_Interface_Service";
    /**
     * Service path used by GetLoginInfo, SetChallengeResult_Read and SetWatchingVideo, even though
     * SetWatchingVideo sits under the SEA heading.
     */
    private static final String NEW_API = "/Challenge/UserService";
    /**
     * Service path used only by SetAppDebugLog.
     */
    private static final String MAIN_API = "/Challenge/MainService";

    // URL FOR EXERCISE
    private static final String EXE_API = "/exe/Exe_Interface_Service";

    // URL FOR ACTIVITY
    private static final String ACT_API = "/act/Activity_Interface_Service";

    // URL FOR REPORT
    private static final String REPORT_API = "/report/Report_Interface_Service";

    // URL FOR SLEEP
    private static final String SLEEP_API = "/sleep/Sleep_Interface_Service";

    // URL FOR SEA
    private static final String SEA_API = "/sea/AmwaySEA_Interface_Service";



    ///////////////////////////////////
    //////////// FOOD /////////////////
    ///////////////////////////////////

    public static void FoodGetJsonInputFoodData(Handler mHandler, String strUID, String strYear, String strMonth, String strDay) {
        // The keys in this body are lower case (uid, year, month, day), while the delete, modify
        // and add bodies below use capitalised keys. When adding a field, copy the casing from the
        // same method rather than from a neighbour.
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_GetJsonInputFoodData";
        // Values are placed between quotes exactly as given, so every value, numbers included, is
        // sent as a JSON string. A null argument becomes the text null inside the quotes. For
        // example, uid "7", month "3" and day "9" produce
        // {"uid":"7","year":...,"month":"3","day":"9"}.
        String strPostData = "{" +
                "\"uid\":\"" + strUID + "\"," +
                "\"year\":\"" + strYear + "\"," +
                "\"month\":\"" + strMonth + "\"," +
                "\"day\":\"" + strDay + "\"" +
                "}";
        // A new InbodyServerRequest is made for every call, so two calls never share request
        // state. The body is wrapped in a StringBuilder because that is the type byPost takes.
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    /**
     * Posts to the same endpoint as the typed overload above, but j is sent as is, so the caller
     * must supply the keys itself. A null j makes j.toString() throw NullPointerException before
     * any request is built.
     */
    public static void FoodGetJsonInputFoodData(Handler mHandler, JSONObject j) {
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_GetJsonInputFoodData";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    /**
     * Sends the uid/year/month/day body of the food-data call plus a mealTime key, and posts it to
     * Food_GetJsonInputMealData instead.
     */
    public static void FoodGetJsonInputMealData(Handler mHandler, String strUID, String strYear, String strMonth, String strDay, String strMealTime) {
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_GetJsonInputMealData";
        String strPostData = "{" +
                "\"uid\":\"" + strUID + "\"," +
                "\"year\":\"" + strYear + "\"," +
                "\"month\":\"" + strMonth + "\"," +
                "\"day\":\"" + strDay + "\"," +
                "\"mealTime\":\"" + strMealTime + "\"" +
                "}";
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    public static void Food_SetJsonDelFood(Handler mHandler,
                                           String strUID, String strYear, String strMonth, String strDay, String strMealTime,
                                           String strFoodCode, String strSN) // Server UID, SN
    {

        // The delete body carries the full identity of one food entry: its date, MealTime,
        // Foodcode and SN, all under capitalised keys.
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_SetJsonDelFood";
        // None of these values is escaped. Only FoodName, in the modify and add bodies, passes
        // through JSONObject.quote.
        String strPostData = "{" +
                "\"UID\":\"" + strUID + "\"," +
                "\"Year\":\"" + strYear + "\"," +
                "\"Month\":\"" + strMonth + "\"," +
                "\"Day\":\"" + strDay + "\"," +
                "\"MealTime\":\"" + strMealTime + "\"," +
                "\"Foodcode\":\"" + strFoodCode + "\"," +
                "\"SN\":\"" + strSN + "\"" +
                "}";

        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    /**
     * JSON form of the delete call. The caller must use the same capitalised keys (UID, Year,
     * Foodcode, SN and so on) that the typed overload writes.
     */
    public static void Food_SetJsonDelFood(Handler mHandler, JSONObject j) {
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_SetJsonDelFood";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    /**
     * The parameter order differs from Food_SetJsonAddFood: strSN comes second, right after
     * strUID. A positional call copied from the add method would shift every following argument by
     * one.
     */
    public static void Food_SetJsonModifyFood(Handler mHandler, String strUID, String strSN,
                                              String strYear, String strMonth, String strDay, String strMealTime,
                                              String strFoodCode, String strFoodName, String strFoodKcal, String strFoodQuan, String strFoodQuanFactor, String strWeight, String strInputType) {

        String strFunctName = URL_API_BASE + FOOD_API + "/Food_SetJsonModifyFood";
        // SN is written first, but JSON object members are unordered, so its place in the text
        // means nothing to a standard parser. FoodName goes through JSONObject.quote, which adds
        // the surrounding quotes and escapes quotes, backslashes and control characters. That is
        // why no literal quotes surround it here; for example, the name ab"c is sent as "ab\"c".
        String strPostData = "{" +
                "\"SN\":\"" + strSN + "\"," +
                "\"UID\":\"" + strUID + "\"," +
                "\"Year\":\"" + strYear + "\"," +
                "\"Month\":\"" + strMonth + "\"," +
                "\"Day\":\"" + strDay + "\"," +
                "\"MealTime\":\"" + strMealTime + "\"," +
                "\"Foodcode\":\"" + strFoodCode + "\"," +
                "\"FoodName\":" + JSONObject.quote(strFoodName) + "," +
                "\"FoodKcal\":\"" + strFoodKcal + "\"," +
                "\"FoodQuan\":\"" + strFoodQuan + "\"," +
                "\"FoodQuanFactor\":\"" + strFoodQuanFactor + "\"," +
                "\"Weight\":\"" + strWeight + "\"," +
                "\"InputType\":\"" + strInputType + "\"" +
                "}";
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    /**
     * JSON form of the modify call, posted to the same Food_SetJsonModifyFood path without any
     * change to j.
     */
    public static void Food_SetJsonModifyFood(Handler mHandler, JSONObject j) {
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_SetJsonModifyFood";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Food_SetJsonAddFood(Handler mHandler, String strUID,
                                           String strYear, String strMonth, String strDay, String strMealTime,
                                           String strFoodCode, String strFoodName, String strFoodKcal, String strFoodQuan, String strFoodQuanFactor, String strWeight, String strInputType) {
        // UID, Year, Month, Day, MealTime, Foodcode, FoodName, FoodKcal, FoodQuan, FoodQuanFactor, Weight, InputType

        String strFunctName = URL_API_BASE + FOOD_API + "/Food_SetJsonAddFood";
        // Built like the modify body minus the SN key, so the same rules hold. FoodName alone is
        // escaped, and kcal, quantity and weight travel as strings.
        String strPostData = "{" +
                "\"UID\":\"" + strUID + "\"," +
                "\"Year\":\"" + strYear + "\"," +
                "\"Month\":\"" + strMonth + "\"," +
                "\"Day\":\"" + strDay + "\"," +
                "\"MealTime\":\"" + strMealTime + "\"," +
                "\"Foodcode\":\"" + strFoodCode + "\"," +
                "\"FoodName\":" + JSONObject.quote(strFoodName) + "," +
                "\"FoodKcal\":\"" + strFoodKcal + "\"," +
                "\"FoodQuan\":\"" + strFoodQuan + "\"," +
                "\"FoodQuanFactor\":\"" + strFoodQuanFactor + "\"," +
                "\"Weight\":\"" + strWeight + "\"," +
                "\"InputType\":\"" + strInputType + "\"" +
                "}";

        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    /**
     * JSON form of the add call. The caller decides which keys to send, so it can omit or add
     * fields the typed overload fixes.
     */
    public static void Food_SetJsonAddFood(Handler mHandler, JSONObject j) {
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_SetJsonAddFood";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Food_GetJsonLastFood(Handler mHandler, String strUID, String strFoodCode) {

        String strFunctName = URL_API_BASE + FOOD_API + "/Food_GetJsonLastFood";
        // Mixes key styles: uid is lower case, while Foodcode keeps the capitalised form used by
        // the add, modify and delete bodies.
        String strPostData = "{" +
                "\"uid\":\"" + strUID + "\"," +
                "\"Foodcode\":\"" + strFoodCode + "\"" +
                "}";
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Food_GetJsonFoodSearch(Handler mHandler, String strFood) {
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_GetJsonFoodSearch";
        // The free-typed search text is the only field and is escaped with JSONObject.quote. As a
        // result, input containing quotes or backslashes still yields valid JSON.
        String strPostData = "{" +
                "\"keyword\":" + JSONObject.quote(strFood) +
                "}";
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Food_GetPrevNextMeal(Handler mHandler, String strUID, String strHistoryYear, String strHistoryMonth, String strHistoryDay, String strConvertMeal, String strPrevNext) {
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_GetPrevNextMeal";
        // strConvertMeal is sent under mealTime and strPrevNext under prevNext. Neither is checked
        // here, so whatever string the caller passes reaches the server unchanged.
        String strPostData = "{" +
                "\"uid\":\"" + strUID + "\"," +
                "\"year\":\"" + strHistoryYear + "\"," +
                "\"month\":\"" + strHistoryMonth + "\"," +
                "\"day\":\"" + strHistoryDay + "\"," +
                "\"mealTime\":\"" + strConvertMeal + "\"," +
                "\"prevNext\":\"" + strPrevNext + "\"" +
                "}";
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Food_SetPrevNextMeal(Handler mHandler, String strUID, String strLoadYear, String strLoadMonth, String strLoadDay, String strSetYear, String strSetMonth, String strSetDay, String strMealTime) {
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_SetPrevNextMeal";
        // Two dates travel together. year, month and day come from the strLoad arguments, while
        // setyear, setmonth and setday come from the strSet arguments. Swapping the two argument
        // groups would still send valid JSON, only with the dates reversed.
        String strPostData = "{" +
                "\"uid\":\"" + strUID + "\"," +
                "\"year\":\"" + strLoadYear + "\"," +
                "\"month\":\"" + strLoadMonth + "\"," +
                "\"day\":\"" + strLoadDay + "\"," +
                "\"setyear\":\"" + strSetYear + "\"," +
                "\"setmonth\":\"" + strSetMonth + "\"," +
                "\"setday\":\"" + strSetDay + "\"," +
                "\"mealTime\":\"" + strMealTime + "\"" +
                "}";
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    /**
     * This endpoint has no typed overload, so the caller builds the whole body.
     */
    public static void Food_SetJsonAddNewFood(Handler mHandler, JSONObject j) {
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_SetJsonAddNewFood";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    ///############################################
    ///############  ACTIVITY #####################
    ///############################################


    public static void Act_GetReportDaySum(Handler mHandler, JSONObject j) {
        // Uses the activity service path. The rest of the activity calls follow further down under
        // the ACT heading.
        String strFunctName = URL_API_BASE + ACT_API + "/Act_GetReportDaySum";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    //#######################################################
    //#####################  SLEEP  #########################
    //#######################################################

    public static void GetSleepData(Handler mHandler, JSONObject j) {
        // Sleep calls share SLEEP_API and differ only in the function name appended to it.
        String strFunctName = URL_API_BASE + SLEEP_API + "/GetSleepData";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void SetSleepDataPost(Handler mHandler, JSONObject j) {
        // Same pattern as GetSleepData: the body is j's text, posted to SetSleepDataPost.
        String strFunctName = URL_API_BASE + SLEEP_API + "/SetSleepDataPost";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void DeleteSleepData(Handler mHandler, JSONObject j) {
        // Posts j to DeleteSleepData. Which record it affects depends entirely on the keys the
        // caller puts in j.
        String strFunctName = URL_API_BASE + SLEEP_API + "/DeleteSleepData";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    ///############################################
    ///################## BCA #####################
    ///############################################

    public static void SetJsonToManualInputH20(Handler mHandler, JSONObject j) {
        // The function name ends in the letters H20 exactly as written. UrlSetJsonToManualInputH20
        // below builds the identical string.
        String strFunctName = URL_API_BASE + BCA_API + "/SetJsonToManualInputH20";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void GetInBodyData_Guest(Handler mHandler, JSONObject j) {
        // Posts j to GetInBodyData_Guest under the BCA service path.
        String strFunctName = URL_API_BASE + BCA_API + "/GetInBodyData_Guest";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static String UrlSetJsonToManualInputH20() {
        // Returns the same URL that SetJsonToManualInputH20 posts to, without sending anything. If
        // that endpoint name changes, both methods must change together.
        String strFunctName = URL_API_BASE + BCA_API + "/SetJsonToManualInputH20";
        return strFunctName;

    }

    public static void GetJsonToInBodyDataManage(Handler mHandler, JSONObject j) {
        // Posts j to GetJsonToInBodyDataManage on the BCA service.
        String strFunctName = URL_API_BASE + BCA_API + "/GetJsonToInBodyDataManage";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void GetJsonToInBodyDataManageDelete(Handler mHandler, JSONObject j) {
        // Posts j to the Delete variant of the manage endpoint. Only the function name differs
        // from the call above.
        String strFunctName = URL_API_BASE + BCA_API + "/GetJsonToInBodyDataManageDelete";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void GetJsonInterpretation(Handler mHandler, JSONObject j) {
        // Posts j to GetJsonInterpretation under the BCA service path.
        String strFunctName = URL_API_BASE + BCA_API + "/GetJsonInterpretation";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void GetJsonToInBodyDataNew(Handler mHandler, JSONObject j) {
        // Posts j to GetJsonToInBodyDataNew under the BCA service path.
        String strFunctName = URL_API_BASE + BCA_API + "/GetJsonToInBodyDataNew";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    ///#############################################
    ///################## EXE ######################
    ///#############################################

    public static void Exe_GetJsonInputExeData(Handler mHandler, JSONObject j) {
        // First of the exercise calls. The rest appear after the SEA heading, and all use EXE_API.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_GetJsonInputExeData";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    ///############################################
    ///################## ACT #####################
    ///############################################

    public static void Act_GetGoal(Handler mHandler, JSONObject j) {
        // Activity goal request. Act_GetGoalNew below posts to a separate function name with the
        // same body handling.
        String strFunctName = URL_API_BASE + ACT_API + "/Act_GetGoal";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Act_GetReportWeek(Handler mHandler, JSONObject j) {
        // The week, month and day report calls differ only in their function names; each sends j
        // unchanged.
        String strFunctName = URL_API_BASE + ACT_API + "/Act_GetReportWeek";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Act_GetReportMonth(Handler mHandler, JSONObject j) {
        // Posts j to Act_GetReportMonth under the activity service path.
        String strFunctName = URL_API_BASE + ACT_API + "/Act_GetReportMonth";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Act_GetReportDay(Handler mHandler, JSONObject j) {
        // Posts j to Act_GetReportDay, which is a separate endpoint from Act_GetReportDaySum
        // above.
        String strFunctName = URL_API_BASE + ACT_API + "/Act_GetReportDay";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }



    public static void Act_GetGoalNew(Handler mHandler, JSONObject j) {
        // Posts j to Act_GetGoalNew under the activity service path.
        String strFunctName = URL_API_BASE + ACT_API + "/Act_GetGoalNew";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Act_SetGoalSec(Handler mHandler, JSONObject j) {
        // Posts j to Act_SetGoalSec under the activity service path.
        String strFunctName = URL_API_BASE + ACT_API + "/Act_SetGoalSec";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Act_AppCheckWithDBInBody(Handler mHandler, JSONObject j) {
        // Posts j to Act_AppCheckWithDBInBody under the activity service path.
        String strFunctName = URL_API_BASE + ACT_API + "/Act_AppCheckWithDBInBody";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    /**
     * The only posting method whose body is a JSONArray rather than a JSONObject.
     */
    public static void Act_SendRawData(Handler mHandler, JSONArray ja) {
        String strFunctName = URL_API_BASE + ACT_API + "/Act_SendRawData";
        // Starts empty so that, if ja is null and toString throws, the catch leaves an empty body.
        // The request is still started with that empty body.
        String strPostData = "";
        try {
            strPostData = ja.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passes the exact body text to CommonFc.log before sending, so each raw upload is logged
        // in full.
        CommonFc.log("Act_SendRawData  = " + strPostData);
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    /**
     * Returns the URL the posting overload above uses, without sending. Keep both strings in step.
     */
    public static String Act_SendRawData() {
        String strFunctName = URL_API_BASE + ACT_API + "/Act_SendRawData";
        return strFunctName;
    }


    ///############################################
    ///################## SEA #####################
    ///############################################

    public static void AmwaySEA_SendAssessmentWithOption(Handler mHandler, JSONObject j) {
        // SEA calls all use SEA_API, except SetWatchingVideo, which uses NEW_API.
        String strFunctName = URL_API_BASE + SEA_API + "/AmwaySEA_SendAssessmentWithOption";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void AmwaySEA_SendAssessmentData(Handler mHandler, JSONObject j) {
        // The method name ends in Data, but the endpoint is AmwaySEA_SendAssessment. Search by
        // endpoint name to find it.
        String strFunctName = URL_API_BASE + SEA_API + "/AmwaySEA_SendAssessment";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void AmwaySEA_GetExerciseVideoList(Handler mHandler, JSONObject j) {
        // Posts j to AmwaySEA_GetExerciseVideoList under the SEA service path.
        String strFunctName = URL_API_BASE + SEA_API + "/AmwaySEA_GetExerciseVideoList";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void SetWatchingVideo(Handler mHandler, JSONObject j) {
        // Uses NEW_API, not SEA_API, despite sitting among the SEA calls.
        String strFunctName = URL_API_BASE + NEW_API + "/SetWatchingVideo";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    public static void Exe_GetPrevNextExe(Handler mHandler, JSONObject j) {
        // Exercise history navigation. The Set, List and Advice variants further down share
        // EXE_API.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_GetPrevNextExe";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_GetJsonLastExe(Handler mHandler, JSONObject j) {
        // Posts j to Exe_GetJsonLastExe under the exercise service path.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_GetJsonLastExe";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_GetJsonExeSearch(Handler mHandler, JSONObject j) {
        // Unlike Food_GetJsonFoodSearch, there is no typed form here. Any escaping of the search
        // text comes from how JSONObject serialises the values the caller put in j.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_GetJsonExeSearch";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_GetExeAdviceDetail(Handler mHandler, JSONObject j) {
        // Posts j to Exe_GetExeAdviceDetail under the exercise service path.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_GetExeAdviceDetail";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_SetJsonAddExe(Handler mHandler, JSONObject j) {
        // The add, add-new, modify and delete exercise calls differ only in function name. Each
        // sends j as is.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_SetJsonAddExe";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_SetJsonAddNewExe(Handler mHandler, JSONObject j) {
        // Posts j to Exe_SetJsonAddNewExe under the exercise service path.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_SetJsonAddNewExe";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_SetJsonModifyExe(Handler mHandler, JSONObject j) {
        // Posts j to Exe_SetJsonModifyExe under the exercise service path.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_SetJsonModifyExe";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_SetJsonDelExe(Handler mHandler, JSONObject j) {
        // Posts j to Exe_SetJsonDelExe under the exercise service path.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_SetJsonDelExe";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Food_GetFoodAdviceDetail(Handler mHandler, JSONObject j) {
        // Food advice detail, placed among the exercise calls but posted under FOOD_API.
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_GetFoodAdviceDetail";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    /**
     * The one posting method that takes its URL from the caller. strFunctName reaches byPost
     * unchanged, with no URL_API_BASE prefix, so it must already be the complete address.
     */
    public static void OfflineInBodyUploader(String strFunctName, Handler mHandler, JSONObject j) {
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_GetSyncExeDB(Handler mHandler, JSONObject j) {
        // Posts j to Exe_GetSyncExeDB under the exercise service path.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_GetSyncExeDB";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Food_GetSyncFoodDBNew(Handler mHandler, JSONObject j) {
        // Posts j to Food_GetSyncFoodDBNew under the food service path.
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_GetSyncFoodDBNew";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    public static void Act_GetJsonToLoginSystem(Handler mHandler, JSONObject j) {
        // Posts j to Act_GetJsonToLoginSystem under the activity service path.
        String strFunctName = URL_API_BASE + ACT_API + "/Act_GetJsonToLoginSystem";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void AmwaySEA_GetHomeData(Handler mHandler, JSONObject j) {
        // Posts j to AmwaySEA_GetHomeData under the SEA service path.
        String strFunctName = URL_API_BASE + SEA_API + "/AmwaySEA_GetHomeData";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void AmwaySEA_GetJsonToLogin(Handler mHandler, JSONObject j) {
        // Posts j to AmwaySEA_GetJsonToLogin under the SEA service path.
        String strFunctName = URL_API_BASE + SEA_API + "/AmwaySEA_GetJsonToLogin";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void AmwaySEA_SendAssessment(Handler mHandler, JSONObject j) {
        // Posts to the AmwaySEA_GetJsonToLogin path, the same URL AmwaySEA_GetJsonToLogin above
        // builds. The two methods therefore send to one endpoint.
        String strFunctName = URL_API_BASE + SEA_API + "/AmwaySEA_GetJsonToLogin";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    ///#############################################
    ///###############   REPORT  ###################
    ///#############################################

    public static void Report_GetJsonReportNew(Handler mHandler, JSONObject j) {
        // Only call under REPORT_API.
        String strFunctName = URL_API_BASE + REPORT_API + "/Report_GetJsonReportNew";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    public static void Food_SetPrevNextMeal(Handler mHandler, JSONObject j) {
        // JSON form of the typed Food_SetPrevNextMeal. The caller must supply the year, month, day
        // and setyear, setmonth, setday keys that the typed form writes.
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_SetPrevNextMeal";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Food_GetPrevNextMealList(Handler mHandler, JSONObject j) {
        // The food list, advice-list and advice-set calls mirror the exercise ones below, with
        // FOOD_API in place of EXE_API.
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_GetPrevNextMealList";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Food_GetPrevNextAdviceMealList(Handler mHandler, JSONObject j) {
        // Posts j to Food_GetPrevNextAdviceMealList under the food service path.
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_GetPrevNextAdviceMealList";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Food_SetPrevNextAdviceMeal(Handler mHandler, JSONObject j) {
        // Posts j to Food_SetPrevNextAdviceMeal under the food service path.
        String strFunctName = URL_API_BASE + FOOD_API + "/Food_SetPrevNextAdviceMeal";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    public static void Exe_SetPrevNextExe(Handler mHandler, JSONObject j) {
        // Exercise counterpart of Food_SetPrevNextMeal, with a JSON form only.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_SetPrevNextExe";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_GetPrevNextExeList(Handler mHandler, JSONObject j) {
        // Posts j to Exe_GetPrevNextExeList under the exercise service path.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_GetPrevNextExeList";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_GetPrevNextAdviceExeList(Handler mHandler, JSONObject j) {
        // Posts j to Exe_GetPrevNextAdviceExeList under the exercise service path.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_GetPrevNextAdviceExeList";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void Exe_SetPrevNextAdviceExe(Handler mHandler, JSONObject j) {
        // Posts j to Exe_SetPrevNextAdviceExe under the exercise service path.
        String strFunctName = URL_API_BASE + EXE_API + "/Exe_SetPrevNextAdviceExe";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    public static void GetLoginInfo(Handler mHandler, JSONObject j) {
        // Login info comes from NEW_API, separate from the activity and SEA login calls above.
        String strFunctName = URL_API_BASE + NEW_API + "/GetLoginInfo";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    public static void SetChallengeResult_Read(Handler mHandler, JSONObject j) {
        // Posts j to SetChallengeResult_Read under NEW_API.
        String strFunctName = URL_API_BASE + NEW_API + "/SetChallengeResult_Read";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }


    public static void SetUpdate_AuthNum(Handler mHandler, JSONObject j) {
        // Uses BCA_API although it sits after the challenge calls.
        String strFunctName = URL_API_BASE + BCA_API + "/SetUpdate_AuthNum";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void SetUpdate_Loginid(Handler mHandler, JSONObject j) {
        // Posts j to SetUpdate_Loginid under BCA_API.
        String strFunctName = URL_API_BASE + BCA_API + "/SetUpdate_Loginid";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

    public static void SetAppDebugLog(Handler mHandler, JSONObject j) {
        // The method is named SetAppDebugLog, but the endpoint is AppDebugLog under MAIN_API.
        String strFunctName = URL_API_BASE + MAIN_API + "/AppDebugLog";
        String strPostData = j.toString();
        new InbodyServerRequest().byPost(mHandler, strFunctName, new StringBuilder(strPostData)).start();
    }

}
