/*
 * Declares getters only, so its six string fields get their values from outside its own methods,
 * and renaming a field breaks its match with the JSON key. RegDate stays a raw string, so any date
 * parsing is left to the reader.
 */
package bodykey.base.interfaces;

import java.io.Serializable;

/**
 * One comment, diary entry or team chat line of a challenge (field names = JSON keys).
 */
public class ChallengeCommentVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String UID;
    private String CommentID;
    private String ProfileImage;
    private String NickName;
    private String Comment;
    private String RegDate;

    public String getUID() {
        return UID;
    }

    public String getCommentID() {
        return CommentID;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    public String getNickName() {
        return NickName;
    }

    public String getComment() {
        return Comment;
    }

    public String getRegDate() {
        return RegDate;
    }
}
