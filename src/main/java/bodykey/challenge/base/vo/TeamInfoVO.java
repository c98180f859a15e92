/*
 * Serializable team record for a challenge: creator, identity and symbol, team rank and its
 * change, team totals, country and the member entries. Scalar values are Strings, and every
 * accessor only returns or assigns its field.
 */
package bodykey.challenge.base.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamInfoVO implements Serializable {

   /**
    * This is a fixed serialVersionUID; changing it makes instances serialized with the current
    * value fail to deserialize.
    */
   private static final long serialVersionUID = -801745278L;
   
   private String TeamCreator, ChallengeID;
   private String TeamID, TeamName, TeamSymbol;
   private String TeamRanking, TeamRankingChange;
   /**
    * The team totals are stored as given; nothing here derives them from MemberList, so they are
    * only as current as whoever last set them.
    */
   private String TeamBodyFatLost, TeamSteps, Country;
   /**
    * MemberList stays null until setMemberList runs. Serializing the team also writes every
    * ChallengeInfoMemberVO in the list, so those elements must be serializable too.
    */
   private ArrayList<ChallengeInfoMemberVO> MemberList;
   
   public String getTeamCreator() {
	    return TeamCreator;
   }

	public void setTeamCreator(String teamCreator) {
	    TeamCreator = teamCreator;
   }

	public String getChallengeID() {
		return ChallengeID;
	}

	public void setChallengeID(String challengeID) {
		ChallengeID = challengeID;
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

	public ArrayList<ChallengeInfoMemberVO> getMemberList() {
        return MemberList;
    }

    /**
     * The setter stores the caller's list by reference, not a copy.
     */
    public void setMemberList(ArrayList<ChallengeInfoMemberVO> memberList) {
        MemberList = memberList;
    }

    public String getCountry() {
	    return Country;
    }

    public void setCountry(String country) {
	    Country = country;
    }
}
