/*
 * Builds and sends POST requests to the challenge server's JSON endpoints, one static method per
 * endpoint. Each method appends a fixed path to URL_PARENT, except GetChatAll, which holds its own
 * full URL. It then turns its arguments into a JSON string and passes the handler, URL and body to
 * a freshly created request object through byPost, calling start() on the result. The class keeps
 * no mutable state, so calls are independent and may come in any order. No method returns a value,
 * so a reply can only reach the caller through the Handler it passed in. Bodies come in two
 * styles: String-argument methods build JSON by concatenation with JSONObject.quote, while
 * JSONObject-argument methods send the caller's object unchanged via toString().
 */
package bodykey.challenge.base.network;

import android.os.Handler;

import bodykey.base.network.InbodyServerRequest;

import org.json.JSONObject;

/**
 * Every member is static, so callers use the class name directly and never need an instance; the
 * only fields are compile-time string constants.
 */
public class ClsMainUrl {	
	/**
	 * Base for nearly every request URL. It has no trailing slash, which is why every appended
	 * path begins with one. Changing it moves all endpoints except GetChatAll, which builds no URL
	 * from it.
	 */
	public static final String URL_PARENT = "http://challenge-server.example:81";
	
	/**
	 * A relative path with no host that ends with the ChallengeID query key, so an ID value can be
	 * appended directly after the equals sign.
	 */
	public static final String CHALLENGE_DESCRIPTION 	= "/Challenge/WebView/ChallengeDescription?ChallengeID=";
	
	public static final String URL_API_BASE = "http://challenge-server.example:81/wcf/sea";
	
	
	/**
	 * Sends a fixed body naming the OS type as Android, and takes nothing from the caller but the
	 * handler, so every call sends identical bytes. CheckAppVersion, further down, posts a
	 * caller-built JSONObject to a different path.
	 */
	public static void getAppVersion (Handler mHandle) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/main/AppVersionCheck";	
		String strSEND_PARAM = "{\"OsType\":\"Android\"}";		
		// A new ClsServerRequest is created on every call, so no request object is reused or
		// shared between calls. byPost receives the body wrapped in a StringBuilder, and start()
		// is called on whatever byPost returns.
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	public static void ForgotPassword_Email (Handler mHandle, String strEmail) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/UserService/ForgotPassword_Email";		
		// JSONObject.quote wraps the value in double quotes and escapes characters such as quotes
		// and backslashes, so input containing a quote cannot break the hand-built JSON text.
		String strSEND_PARAM = "{\"Email\":"+ JSONObject.quote(strEmail) +"}";
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
		
