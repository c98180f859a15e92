/*
 * Serializable holder of one member's profile and challenge figures: identity, body fat and step
 * values with goals and rankings, calories, level, win count and achievement rate. Most values are
 * Strings; only the achievement rate is a float. Fields get getter and setter pairs, except
 * TeamBodyFatLostRanking, which is a public field only.
 */
package bodykey.challenge.base.vo;

import java.io.Serializable;

public class ChallengeInfoMemberVO implements Serializable {
	
	/**
	 * Fixed version id; keep it unchanged for streams that already contain this class.
	 */
	private static final long serialVersionUID = -7688099955319003633L;
	
	public String InBodyCount;


	private String UID;
	private String NickName;
	private String ProfileImage;
	private String BodyFatLost;
	private String BodyFatLostGoal;
	private String BodyFatLostRanking;
	
	/**
	 * Steps starts as an empty string, so getSteps returns "" rather than null until a setter
	 * stores null or a value; the other private String fields here start null.
	 */
	private String Steps="" ;
	private String StepsGoal;
	private String StepsRanking;
	private String CaloriesBurnt;
	
	private String Level;
	private String WinCount;
	private String Key;
	
	private String Ranking;
	/**
	 * Float field starting at 0, the only non-String measure; a fresh member reports a rate of
	 * 0.0.
	 */
	private float AchievementRate=0;  
	
	/**
	 * Public and initialized to an empty string, so both direct reads and getCountry see "" until
	 * set.
	 */
	public String Country="";

	private String InBodyValue;
	
	public String TeamBodyFatLostRanking;
	
	public String getInBodyCount() {
		return InBodyCount;
	}

	public void setInBodyCount(String count) {
		InBodyCount = count;
	}	

	public String getUID() {
		return UID;
	}

	public void setUID(String uID) {
		UID = uID;
	}	

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}	

	public String getProfileImage() {
		return ProfileImage;
	}

	public void setProfileImage(String profileImage) {
		ProfileImage = profileImage;
	}	

	public String getBodyFatLost() {
		return BodyFatLost;
	}

	public void setBodyFatLost(String lost) {
		BodyFatLost = lost;
	}	
	public String getBodyFatLostGoal() {
		return BodyFatLostGoal;
	}

	public void setBodyFatLostGoal(String lostGoal) {
		BodyFatLostGoal = lostGoal;
	}
	
	public String getBodyFatLostRanking() {
		return BodyFatLostRanking;
	}

	public void setBodyFatLostRanking(String rank) {
		BodyFatLostRanking = rank;
	}	

	public String getSteps() {
		return Steps;
	}

	public void setSteps(String steps) {
		Steps = steps;
	}	

	public String getStepsGoal() {
		return StepsGoal;
	}

	public void setStepsGoal(String goal) {
		StepsGoal = goal;
	}	

	public String getStepsRanking() {
		return StepsRanking;
	}

	public void setStepsRanking(String rank) {
		StepsRanking = rank;
	}	

	public String getCaloriesBurnt() {
		return CaloriesBurnt;
	}

	public void setCaloriesBurnt(String calories) {
		CaloriesBurnt = calories;
	}	

	public String getWinCount() {
		return WinCount;
	}

	public void setWinCount(String winCount) {
		WinCount = winCount;
	}	
	

	public String getKey() {
		return Key;
	}

	public void setKey(String key) {
		Key = key;
	}		
	
	public String getLevel() {
		return Level;
	}

	public void setLevel(String level) {
		Level = level;
	}	
	
	
	public String getRanking() {
		return Ranking;
	}

	public void setRanking(String rank) {
		Ranking = rank;
	}		
	
	public float getAchievementRate() {
		return AchievementRate;
	}

	/**
	 * Stores the float as given with no range check, so a negative or NaN value is kept.
	 */
	public void setAchievementRate(float rate) {
		AchievementRate = rate;
	}		
	public void setCountry(String country) {
		Country = country;
	}
	public String getCountry() {
		return Country;
	}

	public String getInBodyValue() {
		return InBodyValue;
	}

	public void setInBodyValue(String inBodyValue) {
		InBodyValue = inBodyValue;
	}
}
