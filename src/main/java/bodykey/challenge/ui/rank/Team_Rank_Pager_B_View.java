/*
 * Reuses the single-ranking hall-of-fame page unchanged, so both screens send the same GetRanking
 * request.
 */
package bodykey.challenge.ui.rank;

/**
 * Second tab of the team ranking screen: the challenge's hall of fame, shown as on the single
 * ranking screen.
 */
public class Team_Rank_Pager_B_View extends Singel_Rank_Pager_B_View {

    public Team_Rank_Pager_B_View() {

    }

    public Team_Rank_Pager_B_View(int position) {
        super(position);
    }
}
