/*
 * Named badge category; CreateTeam shows its title, then its badges in rows of five.
 */
package bodykey.challenge.ui.joincreate;

import java.util.ArrayList;

public class CreateTeamCategoryVO {

    public String title;

    public ArrayList<CreateTeamItemVO> badgeList;

}
