/*
 * Captures one team's figures for a single date: its name, symbol, body fat lost, calories burnt
 * and achievement value, with the team's members as a list of ChallengeUserInfoVO records.
 */
package bodykey.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyInfoVO implements Serializable{
	
	private static final long serialVersionUID = 3938861210905297630L;
	
	private String Date;
	private String TeamName;
	private String TeamSymbol;
	private String BodyFatLost;
	private String CalorieBurnt;
	/**
	 * All totals are strings; no sum over MemberList is computed here, so they can disagree with
	 * the members' own values.
	 */
	private String AchiveValue;
	/**
	 * Null until setMemberList runs; the getter hands back the same list object it holds.
	 */
	private ArrayList<ChallengeUserInfoVO> MemberList;
	
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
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
	public String getBodyFatLost() {
		return BodyFatLost;
	}
	public void setBodyFatLost(String bodyFatLost) {
		BodyFatLost = bodyFatLost;
	}
	public String getCalorieBurnt() {
		return CalorieBurnt;
	}
	public void setCalorieBurnt(String calorieBurnt) {
		CalorieBurnt = calorieBurnt;
	}
	public String getAchiveValue() {
		return AchiveValue;
	}
	public void setAchiveValue(String achiveValue) {
		AchiveValue = achiveValue;
	}
	public ArrayList<ChallengeUserInfoVO> getMemberList() {
		return MemberList;
	}
	public void setMemberList(ArrayList<ChallengeUserInfoVO> memberList) {
		MemberList = memberList;
	}
}
