/*
 * Process-wide singleton that holds the signed-in user's profile, app settings and transient
 * screen values, all as strings or boxed integers. Methods that take a Context update a field and
 * also persist it through NemoPreferManager. The plain setters change only memory, so their values
 * are lost with the process. Bundles are read by fixed keys, and getLoginInfo, getAppLanguageInfo
 * and getAppUnit rebuild maps using matching key names. Static helpers report connectivity and the
 * installed version name, and two InputFilter fields restrict what can be typed into text fields.
 */
package bodykey.base.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.HashMap;
import java.util.regex.Pattern;

public class DataCenter {
	
	/**
	 * Created on the first getInstance call and never replaced by this class, so every caller
	 * shares one set of fields.
	 */
	private static DataCenter instance 				= null;

	/**
	 * Must be called with the current activity before package code reads mActivity or mContext.
	 * The singleton keeps that activity referenced for as long as these fields hold it.
	 */
	public void mainActivity(Activity activity){
		mActivity							= activity;
		mContext		 					= activity;
	}

	Activity mActivity;
	Context mContext;
	
	private String data;
	
	private String userId;
	private String userPwd;
	private String fairngState;
	private String appLanguage;
	private String appUnit;
	private String inlabData;
	private String userName;
	private String userUID;
	private String userTelhp;
	private String userHeight;
	private String userWalk;
	private String userToken;
	private String userIsShare;
	private String userBMR;
	private String userKcal;
	private String userWeight;
	private String userAge;
	private String userGender;
	private String userEmail;
	
	private String lastVersion;
	private String marketUrl;

	/**
	 * Holds "noaction" until setIsFragmentNm stores another value.
	 */
	private String isFragmentNm				= "noaction";

	private String inputDatetimes;
	private String inputWT;
	private String inputPBF;
	private String inputSMM;
	private String inputVFL;

	//exercise
	private String Exekcal;
	private String sportsSN;
	private Integer mYear;
	private Integer mMonth;
	private Integer mDay;


	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public static synchronized DataCenter getInstance(){
		if(instance == null)
			instance = new DataCenter();
		return instance;
	}

	/**
	 * Returns an empty map while userId is null. Otherwise every key is present, with null values
	 * for fields never set. Key names follow the bundle keys read in setLoginInfo, including
	 * "userNickName" for userName, and the map also carries the password.
	 */
	public HashMap<String,String> getLoginInfo(){
		HashMap<String,String> hash = new HashMap<String, String>();
		if(userId != null){
			hash.put("userId", userId);
			hash.put("userPwd", userPwd);
			hash.put("userNickName", userName);
			hash.put("userUID", userUID);
			hash.put("userTelhp", userTelhp);
			hash.put("userHeight", userHeight);
			hash.put("userWalk", userWalk);
			hash.put("userIsShare", userIsShare);
			hash.put("userWeight", userWeight);
			hash.put("userBMR", userBMR);
			hash.put("userKcal", userKcal);
			hash.put("userAge", userAge);
			hash.put("userGender", userGender);
			hash.put("userEmail", userEmail);
		}
		return hash;
	}

	public HashMap<String,String> getAppLanguageInfo(){
		HashMap<String,String> hash = new HashMap<String, String>();
		// Returns an empty map when no language is known, otherwise a map with the single key
		// "appLanguage"; getAppUnit follows the same pattern.
		if(appLanguage != null){
			hash.put("appLanguage", appLanguage);
		}
		return hash;
	}

	public HashMap<String,String> getAppUnit(){
		HashMap<String,String> hash = new HashMap<String, String>();
		if(appUnit != null){
			hash.put("appUnit", appUnit);
		}
		return hash;
	}
	
	public void setMyInLabInfo(Context context, Bundle data){
		// A null bundle clears both the field and the stored preference. A bundle without
		// "inlabData" stores null in the same way.
		if(data != null){
			inlabData = data.getString("inlabData");
			NemoPreferManager.setMyInLabInfo(context, inlabData);
		}else{
			inlabData = null;
			NemoPreferManager.setMyInLabInfo(context, null);
		}
	}
	
	public void setFairingState(Context context, String state){
		// Both branches leave the field and the preference equal to state, null included.
		if(state != null){
			fairngState = state;
			NemoPreferManager.setFairingState(context, fairngState);
		}else{
			fairngState = null;
			NemoPreferManager.setFairingState(context, null);
		}
	}


	public static final int CONNECT_WIFI				= 0;
	public static final int CONNECT_3G					= 1;
	public static final int CONNECT_4G					= 2;
	public static final int CONNECT_NONE				= 3;
	/**
	 * Any active network that is both available and connected is reported as CONNECT_WIFI,
	 * whatever its transport. Otherwise, including when there is no active network, the result is
	 * CONNECT_NONE.
	 */
	public static int getNetworkConnectInfo(Context mContext)
	{

		int returnValue								= CONNECT_NONE;

		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();

		if (activeNetwork != null
				&& activeNetwork.isAvailable() && activeNetwork.isConnected()) {
			returnValue							= CONNECT_WIFI;
		}

		return returnValue;
	}

