/*
 * Holds one day of a challenge: a date string, that day's achieve value as a string, and member
 * and activity lists for the day. Instances are the elements of ChallengeDetailInfoVO's DailyList.
 */
package bodykey.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeDailyVO implements Serializable
{
    private static final long serialVersionUID = -4985331391300409789L;

    private String Date;
    private String DailyAchiveValue;
    private ArrayList<ChallengeUserInfoVO> MemberList;
    private ArrayList<ChallengeActivityVO> ActivityList;

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDailyAchiveValue() {
        return DailyAchiveValue;
    }

    public void setDailyAchiveValue(String dailyAchiveValue) {
        DailyAchiveValue = dailyAchiveValue;
    }

    /**
     * Both list getters return the stored list itself, null until set, so edits through them
     * change this object.
     */
    public ArrayList<ChallengeUserInfoVO> getMemberList() {
        return MemberList;
    }

    public void setMemberList(ArrayList<ChallengeUserInfoVO> memberList) {
        MemberList = memberList;
    }

    public ArrayList<ChallengeActivityVO> getActivityList() {
        return ActivityList;
    }

    public void setActivityList(ArrayList<ChallengeActivityVO> activityList) {
        ActivityList = activityList;
    }
}
