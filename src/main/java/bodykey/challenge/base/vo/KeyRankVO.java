/*
 * Plain data holder with read-only getters. Gson writes the private fields by reflection, so no
 * setters are needed, and Serializable lets a whole row be passed on as one object.
 */
package bodykey.challenge.base.vo;

import java.io.Serializable;

/**
 * One row of the key / level ranking (GetRanking_Key), filled by Gson; the field names are the
 * JSON keys. isLoal and isKey are not part of the reply: the ranking screen stamps them on each
 * row to tell the adapters which list and which value (key or level) are shown.
 */
public class KeyRankVO implements Serializable {

    /**
     * Fixed, so the serialized form stays compatible when fields change.
     */
    private static final long serialVersionUID = 1L;

    public boolean isLoal;
    public boolean isKey;

    /**
     * All values arrive as strings, numbers included, and are kept unparsed. A key missing from
     * the reply leaves its field null.
     */
    private String UID, NickName, ProfileImage, Country;
    private String Ranking, Key, Level;
    /**
     * "true"/"false" as text; callers compare it case-insensitively.
     */
    private String IsLikeUser;

    public String getUID() {
        return UID;
    }

    public String getNickName() {
        return NickName;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    public String getCountry() {
        return Country;
    }

    public String getRanking() {
        return Ranking;
    }

    public String getKey() {
        return Key;
    }

    public String getLevel() {
        return Level;
    }

    public String getIsLikeUser() {
        return IsLikeUser;
    }
}
