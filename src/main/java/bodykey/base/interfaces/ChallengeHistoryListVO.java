/*
 * Sorts past challenges into four separate lists of ChallengeHistoryVO, one per field: Bodykey,
 * OneToOne, GroupToGroup and Community. The lists are independent, and nothing here merges, sorts
 * or deduplicates them.
 */
package bodykey.base.interfaces;

import java.io.Serializable;
import java.util.ArrayList;

public class ChallengeHistoryListVO implements Serializable
{
    private static final long serialVersionUID = -3826627258308017512L;

    private ArrayList<ChallengeHistoryVO> Bodykey;
    private ArrayList<ChallengeHistoryVO> OneToOne;
    private ArrayList<ChallengeHistoryVO> GroupToGroup;
    private ArrayList<ChallengeHistoryVO> Community;


    /**
     * Each getter returns the stored list itself, null until its setter runs. Each setter keeps
     * the caller's list without copying it.
     */
    public ArrayList<ChallengeHistoryVO> getBodykey() {
        return Bodykey;
    }

    public void setBodykey(ArrayList<ChallengeHistoryVO> bodykey) {
        Bodykey = bodykey;
    }

    public ArrayList<ChallengeHistoryVO> getOneToOne() {
        return OneToOne;
    }

    public void setOneToOne(ArrayList<ChallengeHistoryVO> oneToOne) {
        OneToOne = oneToOne;
    }

    public ArrayList<ChallengeHistoryVO> getGroupToGroup() {
        return GroupToGroup;
    }

    public void setGroupToGroup(ArrayList<ChallengeHistoryVO> groupToGroup) {
        GroupToGroup = groupToGroup;
    }

    public ArrayList<ChallengeHistoryVO> getCommunity() {
        return Community;
    }

    public void setCommunity(ArrayList<ChallengeHistoryVO> community) {
        Community = community;
    }
}
