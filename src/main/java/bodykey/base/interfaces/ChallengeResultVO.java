/*
 * Describes one challenge result entry by its ID, type, level-up text, gained-key text and link,
 * together with a local read flag.
 */
package bodykey.base.interfaces;

import java.io.Serializable;

public class ChallengeResultVO implements Serializable{
	/**
	 * Serialization ID is 1L; keeping it fixed lets stored results still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private String ResultID;
	private String ResultType;
	private String LevelUp;
	private String GainKey;
	private String LinkURL;
	
	/**
	 * Primitive flag that starts false, so a new result counts as unread until setbRead(true) is
	 * called.
	 */
	private boolean bRead = false;

	public String getResultID() {
		return ResultID;
	}

	public void setResultID(String resultID) {
		ResultID = resultID;
	}

	public String getResultType() {
		return ResultType;
	}

	public void setResultType(String resultType) {
		ResultType = resultType;
	}

	public String getLevelUp() {
		return LevelUp;
	}

	public void setLevelUp(String levelUp) {
		LevelUp = levelUp;
	}

	public String getGainKey() {
		return GainKey;
	}

	public void setGainKey(String gainKey) {
		GainKey = gainKey;
	}

	public String getLinkURL() {
		return LinkURL;
	}

	public void setLinkURL(String linkURL) {
		LinkURL = linkURL;
	}
	
	public boolean isbRead() {
		return bRead;
	}

	public void setbRead(boolean bRead) {
		this.bRead = bRead;
	}

	
	
}
