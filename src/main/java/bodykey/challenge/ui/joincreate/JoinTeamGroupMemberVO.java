/*
 * One team member entry; isleader flags the leader, false by default.
 */
package bodykey.challenge.ui.joincreate;

public class JoinTeamGroupMemberVO {

    public String profilelUrl;
    public String memberName;
    public boolean isleader = false;
}
