/*
 * One selectable team badge; teamIcon falls back to a default drawable.
 */
package bodykey.challenge.ui.joincreate;

import bodykey.challenge.R;

public class CreateTeamItemVO {

    public String teamTitle;
    public int teamIcon = R.drawable.challengejoin_teamsymbol1;
}