	/**
	 * Same single-key Phone body as CheckBodykeyUser below; the two differ only in the path they
	 * post to.
	 */
	public static void ForgotPassword_Phone (Handler mHandle, String strPhon) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/User/ForgotPassword_Phone";		
		String strSEND_PARAM = "{\"Phone\":"+ JSONObject.quote(strPhon) +"}";
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void CheckBodykeyUser (Handler mHandle, String strPhon) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/User/CheckBodykeyUser";		
		// The phone value is always sent as a JSON string. Digits are not converted to a number,
		// so 0101 keeps its leading zero as "Phone":"0101".
		String strSEND_PARAM = "{\"Phone\":"+ JSONObject.quote(strPhon) +"}";
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/* Challenge Bodykey API */
	public static void Login (Handler mHandle, JSONObject json) {
		// The caller's JSONObject is sent as is via toString(). This method adds no keys and
		// checks none, so the caller must already have put in every field the endpoint expects. A
		// null json throws NullPointerException here, before any request object is created, and
		// the same holds for every JSONObject method below.
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/UserService/Login";				
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void GetLoginInfo (Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/UserService/GetLoginInfo";				
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * The body has exactly one key. For strUID u1, the body is {"UID":"u1"}.
	 */
	public static void GetDashboard (Handler mHandle, String strUID) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/User/GetDashboard";		
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +"}";	
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}

	/**
	 * This overloads GetProfile(Handler, JSONObject) but posts to a different path. The two
	 * overloads differ in parameter count, so the compiler always picks this one when two Strings
	 * are passed.
	 */
	public static void GetProfile (Handler mHandle, String strEmail, String strPwd) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/UserProfile/GetProfile";		
		// Keys are emitted in a fixed order, Email then Pwd. For Email x and Pwd y, the body is
		// {"Email":"x","Pwd":"y"}.
		String strSEND_PARAM = "{\"Email\":"+ JSONObject.quote(strEmail) +",\"Pwd\":"+ JSONObject.quote(strPwd) +"}";
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * Age and Height arrive as Strings and are quoted, so they are sent as JSON strings, not
	 * numbers: Age 30 becomes "Age":"30". Keys follow the fixed order UID, Pwd, Gender, Age,
	 * Height, Email, Phone.
	 */
	public static void SetProfile (Handler mHandle, String strUID, String strPwd, String strGender, 
			String strAge, String strHeight, String strEmail, String strPhone) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/UserProfile/SetProfile";
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +",\"Pwd\":"+ JSONObject.quote(strPwd) + ",\"Gender\":"+ JSONObject.quote(strGender)
				+ ",\"Age\":"+ JSONObject.quote(strAge) +",\"Height\":"+ JSONObject.quote(strHeight) +",\"Email\":"+ JSONObject.quote(strEmail) +",\"Phone\":"+ JSONObject.quote(strPhone) +"}";
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * Builds exactly the same seven-key body as SetProfile and only posts to another path, so
	 * adding or renaming a field means editing both methods. The JSONObject overload of
	 * ModifyProfile posts to a UserService path instead.
	 */
	public static void ModifyProfile (Handler mHandle,  String strUID, String strPwd, String strGender, 
			String strAge, String strHeight, String strEmail, String strPhone) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/UserProfile/ModifyProfile";		
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +",\"Pwd\":"+ JSONObject.quote(strPwd) + ",\"Gender\":"+ JSONObject.quote(strGender)
				+ ",\"Age\":"+ JSONObject.quote(strAge) +",\"Height\":"+ JSONObject.quote(strHeight) +",\"Email\":"+ JSONObject.quote(strEmail) +",\"Phone\":"+ JSONObject.quote(strPhone) +"}";	
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void SetSlogan (Handler mHandle, String strUID,  String strSlogan) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/User/SetPhoto";		
		// The comma that separates the two keys sits at the end of the first concatenated piece.
		// When inserting a key, keep one comma between each pair of values, or the body stops
		// being valid JSON.
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +","
				+ "\"Slogan\":"+ JSONObject.quote(strSlogan) +"}";		
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * strImageData is placed whole inside the single body string, so the body length grows with
	 * the image data. No size limit is applied before sending.
	 */
	public static void SetPhoto (Handler mHandle, String strUID,  String strProfileImage, String strImageData) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/User/SetPhoto";		
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +","
				+ "\"ProfileImage\":"+ JSONObject.quote(strProfileImage) +","
				+ "\"ImageData\":"+ JSONObject.quote(strImageData) +"}";		
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
		
	
	/**
	 * As with the other JSONObject methods, toString() takes a snapshot of json. Changes the
	 * caller makes to the object after this call do not alter the body already built.
	 */
	public static void SignupCheck (Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/UserService/SignupCheck";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void Signup (Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/UserService/Signup";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void CompleteTutorial (Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/UserService/CompleteTutorial";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * This shares its name with the three-argument String version above. The parameter counts
	 * differ, so overload choice is never ambiguous here, even when null is passed.
	 */
	public static void GetProfile (Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/UserService/GetProfile";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * This takes the caller's object instead of seven Strings and posts under the UserService
	 * path. Its keys are whatever the caller put in, not the fixed list the String overload
	 * writes.
	 */
	public static void ModifyProfile (Handler mHandle,  JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/UserService/ModifyProfile";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}	
	
	/**
	 * This is overloaded by GetNoticeList(Handler, JSONObject), which posts to another path.
	 * Neither String nor JSONObject is more specific, so a call with a bare null second argument
	 * is ambiguous and will not compile without a cast.
	 */
	public static void GetNoticeList (Handler mHandle,  String strUID) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/User/GetNoticeList";		
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +"}";		
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * Sends the same single-UID body as GetDashboard and GetNoticeList; only the path decides
	 * which data is requested.
	 */
	public static void GetChallengeHistory (Handler mHandle,  String strUID) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/GetChallengeHistory";		
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +"}";		
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * The notice ID is sent as a JSON string even when it looks numeric: 42 becomes
	 * "NoticeID":"42".
	 */
	public static void DeleteNotice (Handler mHandle,  String strNoticeID) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/User/DeleteNotice";		
		String strSEND_PARAM = "{\"NoticeID\":"+ JSONObject.quote(strNoticeID) +"}";		
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void GetChallengeList (Handler mHandle,  String strUID) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/GetChallengeList";		
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +"}";		
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}

	/**
	 * Five keys are written in a fixed order. The comment text is free user input and depends on
	 * quote for escaping: a comment containing a double quote is sent with that quote written as
	 * backslash plus quote.
	 */
	public static void SetComment (Handler mHandle,  String strUID, String strChallengeID,
			String strTeamID, String strCommentType, String strComment) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/SetComment";		
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +",\"ChallengeID\":"+ JSONObject.quote(strChallengeID) 
				+ ",\"TeamID\":"+ JSONObject.quote(strTeamID) +",\"CommentType\":"+ JSONObject.quote(strCommentType) +",\"Comment\":"+ JSONObject.quote(strComment) +"}";		
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * Sends the caller's UID together with the comment ID, both as quoted strings, so the request
	 * identifies both the requester and the target.
	 */
	public static void DeleteComment (Handler mHandle,  String strUID, String strCommentID) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/DeleteComment";		
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +",\"CommentID\":"+ JSONObject.quote(strCommentID) 
				+ "}";		
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * The challenge type is passed as text and quoted like the IDs. The JSONObject methods
	 * GetRanking_Key, GetRanking_Single and GetRanking_Team below each post to their own path
	 * instead.
	 */
	public static void GetRanking (Handler mHandle,  String strUID, String strChallengeID, String strChallengeType) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/GetRanking";		
		String strSEND_PARAM = "{\"UID\":"+ JSONObject.quote(strUID) +",\"ChallengeID\":"+ JSONObject.quote(strChallengeID) 
				+ ",\"ChallengeType\":"+ JSONObject.quote(strChallengeType) +"}";		
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	

	
	/********************************************************************************************
	 * 
	 * 				Team / Challenge request post JSONObject
	 * 
	 ********************************************************************************************/
	
	public static void GetTeamInfo(Handler mHandle, JSONObject json) {
		// Unlike the rest of this group, this path has no ChallengeService segment and starts
		// directly under Team.
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Team/GetTeamInfo";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * From here, most team and challenge methods share the ChallengeService path prefix and differ
	 * only in the final segment. A new endpoint of this kind needs just a copied method with a new
	 * segment.
	 */
	public static void CreateTeam(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/CreateTeam";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void DeleteTeam(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/DeleteTeam";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void SetChallengeLike(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/SetChallengeLike";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void GetAllChallengeState(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/GetAllChallengeState";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void GetChallengeInfo(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/GetChallengeInfo";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void GetChallengeDashboard(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/GetChallengeDashboard";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}	
	
	public static void JoinChallenge(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/JoinChallenge";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void StartChallenge(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/StartChallenge";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void RestartChallenge(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/RestartChallenge";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void SetTeamReady(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/SetTeamReady";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	/**
	 * This method and the two that follow use a path prefix outside the Challenge tree. They are
	 * still appended to URL_PARENT, so they move with it.
	 */
	public static void AmwaySEA_ValidationMasterCode(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/sea/AmwaySEA_Interface_Service/AmwaySEA_ValidationMasterCode";	
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}	
	
	/**
	 * The method name differs from the last path segment, so match this call to server routes by
	 * its path rather than its name.
	 */
	public static void CheckABONo(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/sea/AmwaySEA_Interface_Service/AmwaySEA_ValidationADANo";
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void amwayLogin(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/sea/AmwaySEA_Interface_Service/AmwaySEA_GetJsonToLogin";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void FindMember(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/FindMember";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void FindTeam(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/FindTeam";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void InviteTeam(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/InviteTeam";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void InviteMember(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/InviteMember";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void DeleteTeamMember(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/DeleteTeamMember";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	/**
	 * Posts to GetWaitingInvitationList, a path separate from GetInvitationList further down. The
	 * two are distinct routes, not aliases.
	 */
	public static void GetWaitingInvitationList(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/GetWaitingInvitationList";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void GetChallengeDailyInfo(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/GetChallengeDailyInfo";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void CreateCommunity(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/CreateCommunity";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void AcceptInvitation(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/AcceptInvitation";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void RejectInvitation(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/RejectInvitation";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void AcceptInvitationTeam(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/AcceptInvitationTeam";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void GetRanking_Key(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/GetRanking_Key";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}	
	
	public static void GetRanking_Single(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;
		strURL += "/Challenge/ChallengeService/GetRanking_Single";
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}

	/**
	 * The path segment is GetRanking_ChallengeTeam, which does not match the method name.
	 */
	public static void GetRanking_Team(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/ChallengeService/GetRanking_ChallengeTeam"; 
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}	
	
	/**
	 * Despite the method name, this posts to GetChallengeMemberList. GetTeamMemberList, next, has
	 * its own path.
	 */
	public static void GetRanking_Team_MemberList(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/ChallengeService/GetChallengeMemberList"; 
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void GetTeamMemberList(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/ChallengeService/GetTeamMemberList"; 
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}

	/**
	 * This overloads the String version of GetNoticeList, but posts under UserService with a
	 * caller-built body. See that overload for the null-argument ambiguity.
	 */
	public static void GetNoticeList(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/GetNoticeList"; 
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	/******************************************************************************************************************
	 * 
	 * 	Mission
	 * 
	 ******************************************************************************************************************/
	//퀘스트 목표 설정
	public static void SetQuestInfo(Handler mHandle, JSONObject json) {
		// The goal fields come entirely from the caller's object; nothing here validates them or
		// fills in defaults.
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/SetQuestInfo"; 
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	/******************************************************************************************************************
	 * 
	 * 	Setting
	 * 
	 ******************************************************************************************************************/
	//앱설정 저장하기
	public static void SetAppSetting(Handler mHandle, JSONObject json) {
		// Writes settings that GetAppSetting reads back from a sibling path. Both take
		// caller-built JSON, so the key names used by callers on each side must agree.
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/SetAppSetting"; 
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	//앱설정 가져오기
	public static void GetAppSetting(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/GetAppSetting"; 
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	//앱 버전 정보 확인
	public static void CheckAppVersion(Handler mHandle, JSONObject json) {
		// Unlike getAppVersion, the path lies under UserService and the caller supplies the body
		// instead of a fixed OS type.
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/CheckAppVersion"; 
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	// 채팅 서버는 별도 포트를 사용한다.
	public static void GetChatAll(Handler mHandle, JSONObject json) {
		// The full URL is written here instead of being built from URL_PARENT. Changing the host
		// in URL_PARENT does not move this request, so it must be edited here separately.
		String strURL = "http://challenge-server.example:83/ChatServer/MessageData";		
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void GetAutoQuest(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/GetAutoQuest"; 
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	//퀘스트, 챌린지 '좋아요' 설정하기
	public static void SetUserLike(Handler mHandle, JSONObject json) {
		// Like the others, this takes any keys the caller put in json. Which item is liked depends
		// only on those caller-supplied fields.
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/SetUserLike"; 
		String strSEND_PARAM = json.toString();
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	//프라이버시 설정 저장
	public static void SetPrivacy(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/SetPrivacy"; 
		String strSEND_PARAM = json.toString();		
		// This method and several after it send through InbodyServerRequest, imported from
		// bodykey.base.network, instead of ClsServerRequest. The call shape byPost(handler, url,
		// StringBuilder).start() is the same, so replies still come back only through the handler,
		// whichever class is used.
		new InbodyServerRequest ().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();	
	}
	
	public static void GetInvitationList(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/ChallengeService/GetInvitationList"; 
		String strSEND_PARAM = json.toString();
		// Posts through ClsServerRequest, unlike the methods on either side of it that use
		// InbodyServerRequest.
		new ClsServerRequest().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();		
	}
	
	public static void ChangePassword(Handler mHandle, JSONObject json) {

		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/ChangePassword"; 
		String strSEND_PARAM = json.toString();		
		// Also goes through InbodyServerRequest. The old and new password fields are whatever the
		// caller put in json, and nothing is added or checked here.
		new InbodyServerRequest ().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
		
	}
	
	// 미션 List
	public static void GetMissionList(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/GetMissionList"; 
		String strSEND_PARAM = json.toString();		
		// Sends through InbodyServerRequest like SetPrivacy, so changing the request class for
		// mission calls means editing this method and GetMissionKey.
		new InbodyServerRequest ().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	public static void GetMissionKey(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/GetMissionKey"; 
		String strSEND_PARAM = json.toString();		
		// Same request class and body handling as GetMissionList; only the final path segment
		// differs.
		new InbodyServerRequest ().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
	
	// 시리얼번호를 등록한다.
	public static void RegistSerialNumber_TW(Handler mHandle, JSONObject json) {
		String strURL = ClsMainUrl.URL_PARENT;		
		strURL += "/Challenge/UserService/RegistSerialNumber_TW"; 
		String strSEND_PARAM = json.toString();		
		// The _TW suffix is part of the route as well as the method name, so both must be renamed
		// together if it changes.
		new InbodyServerRequest ().byPost(mHandle, strURL, new StringBuilder(strSEND_PARAM)).start();
	}
}
