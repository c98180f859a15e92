/*
 * Records the state of each challenge mode as a string: single, team, community, one-to-one and
 * group-to-group. It also holds two flags and a restart state. The flags are primitives that start
 * false; the state strings stay null until set.
 */
package bodykey.base.interfaces;

import java.io.Serializable;

public class ChallengeStateVO implements Serializable{
	
	private static final long serialVersionUID = 6352007480128195455L;
	
	private String SingleChallengeState;
	private String TeamChallengeState;
	
	private String CommunityState;
	private String OnetoOneState;
	private String GrouptoGroupState;
	
	/**
	 * Starts false and is separate from the isNeedChange flag on ChallengeVO, so setting one does
	 * not change the other.
	 */
	private boolean NeedChange = false;
	/**
	 * Starts false and is independent of RestartState, which is only the text assigned through
	 * setRestartState.
	 */
	private boolean Restart = false;
	
	private String RestartState;
	
	public String getSingleChallengeState() {
		return SingleChallengeState;
	}
	public void setSingleChallengeState(String singleChallengeState) {
		SingleChallengeState = singleChallengeState;
	}
	public String getTeamChallengeState() {
		return TeamChallengeState;
	}
	public void setTeamChallengeState(String teamChallengeState) {
		TeamChallengeState = teamChallengeState;
	}
	public String getCommunityState() {
		return CommunityState;
	}
	public void setCommunityState(String communityState) {
		CommunityState = communityState;
	}
	public String getOnetoOneState() {
		return OnetoOneState;
	}
	public void setOnetoOneState(String onetoOneState) {
		OnetoOneState = onetoOneState;
	}
	public String getGrouptoGroupState() {
		return GrouptoGroupState;
	}
	public void setGrouptoGroupState(String grouptoGroupState) {
		GrouptoGroupState = grouptoGroupState;
	}
	public boolean isNeedChange() {
		return NeedChange;
	}
	public void setNeedChange(boolean needChange) {
		NeedChange = needChange;
	}
	public boolean isRestart() {
		return Restart;
	}
	public void setRestart(boolean restart) {
		this.Restart = restart;
	}
	public String getRestartState() {
		return RestartState;
	}
	public void setRestartState(String restartState) {
		this.RestartState = restartState;
	}
}
