/*
 * Plain mutable holder with public fields only and no Serializable marker; Strings start null,
 * IsAchieved starts false.
 */
package bodykey.challenge.base.vo;

public class MykeyVO {
    public String ChallengeID;
    public String QuestID;
    public String QuestType;
    public String QuestName;
    public String Description;
    public String AchieveRate;
    public boolean IsAchieved;
    public String UID;
    public String Rewards;
    public String IconType;
}
