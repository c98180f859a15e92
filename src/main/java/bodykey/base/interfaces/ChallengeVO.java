/*
 * Bundles one challenge screen's data: the user's info, the quest and challenge-info lists, the
 * settings, the per-mode state and the results list, plus a change flag. Every field except the
 * results list and the flag starts null, so callers check before use.
 */
package bodykey.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeVO implements Serializable {
	private static final long serialVersionUID = 6352007480128195456L;

	private ChallengeUserInfoVO UserInfo;//用户信息
	private ArrayList<ChallengeQuestListVO> QuestList;//挑战任务表
	private ArrayList<ChallengeChallengeInfoVO> ChallengeInfo;//挑战信息表
	private SettingInfoVO SettingInfo;//设置界面信息表
	private ChallengeStateVO ChallengeState;//判断当前需要什么信息
	/**
	 * Distinct from ChallengeStateVO's NeedChange; each flag is set only through its own setter.
	 */
	private boolean isNeedChange = false;
	
	/**
	 * Starts as an empty list, so getChallengeResult returns a list before any set;
	 * setChallengeResult(null) can still make it null.
	 */
	private ArrayList<ChallengeResultVO> ChallengeResult = new ArrayList<ChallengeResultVO>();

	public ChallengeUserInfoVO getUserInfo() {
		return UserInfo;
	}

	public void setUserInfo(ChallengeUserInfoVO value) {
		UserInfo = value;
	}

	/**
	 * Returns the held list itself, so changes the caller makes to it show up in this object.
	 */
	public ArrayList<ChallengeQuestListVO> getQuestList() {
		return QuestList;
	}

	public void setQuestList(ArrayList<ChallengeQuestListVO> questList) {
		QuestList = questList;
	}

	public ArrayList<ChallengeChallengeInfoVO> getChallengeInfo() {
		return ChallengeInfo;
	}

	public void setChallengeInfo(ArrayList<ChallengeChallengeInfoVO> value) {
		ChallengeInfo = value;
	}

	public SettingInfoVO getSettingInfo() {
		return SettingInfo;
	}

	public void setSettingInfo(SettingInfoVO value) {
		SettingInfo = value;
	}

	public ChallengeStateVO getChallengeState() {
		return ChallengeState;
	}

	public void setChallengeState(ChallengeStateVO challengeState) {
		ChallengeState = challengeState;
	}

	public boolean isNeedChange() {
		return isNeedChange;
	}

	public void setNeedChange(boolean isNeedChange) {
		this.isNeedChange = isNeedChange;
	}

	public ArrayList<ChallengeResultVO> getChallengeResult() {
		return ChallengeResult;
	}

	public void setChallengeResult(ArrayList<ChallengeResultVO> challengeResult) {
		ChallengeResult = challengeResult;
	}
	


}
