/*
 * Serializable holder of one invitation: its ID, creator, UID, team name and symbol, member
 * counts, member list, period and country. All scalar values are Strings reached through getter
 * and setter pairs, and none has an initializer, so unset values read as null.
 */
package bodykey.challenge.base.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class InvitationVO implements Serializable {

	/**
	 * Fixed version id; old serialized invitations stay readable only while it stays the same.
	 */
	private static final long serialVersionUID = -801745220L;
	
	private String InvitationID;
	private String Creator;
	private String UID;
	private String TeamName;
	private String TeamSymbol;

	/**
	 * The three count fields are independent Strings; no setter compares them or checks they are
	 * numeric.
	 */
	private String MemberCount;
	private String MaxMemberCount;
	private String MemberJoinedCount;
	/**
	 * Elements are ChallengeInfoMemberVO, which implements Serializable, so the list serializes
	 * with the invitation.
	 */
	private ArrayList<ChallengeInfoMemberVO> MemberList;

	private String Period;
	private String Country;

	public String getInvitationID() {
		return InvitationID;
	}

	public void setInvitationID(String id) {
		InvitationID = id;
	}	
	public String getCreator() {
		return Creator;
	}

	public void setCreator(String creator) {
		Creator = creator;
	}	
	
	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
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

	public String getMemberJoinedCount() {
		return MemberJoinedCount;
	}

	public void setMemberJoinedCount(String memberJoinedCount) {
		MemberJoinedCount = memberJoinedCount;
	}	
	
	/**
	 * Returns the stored list itself rather than a copy.
	 */
	public ArrayList<ChallengeInfoMemberVO> getMemberList() {
		return MemberList;
	}

	public void setMemberList(ArrayList<ChallengeInfoMemberVO> list) {
		MemberList = list;
	}		

	
	public String getPeriod() {
		return Period;
	}

	public void setPeriod(String period) {
		Period = period;
	}
	
	
	public String getCountry() {
		return Country;
	}

	public void setCountry(String country) {
		Country = country;
	}
}
