/*
 * Plain mutable holder with public fields and no accessors; its String fields start null and
 * IsAchieved starts false.
 */
package bodykey.challenge.base.vo;

public class AutokeyVO {
    public String MissionID;
    public String MissionName;
    public String MissionType;
    public String MissionKind;
    public String AchieveRate;
    public String Description;
    public String Help;
    public boolean IsAchieved;
    public String GainKey;
    public String MissionDate;
}
