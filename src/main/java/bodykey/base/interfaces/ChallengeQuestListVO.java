/*
 * Carries one quest of a challenge: the owner UID, challenge and quest IDs, name, type,
 * description and icon type, plus progress as an achievement rate and an achieved flag. Each
 * accessor stores or returns its field unchanged.
 */
package bodykey.base.interfaces;

import java.io.Serializable;

public class ChallengeQuestListVO implements Serializable{
	
	private static final long serialVersionUID = 6363754320665378820L;

	private String UID;
	private String ChallengeID;
	private String QuestID;
	private String QuestName;
	private String QuestType;
	private String QuestDescription;
	private String IconType;
	
	/**
	 * Kept as text; no accessor here parses it, so any number format passes through as given.
	 */
	private String AchieveRate;
	/**
	 * Boxed Boolean, so an unset quest reads null rather than false, and unboxing it into a
	 * boolean then throws NullPointerException.
	 */
	private Boolean IsAchieved;

	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}

	public String getChallengeID() {
		return ChallengeID;
	}
	public void setChallengeID(String challengeID) {
		ChallengeID = challengeID;
	}
	public String getQuestID() {
		return QuestID;
	}
	public void setQuestID(String questID) {
		QuestID = questID;
	}
	public String getQuestName() {
		return QuestName;
	}
	public void setQuestName(String questName) {
		QuestName = questName;
	}
	public String getQuestType() {
		return QuestType;
	}
	public void setQuestType(String questType) {
		QuestType = questType;
	}
	public String getQuestDescription() {
		return QuestDescription;
	}
	public void setQuestDescription(String questDescription) {
		QuestDescription = questDescription;
	}
	public String getIconType() {
		return IconType;
	}
	public void setIconType(String iconType) {
		IconType = iconType;
	}
	public String getAchieveRate() {
		return AchieveRate;
	}
	public void setAchieveRate(String achieveRate) {
		AchieveRate = achieveRate;
	}
	public Boolean getIsAchieved() {
		return IsAchieved;
	}
	public void setIsAchieved(Boolean isAchieved) {
		IsAchieved = isAchieved;
	}
}
