/*
 * Serializable holder of one chat entry's four String values, reached through paired getters and
 * setters.
 */
package bodykey.challenge.base.vo;

import java.io.Serializable;

public class ChallengeChatVO implements Serializable {

	private static final long serialVersionUID = -2570845648641328239L;

	/**
	 * Reassigns each field to an empty string, so a default-built entry never returns null until a
	 * setter stores one.
	 */
	public ChallengeChatVO() {
		UID="";		
		RoomID="";
		MessageSendTime="";
		Message="";
	}
	/**
	 * Stores the arguments as given, with no null check, so passing null overrides the
	 * empty-string field defaults.
	 */
	public ChallengeChatVO(String uid, String roomid, String sendtime, String msg) {
		UID=uid;
		RoomID=roomid;
		MessageSendTime=sendtime;
		Message=msg;
	}
	
	private String UID="";
	private String RoomID="";
	private String MessageSendTime="";
	private String Message="";
	
	public String getUID() {
		return UID;
	}
	public void setUID(String uID) {
		UID = uID;
	}
	public String getRoomID() {
		return RoomID;
	}
	public void setRoomID(String id) {
		RoomID = id;
	}
	public String getMessageSendTime() {
		return MessageSendTime;
	}
	public void setMessageSendTime(String tm) {
		MessageSendTime = tm;
	}
	public String getMessage() {
		return Message;
	}
	public void setMessage(String msg) {
		Message = msg;
	}
}
