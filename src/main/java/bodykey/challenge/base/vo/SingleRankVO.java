/*
 * Serializable entry for one participant's ranking, keeping identity and ranking values as Strings
 * behind accessors that only return or assign.
 */
package bodykey.challenge.base.vo;

import java.io.Serializable;

public class SingleRankVO implements Serializable{

    /**
     * This is a fixed serialVersionUID; changing it makes data serialized under the current value
     * fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -76880999553193633L;
    
	private String UID, NickName, ProfileImage;
	private String Ranking, RankingChange, BodyFatLost, Steps, InBodyCount;

    public String getUID() {
	    return UID;
    }

    /**
     * The parameter shadows the field, so this. is needed for the assignment to reach the field.
     */
    public void setUID(String UID) {
	    this.UID = UID;
    }

    public String getNickName() {
	    return NickName;
    }

    public void setNickName(String nickName) {
	    this.NickName = nickName;
    }

    public String getProfileImage() {
	    return ProfileImage;
    }

    public void setProfileImage(String profileImage) {
	    ProfileImage = profileImage;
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

    public String getInBodyCount() {
        return InBodyCount;
    }

    /**
     * The capitalized parameter shadows the field, so dropping this. would leave InBodyCount
     * unchanged.
     */
    public void setInBodyCount(String InBodyCount) { this.InBodyCount = InBodyCount; }

}
