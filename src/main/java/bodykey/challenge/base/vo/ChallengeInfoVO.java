/*
 * Serializable holder of one challenge's full detail: identity and state, registration and running
 * dates, description and constraints, join and like status, member counts, the viewer's team
 * figures, ranking settings, and nested member, invitation and group lists. GroupList nests
 * further ChallengeInfoVO instances, so one object can carry a tree of challenges that serializes
 * as a whole. Values are Strings with no parsing. Most fields use getter and setter pairs, two
 * getters replace missing values with an empty string, and several public fields have no accessors
 * at all.
 */
package bodykey.challenge.base.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeInfoVO implements Serializable {

	/**
	 * Fixed version id; changing it stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 5836914876826832880L;

	private String ChallengeID;
	private String ChallengeTitle;
	private String ChallengeSubtitle;
	private String ChallengeType;
	private String ChallengeState;
	
	private String Season;
	private String RegStartDate;
	private String RegEndDate;
	private String RegEndDuration;
	private String StartDate;
	private String EndDate;
	private String StartDuration;
	private String EndDuration;
	
	private String Description;
	private String Constraints;
	private String Creator;
	
	/**
	 * Join and like state are Strings; getJoinState normalizes null or empty to "", while
	 * IsLikeCheck and LikeCount are returned as stored.
	 */
	private String JoinState;
	private String LikeCount;
	private String IsLikeCheck;
	private String MemberJoinedCount;
	private String MemberCount;
	private String MaxMemberCount;
	
	private String TeamID;
	private String TeamName;
	private String TeamSymbol;
	private String TeamBodyFatLost;
	private String TeamCalorieBurnt;
	private String TeamSteps;
	private String TeamRanking;
	
	private String TeamCreator;
	
	private String RankingType;
	private String Unit;
	
	private String RecordDate;
    /**
     * Public fields with no accessors; MasterCode and State start null and are read or written
     * directly.
     */
    public String MasterCode;

	public String State;
	
	private ArrayList<ChallengeInfoMemberVO> MemberList;
	
	/**
	 * Holds InvitationVO entries, which implement Serializable, as do the ChallengeInfoMemberVO
	 * entries of MemberList.
	 */
	private ArrayList<InvitationVO> InvitationList;
	
	/**
	 * Self-referencing list: each element is a full ChallengeInfoVO with its own lists, so
	 * serializing this object also serializes every nested challenge.
	 */
	private ArrayList<ChallengeInfoVO> GroupList;
	
	private String Country;
	
	public String TeamInBodyCount;
	
	public String BannerImage;
	
	/**
	 * Only instance field here with an initializer, so it reads as an empty string rather than
	 * null until assigned.
	 */
	public String navigationTitle="";
	
	private String TeamInBodyValue;
	
	/**
	 * WinResult and AdaNo are public fields with no accessors; BannerImage and TeamInBodyCount
	 * above are also public but can be reached through the methods below as well.
	 */
	public String WinResult;
	
	public String AdaNo;
	
	private String MatchMaker;

	private String StartSecond;
	
	public String getBannerImage() {
		return BannerImage;
	}

	public void setBannerImage(String bannerImage) {
		BannerImage = bannerImage;
	}



	public String getTeamInBodyCount() {
		return TeamInBodyCount;
	}



	public void setTeamInBodyCount(String teamInBodyCount) {
		TeamInBodyCount = teamInBodyCount;
	}



	public String getChallengeID() {
		return ChallengeID;
	}

	public void setChallengeID(String id) {
		ChallengeID = id;
	}

	public String getChallengeTitle() {
		return ChallengeTitle;
	}

	public void setChallengeTitle(String name) {
		ChallengeTitle = name;
	}

	/**
	 * Returns an empty string instead of null, so callers can use the result without a null check;
	 * an empty stored value is returned as is.
	 */
	public String getChallengeSubtitle() { return ChallengeSubtitle == null ? "" : ChallengeSubtitle; }

	public void setChallengeSubtitle(String msg) {
		ChallengeSubtitle = msg;
	}

	public String getChallengeType() {
		return ChallengeType;
	}

	public void setChallengeType(String type) {
		ChallengeType = type;
	}

	public String getChallengeState() {
		return ChallengeState;
	}

	public void setChallengeState(String state) {
		ChallengeState = state;
	}

	public String getSeason() {
		return Season;
	}

	public void setSeason(String season) {
		Season = season;
	}

	public String getRegStartDate() {
		return RegStartDate;
	}

	public void setRegStartDate(String date) {
		RegStartDate = date;
	}

	public String getRegEndDate() {
		return RegEndDate;
	}

	public void setRegEndDate(String date) {
		RegEndDate = date;
	}


	
	public String getRegEndDuration() {
		return RegEndDuration;
	}

	public void setRegEndDuration(String regEndDuration) {
		RegEndDuration = regEndDuration;
	}	

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String date) {
		StartDate = date;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String date) {
		EndDate = date;
	}

	public String getStartDuration() {
		return StartDuration;
	}

	public void setStartDuration(String startDuration) {
		StartDuration = startDuration;
	}
	public String getEndDuration() {
		return EndDuration;
	}

	public void setEndDuration(String endDuration) {
		EndDuration = endDuration;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String desc) {
		Description = desc;
	}
	
	public String getConstraints() {
		return Constraints;
	}


	public void setConstraints(String constraints) {
		Constraints = constraints;
	}


	public String getCreator() {
		return Creator;
	}

	public void setCreator(String creator) {
		Creator = creator;
	}


	public String getJoinState() {
		// TextUtils.isEmpty treats both null and a zero-length string as empty, so e.g. null
		// yields "" and "Y" yields "Y"; setJoinState stores null unchanged.
		return TextUtils.isEmpty(JoinState) ? "" : JoinState;
	}

	public void setJoinState(String joinState) {
		JoinState = joinState;
	}

	public String getLikeCount() {
		return LikeCount;
	}

	public void setLikeCount(String likeCount) {
		LikeCount = likeCount;
	}
	
	public String getIsLikeCheck() {
		return IsLikeCheck;
	}

	public void setIsLikeCheck(String isLikeCheck) {
		IsLikeCheck = isLikeCheck;
	}
	


	public String getMemberJoinedCount() {
		return MemberJoinedCount;
	}

	public void setMemberJoinedCount(String memberJoinedCount) {
		MemberJoinedCount = memberJoinedCount;
	}	
	
	public String getRecordDate() {
		return RecordDate;
	}

	public void setRecordDate(String date) {
		RecordDate = date;
	}		
	
	
	public String getTeamID() {
		return TeamID;
	}

	public void setTeamID(String id) {
		TeamID = id;
	}
	
	public String getTeamName() {
		return TeamName;
	}

	public void setTeamName(String name) {
		TeamName = name;
	}		

	public String getTeamSymbol() {
		return TeamSymbol;
	}

	public void setTeamSymbol(String symbol) {
		TeamSymbol = symbol;
	}		
	

	public String getTeamBodyFatLost() {
		return TeamBodyFatLost;
	}

	public void setTeamBodyFatLost(String lost) {
		TeamBodyFatLost = lost;
	}		

	public String getTeamCalorieBurnt() {
		return TeamCalorieBurnt;
	}

	public void setTeamCalorieBurnt(String calorie) {
		TeamCalorieBurnt = calorie;
	}		
	public String getTeamSteps() {
		return TeamSteps;
	}

	public void setTeamSteps(String teamSteps) {
		TeamSteps = teamSteps;
	}		

	public String getTeamRanking() {
		return TeamRanking;
	}

	public void setTeamRanking(String rank) {
		TeamRanking = rank;
	}	

	
	public String getTeamCreator() {
		return TeamCreator;
	}

	public void setTeamCreator(String creator) {
		TeamCreator = creator;
	}		

	public String getMemberCount() {
		return MemberCount;
	}

	public void setMemberCount(String memberCount) {
		MemberCount = memberCount;
	}	
	public String getMaxMemberCount() {
		return MaxMemberCount;
	}

	public void setMaxMemberCount(String maxMemberCount) {
		MaxMemberCount = maxMemberCount;
	}
	
	public String getRankingType() {
		return RankingType;
	}

	public void setRankingType(String rankingType) {
		RankingType = rankingType;
	}		

	public String getUnit() {
		return Unit;
	}

	public void setUnit(String unit) {
		Unit = unit;
	}		

	/**
	 * Returns the live list reference; edits through it change this object, and null comes back if
	 * no list was set.
	 */
	public ArrayList<ChallengeInfoMemberVO> getMemberList() {
		return MemberList;
	}

	public void setMemberList(ArrayList<ChallengeInfoMemberVO> list) {
		MemberList = list;
	}	
	
	public ArrayList<InvitationVO> getInvitationList() {
		return InvitationList;
	}

	public void setInvitationList(ArrayList<InvitationVO> list) {
		InvitationList = list;
	}	
	
	
	/**
	 * Returns the stored nested list itself; a null result means no groups were set, not an empty
	 * group.
	 */
	public ArrayList<ChallengeInfoVO> getGroupList() {
		return GroupList;
	}

	/**
	 * Keeps the caller's reference; the same list may be shared with another object, and adding
	 * this object to its own list makes the tree cyclic.
	 */
	public void setGroupList(ArrayList<ChallengeInfoVO> groupList) {
		GroupList = groupList;
	}	

	
	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}	
	
	public String getTeamInBodyValue() {
		return TeamInBodyValue;
	}



	public void setTeamInBodyValue(String teamInBodyValue) {
		TeamInBodyValue = teamInBodyValue;
	}



	public String getMatchMaker() {
		return MatchMaker;
	}



	public void setMatchMaker(String matchMaker) {
		MatchMaker = matchMaker;
	}



	/**
	 * StartSecond is a String beside the StartDate and StartDuration Strings; none of them is
	 * derived from another here.
	 */
	public String getStartSecond() {
		return StartSecond;
	}



	public void setStartSecond(String startSecond) {
		StartSecond = startSecond;
	}	
	
}
