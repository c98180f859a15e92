/*
 * Serializable row for a challenge ranking, holding the challenge and season, one entry's
 * identity, its current and previous rank and achieved value, a flag for the viewer's own row, and
 * a member list. Every value except the flag is a String, and each accessor only returns or
 * assigns its field.
 */
package bodykey.challenge.base.vo;

import bodykey.base.interfaces.ChallengeUserInfoVO;

import java.io.Serializable;
import java.util.ArrayList;

public class StartTeamVO2 implements Serializable {

	private static final long serialVersionUID = -8018573354333545278L;
	
	private String Ranking;
	private String ChallengeID, ChallengeName, Season;
	private String UID, Name, Image;
	private String AchieveValue, PrevRanking;
	/**
	 * Because this is a primitive boolean, it is false until set.
	 */
	private boolean IsMyRanking;
	/**
	 * MemberList stays null until setMemberList runs. When this object is serialized, its
	 * ChallengeUserInfoVO elements are written too, so they must be serializable or writing fails.
	 */
	private ArrayList<ChallengeUserInfoVO> MemberList;
	
	public String getRanking() {
	    return Ranking;
    }

	public void setRanking(String ranking) {
	    Ranking = ranking;
    }

	public String getChallengeID() {
		return ChallengeID;
	}

	public void setChallengeID(String challengeID) {
		ChallengeID = challengeID;
	}

	public String getChallengeName() {
		return ChallengeName;
	}

	public void setChallengeName(String challengeName) {
		ChallengeName = challengeName;
	}

	public String getSeason() {
		return Season;
	}

	public void setSeason(String season) {
		Season = season;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImage() {
		return Image;
	}

	public void setImage(String image) {
		Image = image;
	}

	public String getAchieveValue() {
		return AchieveValue;
	}

	public void setAchieveValue(String achieveValue) {
		AchieveValue = achieveValue;
	}

	public String getPrevRanking() {
		return PrevRanking;
	}

	public void setPrevRanking(String prevRanking) {
		PrevRanking = prevRanking;
	}

	public boolean getIsMyRanking() {
		return IsMyRanking;
	}

	public void setIsMyRanking(boolean isMyRanking) {
		IsMyRanking = isMyRanking;
	}

    public ArrayList<ChallengeUserInfoVO> getMemberList() {
        return MemberList;
    }

    /**
     * The setter keeps the caller's list itself, so later changes to that list are visible through
     * getMemberList.
     */
    public void setMemberList(ArrayList<ChallengeUserInfoVO> memberList) {
        MemberList = memberList;
    }
}
