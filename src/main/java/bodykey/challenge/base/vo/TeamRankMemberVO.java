/*
 * Serializable ranking entry for one team member, with identity, picture, Key and Level, ranking
 * values, InvitationID, InBodyCount, Country and WinCount, all as Strings. Accessors only return
 * or assign their field, except getCountry, which never returns null.
 */
package bodykey.challenge.base.vo;

import android.text.TextUtils;

import java.io.Serializable;

public class TeamRankMemberVO implements Serializable{

    /**
     * This is a fixed serialVersionUID; it must stay the same for previously serialized entries to
     * be read back.
     */
    private static final long serialVersionUID = -7688099955319003633L;
    
	private String UID, NickName, ProfileImage;
	private String Key, Level;
	private String RankingChange, BodyFatLost, Steps, Ranking, InvitationID, InBodyCount, Country;
	private String WinCount;


    public String getUID() {
	    return UID;
    }

    public void setUID(String UID) {
	    this.UID = UID;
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

    public String getWinCount() {
        return WinCount;
    }

    /**
     * The parameter shadows the field, so this. is required; without it, WinCount would stay
     * unchanged.
     */
    public void setWinCount(String WinCount) {
        this.WinCount = WinCount;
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

    public void setRanking(String ranking) {
	    Ranking = ranking;
    }

    public String getRankingChange() {
	    return RankingChange;
    }

    public void setRankingChange(String rankingChange) {
	    RankingChange = rankingChange;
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

    public String getInvitationID() {
	    return InvitationID;
    }

    public void setInvitationID(String invitationID) {
	    InvitationID = invitationID;
    }

    public String getInBodyCount() {
        return InBodyCount;
    }

    /**
     * This has the same shadowing as setWinCount, so this. must stay.
     */
    public void setInBodyCount(String InBodyCount) {
        this.InBodyCount = InBodyCount;
    }

    /**
     * TextUtils.isEmpty is true for null or a zero-length string, so both come back as "". Any
     * other value, even a single space, is returned unchanged. The field itself still holds null,
     * so serialization keeps the null.
     */
    public String getCountry() {
	    return TextUtils.isEmpty(Country) ? "" : Country;
    }

    public void setCountry(String country) {
	    Country = country;
    }

}
