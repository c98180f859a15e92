/*
 * Serializable value object for one row of a challenge ranking: rank and previous rank as text,
 * the ranked user, the achieved value, a flag for the viewer's own row, and a member list.
 * Accessors only store and return values.
 */
package bodykey.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class RankingVO implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps older serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long					serialVersionUID	= -8018573354333545278L;
	
	/**
	 * Ranking and PrevRanking are Strings, so comparing or ordering them numerically needs parsing
	 * first.
	 */
	private String								Ranking;
	private String								ChallengeID;
	private String								ChallengeName;
	private String								Season;
	private String								UID;
	private String								Name;
	private String								Image;
	private String								AchieveValue;
	private String								PrevRanking;
	/**
	 * A boolean defaulting to false until set; the getter uses the get prefix rather than is.
	 */
	private boolean								IsMyRanking;
	
	/**
	 * The declared ArrayList is serializable, but serializing this object succeeds only if each
	 * ChallengeUserInfoVO element is serializable too.
	 */
	private ArrayList<ChallengeUserInfoVO>		MemberList;
	
	public String getRanking() {
		return Ranking;
	}
	
	public void setRanking(String ranking) {
		this.Ranking = ranking;
	}
	
	public String getChallengeID() {
		return ChallengeID;
	}
	
	public void setChallengeID(String challengeID) {
		this.ChallengeID = challengeID;
	}
	
	public String getChallengeName() {
		return ChallengeName;
	}
	
	public void setChallengeName(String challengeName) {
		this.ChallengeName = challengeName;
	}
	
	public String getSeason() {
		return Season;
	}
	
	public void setSeason(String season) {
		this.Season = season;
	}
	
	public String getUID() {
		return UID;
	}
	
	public void setUID(String uID) {
		this.UID = uID;
	}
	
	public String getName() {
		return this.Name;
	}
	
	public void setName(String name) {
		this.Name = name;
	}
	
	public String getImage() {
		return this.Image;
	}
	
	public void setImage(String image) {
		this.Image = image;
	}
	
	public String getAchieveValue() {
		return AchieveValue;
	}
	
	public void setAchieveValue(String achieveValue) {
		this.AchieveValue = achieveValue;
	}
	
	public String getPrevRanking() {
		return PrevRanking;
	}
	
	public void setPrevRanking(String prevRanking) {
		this.PrevRanking = prevRanking;
	}
	
	public boolean getIsMyRanking() {
		return IsMyRanking;
	}
	
	public void setIsMyRanking(boolean isMyRanking) {
		this.IsMyRanking = isMyRanking;
	}
	
	/**
	 * Returns the stored list itself, so changes made through it show up in this object; null
	 * until set.
	 */
	public ArrayList<ChallengeUserInfoVO> getMemberList() {
		return MemberList;
	}
	
	/**
	 * Keeps the caller's list reference rather than a copy.
	 */
	public void setMemberList(ArrayList<ChallengeUserInfoVO> memberList) {
		this.MemberList = memberList;
	}
	
}
