/*
 * Holds one challenge as a serializable bean. It carries team fields, member level and ranking
 * fields, challenge dates and counters, leader fields, and nested lists of members, quests,
 * comments, diary entries and team chat. It also holds a ChallengeDetailInfoVO with per-day
 * records. Every scalar value is kept as a String. Only getDurationRate and getAchieveRate turn
 * their value into an int, and they treat bad input differently. Nothing in the class validates,
 * copies or defaults what the setters receive.
 */
package bodykey.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeChallengeInfoVO implements Serializable
{
    /**
     * Fixed serialization ID: Java serialization reads a stored instance back only while this
     * value matches, so changing it makes streams written earlier fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3938861210902297630L;

    /**
     * Team fields. Like every scalar field here, including counts, rates and dates, each is a
     * String stored exactly as set, so an unset field reads back as null.
     */
    private String TeamID;
    private String TeamName;
    private String TeamSymbol;
    private String TeamSlogan;
    private String TeamRanking;
    private String TeamAchieveValue;

    private String MemberLevel;

    /**
     * Challenge fields. Dates and durations stay plain strings whose format this class never
     * checks or parses.
     */
    private String ChallengeID;
    private String ChallengeType;
    private String ChallengeTitle;
    private String ChallengeSubtitle;
    private String Season;
    private String Description;
    private String RegStartDate;
    private String RegEndDate;
    private String RegEndDuration;
    private String StartDate;
    private String EndDate;
    private String Duration;
    private String StartDuration;
    private String EndDuration;
    /**
     * Read back as an int through getDurationRate, so it must hold a plain decimal integer by the
     * time that getter is called.
     */
    private String DurationRate;
    private String TeamJoinedCount;
    private String TeamSuccessCount;
    private String MemberTotalCount;
    private String MemberJoinedCount;
    private String MemberSuccessCount;
    private String SuccessRate;
    private String ChallengeState;
    private String BodyFatLost;
    private String Steps;
    private String GoalType;
    private String MemberCount;
    private String ChallengeImage;
    private String ChallengeAchieveValue;
    private String GoalValue;
    private String AchieveValue;
    /**
     * Read back as an int through getAchieveRate, which turns anything unparsable into 0.
     */
    private String AchieveRate;
    private String MemberProfileImage;
    private String MemberPins;
    private String MemberRanking;
    private String LeaderID;
    private String LeaderNickName;
    private String LeaderMent;
    private String LeaderProfileImage;
    /**
     * The nested object and lists below are held by reference, and their elements must themselves
     * be Serializable for Java serialization of this object to succeed.
     */
    private DailyInfoVO DailyInfo;
    private String JoinState;
    private ArrayList<ChallengeUserInfoVO> MemberList;
    private ArrayList<ChallengeQuestListVO> QuestList;
    /**
     * The comment, diary and team chat lists all hold ChallengeCommentVO elements but are separate
     * fields, so filling one leaves the others null.
     */
    private ArrayList<ChallengeCommentVO> CommentList;
    private ArrayList<ChallengeCommentVO> DiaryList;
    private ArrayList<ChallengeCommentVO> TeamChatList;
    /**
     * ChallengeDetailInfoVO carries its own Ranking and AchieveValue plus a list of
     * ChallengeDailyVO days, apart from the Ranking and AchieveValue fields of this class.
     */
    private ChallengeDetailInfoVO DetailInfo;
    private String GainKey;
    private String LikeCount;
    private String IsLikeCheck;
    /**
     * Ranking is separate from TeamRanking and MemberRanking; no getter here derives one from
     * another.
     */
    private String Ranking;

    /**
     * Like every plain accessor pair in this class, this returns the stored reference with no
     * defaulting, so callers must handle null.
     */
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

    public String getTeamSlogan() {
        return TeamSlogan;
    }

    public void setTeamSlogan(String teamSlogan) {
        TeamSlogan = teamSlogan;
    }

    public String getTeamRanking() {
        return TeamRanking;
    }

    public void setTeamRanking(String teamRanking) {
        TeamRanking = teamRanking;
    }

    public String getTeamAchieveValue() {
        return TeamAchieveValue;
    }

    public void setTeamAchieveValue(String teamAchieveValue) {
        TeamAchieveValue = teamAchieveValue;
    }

    public String getMemberLevel() {
        return MemberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        MemberLevel = memberLevel;
    }


    public String getChallengeID() {
        return ChallengeID;
    }

    public void setChallengeID(String challengeID) {
        ChallengeID = challengeID;
    }

    public String getChallengeType() {
        return ChallengeType;
    }

    public void setChallengeType(String challengeType) {
        ChallengeType = challengeType;
    }

    public String getChallengeTitle() {
        return ChallengeTitle;
    }

    public void setChallengeTitle(String challengeTitle) {
        ChallengeTitle = challengeTitle;
    }

    public String getChallengeSubtitle() {
        return ChallengeSubtitle;
    }

    public void setChallengeSubtitle(String challengeSubtitle) {
        ChallengeSubtitle = challengeSubtitle;
    }

    public String getSeason() {
        return Season;
    }

    public void setSeason(String season) {
        Season = season;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getRegStartDate() {
        return RegStartDate;
    }

    public void setRegStartDate(String regStartDate) {
        RegStartDate = regStartDate;
    }

    public String getRegEndDate() {
        return RegEndDate;
    }

    public void setRegEndDate(String regEndDate) {
        RegEndDate = regEndDate;
    }

    public String getRegEndDuration() {
        return RegEndDuration;
    }

    public void setRegEndDuration(String regEndDuration) {
        RegEndDuration = regEndDuration;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getStartDuration() {
        return StartDuration;
    }

    public void setStartDuration(String startDuration) {
        StartDuration = startDuration;
    }

    public String getEndDuration() {
        return EndDuration;
    }

    public void setEndDuration(String endDuration) {
        EndDuration = endDuration;
    }

    /**
     * Parses with Integer.valueOf and unboxes: "40" gives 40, while null, "", " 40" or "40.5"
     * throw NumberFormatException straight to the caller, unlike getAchieveRate.
     */
    public int getDurationRate() {
        return Integer.valueOf(DurationRate);
    }

    /**
     * Accepts any string; a parse error only surfaces later, when getDurationRate is called.
     */
    public void setDurationRate(String durationRate) {
        DurationRate = durationRate;
    }

    public String getTeamJoinedCount() {
        return TeamJoinedCount;
    }

    public void setTeamJoinedCount(String teamJoinedCount) {
        TeamJoinedCount = teamJoinedCount;
    }

    public String getTeamSuccessCount() {
        return TeamSuccessCount;
    }

    public void setTeamSuccessCount(String teamSuccessCount) {
        TeamSuccessCount = teamSuccessCount;
    }

    public String getMemberTotalCount() {
        return MemberTotalCount;
    }

    public void setMemberTotalCount(String memberTotalCount) {
        MemberTotalCount = memberTotalCount;
    }

    public String getMemberJoinedCount() {
        return MemberJoinedCount;
    }

    public void setMemberJoinedCount(String memberJoinedCount) {
        MemberJoinedCount = memberJoinedCount;
    }

    public String getMemberSuccessCount() {
        return MemberSuccessCount;
    }

    public void setMemberSuccessCount(String memberSuccessCount) {
        MemberSuccessCount = memberSuccessCount;
    }

    /**
     * SuccessRate has no int getter, unlike DurationRate and AchieveRate, so callers get the raw
     * string and must parse it themselves.
     */
    public String getSuccessRate() {
        return SuccessRate;
    }

    public void setSuccessRate(String successRate) {
        SuccessRate = successRate;
    }

    public String getChallengeState() {
        return ChallengeState;
    }

    public void setChallengeState(String challengeState) {
        ChallengeState = challengeState;
    }

    public String getBodyFatLost() {
        return BodyFatLost;
    }

    public void setBodyFatLost(String bodyFatLost) {
        BodyFatLost = bodyFatLost;
    }

    public String getSteps() {
        return Steps;
    }

    public void setSteps(String steps) {
        Steps = steps;
    }

    public String getGoalType() {
        return GoalType;
    }

    public void setGoalType(String goalType) {
        GoalType = goalType;
    }

    public String getMemberCount() {
        return MemberCount;
    }

    public void setMemberCount(String memberCount) {
        MemberCount = memberCount;
    }

    public String getChallengeImage() {
        return ChallengeImage;
    }

    public void setChallengeImage(String challengeImage) {
        ChallengeImage = challengeImage;
    }

    public String getChallengeAchieveValue() {
        return ChallengeAchieveValue;
    }

    public void setChallengeAchieveValue(String challengeAchieveValue) {
        ChallengeAchieveValue = challengeAchieveValue;
    }

    public String getGoalValue() {
        return GoalValue;
    }

    public void setGoalValue(String goalValue) {
        GoalValue = goalValue;
    }

    public String getAchieveValue() {
        return AchieveValue;
    }

    public void setAchieveValue(String achieveValue) {
        AchieveValue = achieveValue;
    }

    /**
     * Parses AchieveRate the same way but catches the failure: "85" gives 85, while null, "" or
     * "85.5" return 0, so a real 0 and unparsable input look alike to the caller.
     */
    public int getAchieveRate() {

        //숫자로 변환할 수 없으면 0
        int returnInt = 0;

        // Integer.valueOf also rejects values outside the int range, so "3000000000" also ends up
        // as 0.
        try {
            returnInt = Integer.valueOf(AchieveRate);
        } catch (NumberFormatException nfe) {
            // The stack trace goes to standard error and nothing is rethrown, so the caller sees
            // only the 0.
            nfe.printStackTrace();
        }

        return returnInt;
    }

    /**
     * Stores the raw string; getAchieveRate parses it again on every call rather than caching a
     * number.
     */
    public void setAchieveRate(String achieveRate) {
        AchieveRate = achieveRate;
    }

    public String getMemberProfileImage() {
        return MemberProfileImage;
    }

    public void setMemberProfileImage(String memberProfileImage) {
        MemberProfileImage = memberProfileImage;
    }

    public String getMemberPins() {
        return MemberPins;
    }

    public void setMemberPins(String memberPins) {
        MemberPins = memberPins;
    }

    public String getMemberRanking() {
        return MemberRanking;
    }

    public void setMemberRanking(String memberRanking) {
        MemberRanking = memberRanking;
    }

    public String getLeaderID() {
        return LeaderID;
    }

    public void setLeaderID(String leaderID) {
        LeaderID = leaderID;
    }

    public String getLeaderNickName() {
        return LeaderNickName;
    }

    public void setLeaderNickName(String leaderNickName) {
        LeaderNickName = leaderNickName;
    }

    public String getLeaderMent() {
        return LeaderMent;
    }

    public void setLeaderMent(String leaderMent) {
        LeaderMent = leaderMent;
    }

    public String getLeaderProfileImage() {
        return LeaderProfileImage;
    }

    public void setLeaderProfileImage(String leaderProfileImage) {
        LeaderProfileImage = leaderProfileImage;
    }

    /**
     * Returns the stored DailyInfoVO itself, not a copy.
     */
    public DailyInfoVO getDailyInfo() {
        return DailyInfo;
    }

    public void setDailyInfo(DailyInfoVO dailyInfo) {
        DailyInfo = dailyInfo;
    }

    public String getJoinState() {
        return JoinState;
    }

    public void setJoinState(String joinState) {
        JoinState = joinState;
    }

    /**
     * Returns the live list, so adding or removing members through it changes this object; it
     * stays null until setMemberList runs.
     */
    public ArrayList<ChallengeUserInfoVO> getMemberList() {
        return MemberList;
    }

    /**
     * Keeps the caller's list instead of copying it, so later changes the caller makes to that
     * list show through getMemberList.
     */
    public void setMemberList(ArrayList<ChallengeUserInfoVO> memberList) {
        MemberList = memberList;
    }

    public ArrayList<ChallengeQuestListVO> getQuestList() {
        return QuestList;
    }

    public void setQuestList(ArrayList<ChallengeQuestListVO> questList) {
        QuestList = questList;
    }

    /**
     * Returns only CommentList; DiaryList and TeamChatList have their own getters even though all
     * three share one element type.
     */
    public ArrayList<ChallengeCommentVO> getCommentList() {
        return CommentList;
    }

    public void setCommentList(ArrayList<ChallengeCommentVO> commentList) {
        CommentList = commentList;
    }

    public ArrayList<ChallengeCommentVO> getDiaryList() {
        return DiaryList;
    }

    public void setDiaryList(ArrayList<ChallengeCommentVO> diaryList) {
        DiaryList = diaryList;
    }

    public ArrayList<ChallengeCommentVO> getTeamChatList() {
        return TeamChatList;
    }

    public void setTeamChatList(ArrayList<ChallengeCommentVO> teamChatList) {
        TeamChatList = teamChatList;
    }

    /**
     * Returns the nested detail object, whose DailyList holds ChallengeDailyVO entries with their
     * own member and activity lists.
     */
    public ChallengeDetailInfoVO getDetailInfo() {
        return DetailInfo;
    }

    public void setDetailInfo(ChallengeDetailInfoVO detailInfo) {
        DetailInfo = detailInfo;
    }

    public String getGainKey() {
        return GainKey;
    }

    public void setGainKey(String gainKey) {
        GainKey = gainKey;
    }

    /**
     * LikeCount stays a String with no numeric getter, so counting or comparing needs parsing by
     * the caller.
     */
    public String getLikeCount() {
        return LikeCount;
    }

    public void setLikeCount(String likeCount) {
        LikeCount = likeCount;
    }

    /**
     * IsLikeCheck is kept as text and never turned into a boolean here, so callers compare the raw
     * string.
     */
    public String getIsLikeCheck() {
        return IsLikeCheck;
    }

    public void setIsLikeCheck(String isLikeCheck) {
        IsLikeCheck = isLikeCheck;
    }

    public String getRanking() {
        return Ranking;
    }

    public void setRanking(String ranking) {
        Ranking = ranking;
    }
}
