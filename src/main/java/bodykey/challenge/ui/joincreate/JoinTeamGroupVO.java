/*
 * Holds one team's display fields as public strings, plus a member list that the constructor
 * creates empty.
 */
package bodykey.challenge.ui.joincreate;

import java.util.ArrayList;

public class JoinTeamGroupVO {
	public String symbolUrl;
	public String teamName;
	public String teamNumberOfPeople;
	public String teamSlogan;
	public ArrayList<JoinTeamGroupMemberVO> teamMember;
	
	public JoinTeamGroupVO(){
		teamMember = new ArrayList<JoinTeamGroupMemberVO>();
	}
}
