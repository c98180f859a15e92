/*
 * Adapts a list of ranking entries to an expandable list: each entry is one group row, and the
 * members of that entry are its child rows. Group rows show a rank badge, season, picture, name
 * and achieved value; child rows show each member's picture, nickname and achievement value. The
 * data list is held by reference and swapped through setData, which also triggers a redraw. Both
 * row views are rebuilt from hallOfFameList on every call, so that list is the only state they
 * share.
 */
package bodykey.challenge.ui.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.interfaces.RankingVO;
import bodykey.challenge.R;
import bodykey.challenge.ui.graph.NoGraphPerson;

import java.util.ArrayList;

public class HallOfFameAdapter extends BaseExpandableListAdapter {
    private LayoutInflater infalInflater;

    /**
     * Group i of the expandable list is element i of this list, and its children are that
     * element's member list; it must not be null once the adapter is attached, since getGroupCount
     * reads its size.
     */
    private ArrayList<RankingVO> hallOfFameList;
    private Context con;

    public HallOfFameAdapter(Context c) {
        this.con = c;
        infalInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hallOfFameList = new ArrayList<>();
    }

    public HallOfFameAdapter(Context c, ArrayList<RankingVO> teamList) {
        this.con = c;
        infalInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The caller's list is kept as-is, so later changes the caller makes to it show up here
        // after the next redraw.
        hallOfFameList = teamList;
    }

    /**
     * 갱신할때 사용
     *
     * @param teamList
     */
    public void setData(ArrayList<RankingVO> teamList) {
        // Replaces the list reference; notifyDataSetChanged then makes the list ask for counts and
        // views again, so groups that are now out of range are not drawn.
        this.hallOfFameList = teamList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return hallOfFameList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the group's member list, so a group with an empty
        // member list expands to nothing.
        return hallOfFameList.get(groupPosition).getMemberList().size();

    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; with hasStableIds false the list does not rely on them across
        // data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused, so every field below must be set on each call or
            // it would keep the previous group's text.
            convertView = infalInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_rank_rank_adapter_hall_of_fame, null);
        }

        ImageView ivRank = (ImageView) convertView.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_rank_symbol);
        // The ranking string picks one of three badges; see getRankResources for how other values
        // are handled.
        int rankImage = getRankResources(hallOfFameList.get(groupPosition).getRanking());
        ivRank.setImageResource(rankImage);

        TextView tvSeason = (TextView) convertView.findViewById(R.id.tv_challenge_ui_rank_adapter_hall_of_fame_season_ranking);
        tvSeason.setText(hallOfFameList.get(groupPosition).getSeason());

        NoGraphPerson symbol = (NoGraphPerson) convertView.findViewById(R.id.person_challenge_ui_rank_adapter_hall_of_fame_symbol);
        // An empty or invalid image path leaves the symbol empty, and the name and score below are
        // still filled in. A recycled row never shows the previous group's picture.
        symbol.loadPicture(hallOfFameList.get(groupPosition).getImage());

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_challenge_ui_rank_adapter_hall_of_fame_name);
        tvName.setText(hallOfFameList.get(groupPosition).getName());

        TextView tvScore = (TextView) convertView.findViewById(R.id.tv_challenge_ui_rank_adapter_hall_of_fame_score);
        tvScore.setText(hallOfFameList.get(groupPosition).getAchieveValue());

        return convertView;
    }

    /**
     * Only "1" and "2" get their own badges; any other string, such as "3" or "12", falls through
     * to the third badge. The string must be non-null because equals is called on it.
     */
    private int getRankResources(String s) {
        int value;

        if (s.equals("1"))
            value = R.drawable.rank_halloffame_rank1;
        else if (s.equals("2"))
            value = R.drawable.rank_halloffame_rank2;
        else
            value = R.drawable.rank_halloffame_rank3;

        return value;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Child rows use their own layout and are recycled among children only, so each call
            // refills the picture, name and score.
            convertView = infalInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_rank_rank_adapter_hall_of_fame_member, null);
        }
        NoGraphPerson person = (NoGraphPerson) convertView.findViewById(R.id.person_challenge_ui_rank_adapter_hall_of_fame_member_symbol);
        // Same handling as the group symbol.
        person.loadPicture(((ChallengeUserInfoVO) hallOfFameList.get(groupPosition).getMemberList().get(childPosition)).getProfileImage());

        TextView tvName = (TextView) convertView.findViewById(R.id.tv_challenge_ui_rank_adapter_hall_of_fame_member_name);
        // Member list elements are cast to ChallengeUserInfoVO on every access; an element of
        // another type would throw ClassCastException here.
        tvName.setText(((ChallengeUserInfoVO) hallOfFameList.get(groupPosition).getMemberList().get(childPosition)).getNickName());

        TextView tvScore = (TextView) convertView.findViewById(R.id.tv_challenge_ui_rank_adapter_hall_of_fame_member_score);
        tvScore.setText(((ChallengeUserInfoVO) hallOfFameList.get(groupPosition).getMemberList().get(childPosition)).getAchievementValue());

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false means member rows cannot be selected or clicked; only the group rows
        // react to taps.
        return false;
    }


}
