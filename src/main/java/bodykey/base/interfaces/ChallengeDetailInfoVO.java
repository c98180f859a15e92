/*
 * Holds a challenge's detailed result: a ranking and an achieve value as strings, plus a list of
 * ChallengeDailyVO days. It is reached through ChallengeChallengeInfoVO.getDetailInfo.
 */
package bodykey.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeDetailInfoVO implements Serializable
{
    private static final long serialVersionUID = 8976567835548685737L;

    private String Ranking;
    private String AchieveValue;
    private ArrayList<ChallengeDailyVO> DailyList;

    public String getRanking() {
        return Ranking;
    }

    public void setRanking(String ranking) {
        Ranking = ranking;
    }

    public String getAchieveValue() {
        return AchieveValue;
    }

    public void setAchieveValue(String achieveValue) {
        AchieveValue = achieveValue;
    }

    public ArrayList<ChallengeDailyVO> getDailyList() {
        return DailyList;
    }

    public void setDailyList(ArrayList<ChallengeDailyVO> dailyList) {
        DailyList = dailyList;
    }

    /**
     * This static accessor only exposes the fixed serialization ID and has no effect on
     * serialization itself.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
