/*
 * Serializable ranking record for a team: creator, identity, symbol, team rank and change, team
 * totals, and a list of TeamRankMemberVO entries. TeamRankMemberVO implements Serializable, so the
 * whole record, members included, can be written as one object.
 */
package bodykey.challenge.base.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamRankVO implements Serializable {

	/**
	 * This is a fixed serialVersionUID; changing it breaks reading instances serialized with the
	 * current value.
	 */
	private static final long serialVersionUID = -801745222L;
	/**
	 * MemberList stays null until setMemberList runs, and the setter keeps the caller's list
	 * rather than a copy.
	 */
	private ArrayList<TeamRankMemberVO> MemberList;
	private String TeamCreator, TeamID, TeamName, TeamSymbol;
	private String TeamRanking, TeamRankingChange;
	/**
	 * These totals are set directly; nothing here derives them from the members' BodyFatLost,
	 * Steps or InBodyCount, so the two can differ.
	 */
	private String TeamBodyFatLost, TeamSteps, TeamInBodyCount;

	public String getTeamCreator() {
		return TeamCreator;
	}

	public void setTeamCreator(String teamCreator) {
		TeamCreator = teamCreator;
	}

	public String getTeamID() {
		return TeamID;
	}

	public void setTeamID(String teamID) {
		TeamID = teamID;
	}

	public String getTeamName() {
		return TeamName;
	}

	public void setTeamName(String teamName) {
		TeamName = teamName;
	}

	public String getTeamSymbol() {
		return TeamSymbol;
	}

	public void setTeamSymbol(String teamSymbol) {
		TeamSymbol = teamSymbol;
	}

	public String getTeamRanking() {
		return TeamRanking;
	}

	public void setTeamRanking(String teamRanking) {
		TeamRanking = teamRanking;
	}

	public String getTeamRankingChange() {
		return TeamRankingChange;
	}

	public void setTeamRankingChange(String teamRankingChange) {
		TeamRankingChange = teamRankingChange;
	}

	public String getTeamBodyFatLost() {
		return TeamBodyFatLost;
	}

	public void setTeamBodyFatLost(String teamBodyFatLost) {
		TeamBodyFatLost = teamBodyFatLost;
	}

	public String getTeamSteps() {
		return TeamSteps;
	}

	public void setTeamSteps(String teamSteps) {
		TeamSteps = teamSteps;
	}

	public ArrayList<TeamRankMemberVO> getMemberList() {
		return MemberList;
	}

	public void setMemberList(ArrayList<TeamRankMemberVO> memberList) {
		MemberList = memberList;
	}

	public String getTeamInBodyCount() {
		return TeamInBodyCount;
	}

	public void setTeamInBodyCount(String teamInBodyCount) {
		TeamInBodyCount = teamInBodyCount;
	}
}
