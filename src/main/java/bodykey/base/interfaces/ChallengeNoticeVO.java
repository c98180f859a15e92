/*
 * Holds one challenge notice as plain string fields (a link, an ID, a type, a message and a date),
 * plus the nickname and profile image shown with it. Every field is null until its setter runs,
 * and nothing is parsed or checked.
 */
package bodykey.base.interfaces;

import java.io.Serializable;

public class ChallengeNoticeVO implements Serializable{
	/**
	 * Fixed stream ID for Java serialization; changing it stops previously serialized notices from
	 * reading back.
	 */
	private static final long serialVersionUID = -1681937153868600911L;

	private String Link;
	private String NoticeID;
	private String NoticeType;
	private String Message;
	private String NoticeDate;
	
	private String NickName;
	private String ProfileImage;
	
	public String getLink() {
		return Link;
	}
	public void setLink(String link) {
		Link = link;
	}
	public String getNoticeID() {
		return NoticeID;
	}
	public void setNoticeID(String noticeID) {
		NoticeID = noticeID;
	}
	public String getNoticeType() {
		return NoticeType;
	}
	public void setNoticeType(String noticeType) {
		NoticeType = noticeType;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String message) {
		Message = message;
	}
	public String getNoticeDate() {
		return NoticeDate;
	}
	public void setNoticeDate(String noticeDate) {
		NoticeDate = noticeDate;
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
	
	
}
