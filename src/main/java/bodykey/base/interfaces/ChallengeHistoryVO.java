/*
 * Holds one history entry: id, title, type, state, season, end date, result, achieve value and
 * ranking, all strings stored exactly as set. Entries are collected in the lists of
 * ChallengeHistoryListVO.
 */
package bodykey.base.interfaces;

import java.io.Serializable;

public class ChallengeHistoryVO implements Serializable
{
    /**
     * Fixed serialization ID; changing it makes previously serialized instances fail to load.
     */
    private static final long serialVersionUID = -3663908468497789396L;

    private String ChallengeID;
    private String ChallengeTitle;
    private String ChallengeType;
    private String ChallengeState;
    private String Season;
    private String EndDate;
    /**
     * Result is declared between EndDate and AchieveValue while its accessors come last. Java
     * serialization matches fields by name and type, not order, so this placement does not matter.
     */
    private String Result;
    private String AchieveValue;
    private String Ranking;

    public String getChallengeID() {
        return ChallengeID;
    }

    public void setChallengeID(String challengeID) {
        ChallengeID = challengeID;
    }

    public String getChallengeTitle() {
        return ChallengeTitle;
    }

    public void setChallengeTitle(String challengeTitle) {
        ChallengeTitle = challengeTitle;
    }

    public String getChallengeType() {
        return ChallengeType;
    }

    public void setChallengeType(String challengeType) {
        ChallengeType = challengeType;
    }

    public String getChallengeState() {
        return ChallengeState;
    }

    public void setChallengeState(String challengeState) {
        ChallengeState = challengeState;
    }

    public String getSeason() {
        return Season;
    }

    public void setSeason(String season) {
        Season = season;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getAchieveValue() {
        return AchieveValue;
    }

    public void setAchieveValue(String achieveValue) {
        AchieveValue = achieveValue;
    }

    public String getRanking() {
        return Ranking;
    }

    public void setRanking(String ranking) {
        Ranking = ranking;
    }

    /**
     * Result is stored unchecked, so any string, including null, comes back unchanged.
     */
    public String getResult() { return Result; }

    public void setResult(String result) { Result = result; }
}