	/**
	 * Reads versionName for the app's own package. Returns null if the package manager cannot find
	 * that package.
	 */
	public static String getAppVersion(Activity context)
	{
		String appVersion							= null;
		PackageManager pm 							= context.getPackageManager();
		PackageInfo packageInfo 					= null;
		try {
			packageInfo 							= pm.getPackageInfo(context.getPackageName(), 0);
			appVersion                              = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion					= null;
		}

		return appVersion;
	}

	/**
	 * Writes the four values to memory and to preferences. Unlike setLoginInfo, it leaves the
	 * other profile fields untouched.
	 */
	public void setUserInfo(Context context, String strHeight, String strGender, String strAge, String strEmail){


		userHeight			= strHeight;
		userAge				= strAge;
		userGender			= strGender;
		userEmail			= strEmail;

		NemoPreferManager.setMyHeight(context, userHeight);
		NemoPreferManager.setMyAge(context, userAge);
		NemoPreferManager.setMyGender(context, userGender);
		NemoPreferManager.setMyEmail(context, userEmail);
	}

	public void setUserPassword(Context context, String strPassword){

		userPwd				= strPassword;

		NemoPreferManager.setMyPass(context, userPwd);
	}

	public void setUserId(Context context, String strUserId){

		userId				= strUserId;

		NemoPreferManager.setMyId(context, userId);
	}

	/**
	 * A non-null bundle overwrites every login field and persists each one. A missing key simply
	 * stores null, except for userTelhp.
	 */
	public void setLoginInfo(Context context, Bundle data){
		if(data != null){
			userId					= data.getString("userId");
			userPwd					= data.getString("userPwd");
			userName				= data.getString("userNickName");
			userUID					= data.getString("userUID");
			// The bundle must contain userTelhp: getString returns null for a missing key, and the
			// toString call then throws.
			userTelhp				= data.getString("userTelhp").toString();
			userHeight				= data.getString("userHeight");
			userWalk				= data.getString("userWalk");
			userIsShare				= data.getString("userIsShare");
			userWeight				= data.getString("userWeight");
			userBMR					= data.getString("userBMR");
			userKcal				= data.getString("userKcal");
			userAge					= data.getString("userAge");
			userGender				= data.getString("userGender");
			userEmail				= data.getString("userEmail");

			NemoPreferManager.setMyId(context,userId);
			NemoPreferManager.setMyPass(context,userPwd);
			NemoPreferManager.setMyName(context,userName);
			NemoPreferManager.setMyUID(context,userUID);
			NemoPreferManager.setMyTelhp(context,userTelhp);
			NemoPreferManager.setMyHeight(context,userHeight);
			NemoPreferManager.setMyWalk(context,userWalk);
			NemoPreferManager.setMyIsShare(context, userIsShare);
			NemoPreferManager.setMyWeight(context,userWeight);
			NemoPreferManager.setMyBMR(context,userBMR);
			NemoPreferManager.setMyKcal(context,userKcal);
			NemoPreferManager.setMyAge(context,userAge);
			NemoPreferManager.setMyGender(context,userGender);
			NemoPreferManager.setMyEmail(context,userEmail);
			// The three goal values are persisted directly from the bundle and are not kept in
			// fields, so no getter here returns them.
			NemoPreferManager.setExeGoal(context,data.getString("ExeGoalKcal"));
			NemoPreferManager.setFoodGoal(context,data.getString("FoodKcalGoal"));
			NemoPreferManager.setWalkGoal(context,data.getString("StepsGoal"));




		}else{
			// A null bundle clears every profile field and its preference. The stored exercise,
			// food and walk goals are left as they were.
			userId					= null;
			userPwd					= null;
			userName				= null;
			userUID					= null;
			userTelhp				= null;
			userHeight				= null;
			userWalk				= null;
			userIsShare					= null;
			userWeight					= null;
			userBMR					= null;
			userKcal				= null;
			userAge					= null;
			userGender				= null;
			userEmail					= null;

			NemoPreferManager.setMyId(context,null);
			NemoPreferManager.setMyPass(context,null);
			NemoPreferManager.setMyName(context,null);
			NemoPreferManager.setMyUID(context, null);
			NemoPreferManager.setMyTelhp(context,null);
			NemoPreferManager.setMyHeight(context,null);
			NemoPreferManager.setMyWalk(context,null);
			NemoPreferManager.setMyIsShare(context, null);
			NemoPreferManager.setMyWeight(context,null);
			NemoPreferManager.setMyBMR(context,null);
			NemoPreferManager.setMyKcal(context,null);
			NemoPreferManager.setMyAge(context,null);
			NemoPreferManager.setMyGender(context,null);
			NemoPreferManager.setMyEmail(context,null);
		}
	}
	
