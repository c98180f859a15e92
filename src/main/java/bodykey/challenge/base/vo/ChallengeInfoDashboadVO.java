/*
 * Serializable holder of one challenge's dashboard data: challenge identity and dates, member
 * counts, the viewer's team figures and rankings, and nested member and group lists. Every value,
 * including counts and rankings, is kept as a String, so callers parse numbers themselves. Private
 * fields go through getter and setter pairs, while a few public fields are read or written
 * directly. No field has an initializer, so anything never set reads as null.
 */
package bodykey.challenge.base.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeInfoDashboadVO implements Serializable {

	/**
	 * Fixed version id keeps previously serialized instances readable after compatible field
	 * changes; changing it makes old streams fail to deserialize.
	 */
	private static final long serialVersionUID = 5836914776826832885L;

	private String ChallengeID;
	private String ChallengeTitle;
	private String ChallengeSubtitle;
	private String ChallengeType;
	private String ChallengeState;
	
	private String Season;
	private String StartDate;
	private String EndDate;
	private String StartDuration;
	private String EndDuration;

	/**
	 * Stored as Strings with no parsing or validation, so a non-numeric value passes through
	 * unchanged.
	 */
	private String MemberJoinedCount;
	private String MemberCount;
	
	private String TeamID;
	private String TeamName;
	private String TeamSymbol;
	private String TeamBodyFatLost;
	private String TeamBodyFatLostGoal;
	private String TeamSteps;
	private String TeamStepsGoal;	
	private String TeamCreator;
	private String TeamJoinedCount;
	private String TeamBodyFatRanking;  
	private String TeamStepsRanking;
	
	
	/**
	 * Holds ChallengeInfoMemberVO entries, which implement Serializable, so the list is written
	 * along with this object.
	 */
	private ArrayList<ChallengeInfoMemberVO> MemberList;
	
	/**
	 * Element type TeamInfoVO must itself be serializable for this object to serialize with a
	 * non-empty list.
	 */
	private ArrayList<TeamInfoVO> GroupList;
	
	private String OngoingChallengeCount;
	
	private String CompleteChallengeCount;
	
	/**
	 * Public fields without initializers; TeamInBodyCount also has accessors below, while
	 * TeamBodyFatLostRanking and JoinState are reached only as fields.
	 */
	public String TeamInBodyCount;
	
	public String TeamBodyFatLostRanking;
	
	public String JoinState;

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

	public String getChallengeSubtitle() {
		return ChallengeSubtitle;
	}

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

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String start) {
		StartDate = start;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String end) {
		EndDate = end;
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

	public String getMemberJoinedCount() {
		return MemberJoinedCount;
	}

	public void setMemberJoinedCount(String count) {
		MemberJoinedCount = count;
	}

	public String getMemberCount() {
		return MemberCount;
	}

	public void setMemberCount(String count) {
		MemberCount = count;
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

	public String getTeamBodyFatLostGoal() {
		return TeamBodyFatLostGoal;
	}

	public void setTeamBodyFatLostGoal(String goal) {
		TeamBodyFatLostGoal = goal;
	}		
	public String getTeamSteps() {
		return TeamSteps;
	}

	public void setTeamSteps(String teamSteps) {
		TeamSteps = teamSteps;
	}		

	public String getTeamStepsGoal() {
		return TeamStepsGoal;
	}

	public void setTeamStepsGoal(String goal) {
		TeamStepsGoal = goal;
	}	
	public String getTeamCreator() {
		return TeamCreator;
	}

	public void setTeamCreator(String creator) {
		TeamCreator = creator;
	}		

	public String getTeamJoinedCount() {
		return TeamJoinedCount;
	}

	public void setTeamJoinedCount(String count) {
		TeamJoinedCount = count;
	}	

	public String getTeamBodyFatRanking() {
		return TeamBodyFatRanking;
	}

	public void setTeamBodyFatRanking(String rank) {
		TeamBodyFatRanking = rank;
	}	

	public String getTeamStepsRanking() {
		return TeamStepsRanking;
	}

	public void setTeamStepsRanking(String teamStepsRanking) {
		TeamStepsRanking = teamStepsRanking;
	}	

	/**
	 * Returns the stored list itself, not a copy, so changes made through the result are visible
	 * in this object.
	 */
	public ArrayList<ChallengeInfoMemberVO> getMemberList() {
		return MemberList;
	}

	/**
	 * Keeps the caller's list reference; later edits to that list by the caller show up here, and
	 * null is accepted.
	 */
	public void setMemberList(ArrayList<ChallengeInfoMemberVO> list) {
		MemberList = list;
	}		

	public ArrayList<TeamInfoVO> getGroupList() {
		return GroupList;
	}

	public void setGroupList(ArrayList<TeamInfoVO> list) {
		GroupList = list;
	}	
	
	/**
	 * Both challenge counts are plain Strings set by the caller; nothing here derives them from
	 * GroupList or MemberList.
	 */
	public String getOngoingChallengeCount() {
		return OngoingChallengeCount;
	}

	public void setOngoingChallengeCount(String count) {
		OngoingChallengeCount = count;
	}	

	public String getCompleteChallengeCount() {
		return CompleteChallengeCount;
	}

	public void setCompleteChallengeCount(String count) {
		CompleteChallengeCount = count;
	}	

	/**
	 * Reads the same public field that callers may also access directly, so both paths see one
	 * value.
	 */
	public String getTeamInBodyCount() {
		return TeamInBodyCount;
	}

	public void setTeamInBodyCount(String inBodyCount) {
		TeamInBodyCount = inBodyCount;
	}
}