	public void setAppLanguageInfo(Context context,Bundle data){
		if(data != null){
			appLanguage = data.getString("appLanguage");
			NemoPreferManager.setMyAppLanguage(context,appLanguage);
		}else{
			appLanguage = null;
			NemoPreferManager.setMyAppLanguage(context,null);
		}
	}

	/**
	 * Uses the same null handling as setAppLanguageInfo: a null bundle clears both memory and the
	 * stored unit.
	 */
	public void setAppUnit(Context context, Bundle data){
		if(data != null){
			appUnit = data.getString("appUnit");
			NemoPreferManager.setMyUnit(context,appUnit);
		}else{
			appUnit = null;
			NemoPreferManager.setMyUnit(context,null);
		}
	}

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}
	
	public String getMarketURL() {
		return marketUrl;
	}

	public void setMarketURL(String marketUrl) {
		this.marketUrl = marketUrl;
	}

	public String getAppLanguage() {
		return appLanguage;
	}

	/**
	 * Changes only the in-memory value. setAppLanguageInfo is the variant that also writes to
	 * preferences.
	 */
	public void setAppLanguage(String appLanguage) {
		this.appLanguage = appLanguage;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getIsFragmentNm() {
		return isFragmentNm;
	}

	public void setIsFragmentNm(String isFragmentNm) {
		this.isFragmentNm = isFragmentNm;
	}

	public String getUserBMR() {
		return userBMR;
	}

	public void setUserBMR(String userBMR) {
		this.userBMR = userBMR;
	}

	public String getUserKcal() {
		return userKcal;
	}

	/**
	 * Unlike setUserBMR, this setter also persists its value through NemoPreferManager.
	 */
	public void setUserKcal(Context context, String strUserKcal) {

		userKcal				= strUserKcal;

		NemoPreferManager.setMyKcal(context, userKcal);
	}

	public String getExekcal() {
		return Exekcal;
	}

	public void setExekcal(String exekcal) {
		Exekcal = exekcal;
	}

	public String getSportsSN() {
		return sportsSN;
	}

	public void setSportsSN(String sportsSN) {
		this.sportsSN = sportsSN;
	}

	public Integer getmYear() {
		return mYear;
	}

	public void setmYear(Integer mYear) {
		this.mYear = mYear;
	}

	public Integer getmMonth() {
		return mMonth;
	}

	public void setmMonth(Integer mMonth) {
		this.mMonth = mMonth;
	}

	public Integer getmDay() {
		return mDay;
	}

	public void setmDay(Integer mday) {
		this.mDay = mday;
	}


	//inbody detail
	public String getInputDatetimes() {
		return inputDatetimes;
	}

	/**
	 * The input* setters keep measurement values in memory only. Nothing here writes them to
	 * preferences.
	 */
	public void setInputDatetimes(String strDatetimes) {

		inputDatetimes				= strDatetimes;

	}

	public String getInputWeight() {
		return inputWT;
	}

	public void setInputWeight(String strWeight) {

		inputWT				= strWeight;

	}

	public String getInputPBF() {
		return inputPBF;
	}

	public void setInputPBF(String strPBF) {

		inputPBF				= strPBF;

	}

	public String getInputSMM() {
		return inputSMM;
	}

	public void setInputSMM(String strSMM) {

		inputSMM				= strSMM;

	}

	public String getInputVFL() {
		return inputVFL;
	}

	public void setInputVFL(String strVFL) {

		inputVFL				= strVFL;

	}

	//input height, gender, email
	public String getUserHeight() {
		return userHeight;
	}

	/**
	 * Changes memory only. setUserInfo is the variant that also writes height to preferences;
	 * setUserGender and setUserEmail behave the same way.
	 */
	public void setUserHeight(String strHeight) {

		userHeight				= strHeight;

	}

	public String getUserGender() {
		return userGender;
	}

	public void setUserGender(String strGender) {

		userGender				= strGender;

	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String strEmail) {

		userEmail				= strEmail;

	}



	//input filters for user name (english, korean)
	public InputFilter filterAlphaNum			= new InputFilter() {
		// Under the InputFilter contract, returning null keeps the typed text and returning ""
		// drops it. The whole source must be letters or digits, so inserting "ab-1" is rejected
		// entirely rather than trimmed to "ab1".
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			Pattern ps 			= Pattern.compile("^[a-zA-Z0-9]+$");
			if(!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};

	public InputFilter filterKor				= new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// Accepts only runs of Hangul compatibility consonants and precomposed Hangul
			// syllables. Latin letters, digits, spaces and Hangul vowels typed alone are all
			// rejected.
			Pattern ps = Pattern.compile("^[\u3131-\u314e\uac00-\ud7a3]+$");
			if(!ps.matcher(source).matches()) {
				return "";
			}
			return null;
		}
	};



}
