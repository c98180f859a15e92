/*
 * Feeds an expandable list where each group row is a team from a ChallengeInfoVO list and each
 * child row is one of that team's members from its member list. Both row kinds reuse their
 * inflated views through a holder stored as the view's tag, so the bind step after the
 * inflate-or-reuse branch must set every field again. Team and member rows show body fat lost,
 * calories burnt and steps, each replaced by a dash when its source value (for body fat, the
 * in-body count) reads "0" after CommonFc.getZero. The list is swapped through setData, which also
 * tells the attached list to rebind.
 */
package bodykey.challenge.ui.grouptogroup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import java.util.ArrayList;

public class ChallengeGroupToGroupPlayingAdapter extends BaseExpandableListAdapter {

    private LayoutInflater infalInflater;
    private Context mContext;

    /**
     * The team list being shown; the constructor and setData assign the caller's list itself
     * rather than copying it, so changes the caller makes to that list appear at the next rebind.
     */
    private ArrayList<ChallengeInfoVO> dataVo = new ArrayList<ChallengeInfoVO>();

    /**
     * Caches the team row's child views so a recycled row skips the findViewById lookups; the
     * instance lives in the row view's tag.
     */
    static class ViewHolder {

        ImageView ivSymbol;
        TextView tvTeamName;
        ImageView ivArrow;

        TextView tvBodyFatLost;
        TextView tvCaloriesBurnt;
        TextView tvStepsInTotal;
    }

    /**
     * Same caching for member rows; the underline container is kept so the last member's row can
     * be resized.
     */
    static class ChildViewHolder {

        LinearLayout lvGGPlaingMemberRowUnderLine;
        ImageView imgOwnerIcon;
        ImageView ivProfile;
        TextView tvNickName;

        TextView tvBodyFatLost;
        TextView tvCaloriesBurnt;
        TextView tvStepsInTotal;
    }


    /**
     * The context is kept for image loading and for the inflater; teamList becomes the backing
     * list as is.
     */
    public ChallengeGroupToGroupPlayingAdapter(Context context, ArrayList<ChallengeInfoVO> teamList) {
        mContext = context;
        infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataVo = teamList;
    }

    public int getGroupCount() {
        return dataVo.size();
    }

    /**
     * Member count per team, so every team in the list needs a non-null member list here.
     */
    public int getChildrenCount(int groupPosition) {
        return dataVo.get(groupPosition).getMemberList().size();
    }

    public Object getGroup(int groupPosition) {
        return null;

    }

    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    /**
     * The position doubles as the id; with hasStableIds returning false the list does not rely on
     * ids across data changes.
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * Builds or rebinds the team header row. convertView is null only when no view is available to
     * reuse; otherwise the holder from its tag is taken, so every view below is rewritten for the
     * new position.
     */
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_group_to_group_playing_row, null);
            mViewHolder = new ViewHolder();

            mViewHolder.ivSymbol = (ImageView) convertView.findViewById(R.id.ivSymbol);
            mViewHolder.tvTeamName = (TextView) convertView.findViewById(R.id.tvTeamName);

            mViewHolder.tvBodyFatLost = (TextView) convertView.findViewById(R.id.tvBodyFatLost);
            mViewHolder.tvCaloriesBurnt = (TextView) convertView.findViewById(R.id.tvCaloriesBurnt);
            mViewHolder.tvStepsInTotal = (TextView) convertView.findViewById(R.id.tvStepsInTotal);

            mViewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_challenge_ui_rank_adapter_hall_of_fame_arrow);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        ChallengeInfoVO listViewItem = dataVo.get(groupPosition);

        Util.setDownloadImg(mContext, listViewItem.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);

        mViewHolder.tvTeamName.setText(listViewItem.getTeamName());


        // Body fat lost is gated on the team's in-body count rather than its own value: a count
        // that reads "0" shows "-" whatever the body-fat figure is.
        if ("0".equals(CommonFc.getZero(listViewItem.getTeamInBodyCount())))
            mViewHolder.tvBodyFatLost.setText("-");
        else
            mViewHolder.tvBodyFatLost.setText(CommonFc.getZero(listViewItem.getTeamBodyFatLost()));


        // Calories and steps are tested on their own values, so a total that reads "0" is shown as
        // "-".
        if ("0".equals(CommonFc.getZero(listViewItem.getTeamCalorieBurnt())))
            mViewHolder.tvCaloriesBurnt.setText("-");
        else
            mViewHolder.tvCaloriesBurnt.setText(CommonFc.getZero(listViewItem.getTeamCalorieBurnt()));


        if ("0".equals(CommonFc.getZero(listViewItem.getTeamSteps())))
            mViewHolder.tvStepsInTotal.setText("-");
        else
            mViewHolder.tvStepsInTotal.setText(CommonFc.getZero(listViewItem.getTeamSteps()));


        // The arrow image follows the expand state, btn_dropbox_arrow when expanded and the _right
        // variant when collapsed, so the icon flips each time the group toggles.
        if (isExpanded)
            mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);
        else
            mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);


        return convertView;
    }

    /**
     * Binds one member row of the team at groupPosition, using the same inflate-or-reuse pattern
     * with ChildViewHolder.
     */
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder mViewHolder;

        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_group_to_group_playing_member_row, null);

            mViewHolder = new ChildViewHolder();

            mViewHolder.imgOwnerIcon = (ImageView) convertView.findViewById(R.id.imgOwnericon);

            mViewHolder.lvGGPlaingMemberRowUnderLine = (LinearLayout) convertView.findViewById(R.id.challenge_gg_playing_member_row_underline);
            mViewHolder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
            mViewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);

            mViewHolder.tvBodyFatLost = (TextView) convertView.findViewById(R.id.tvBodyFatLost);
            mViewHolder.tvCaloriesBurnt = (TextView) convertView.findViewById(R.id.tvCaloriesBurnt);
            mViewHolder.tvStepsInTotal = (TextView) convertView.findViewById(R.id.tvStepsInTotal);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ChildViewHolder) convertView.getTag();
        }


        ChallengeInfoMemberVO listViewItem = (ChallengeInfoMemberVO) dataVo.get(groupPosition).getMemberList().get(childPosition);

        // The owner icon appears only on the member whose UID matches the team creator, compared
        // ignoring case; every other row sets it to GONE so a recycled row does not keep it.
        if (dataVo.get(groupPosition).getTeamCreator().equalsIgnoreCase(listViewItem.getUID()))
            mViewHolder.imgOwnerIcon.setVisibility(View.VISIBLE);
        else
            mViewHolder.imgOwnerIcon.setVisibility(View.GONE);


        // For the team's last member the underline container is widened to the full row and set to
        // 2 pixels tall.
        if (isLastChild) {
            LinearLayout.LayoutParams layparam = (LinearLayout.LayoutParams) mViewHolder.lvGGPlaingMemberRowUnderLine.getLayoutParams();
            layparam.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layparam.height = 2;
            mViewHolder.lvGGPlaingMemberRowUnderLine.setLayoutParams(layparam);
        }


        Util.setDownloadImg(mContext, listViewItem.getProfileImage(), mViewHolder.ivProfile, R.drawable.image_t_default_no_image);
        mViewHolder.tvNickName.setText(listViewItem.getNickName());


        // Member stats follow the team rule: no in-body count means a dash for body fat, and
        // calories or steps that read "0" show "-".
        if ("0".equals(CommonFc.getZero(listViewItem.getInBodyCount())))
            mViewHolder.tvBodyFatLost.setText("-");
        else
            mViewHolder.tvBodyFatLost.setText(CommonFc.getZero(listViewItem.getBodyFatLost()));



        if ("0".equals(CommonFc.getZero(listViewItem.getCaloriesBurnt())))
            mViewHolder.tvCaloriesBurnt.setText("-");
        else
            mViewHolder.tvCaloriesBurnt.setText(CommonFc.getZero(listViewItem.getCaloriesBurnt()));



        if ("0".equals(CommonFc.getZero(listViewItem.getSteps())))
            mViewHolder.tvStepsInTotal.setText("-");
        else
            mViewHolder.tvStepsInTotal.setText(CommonFc.getZero(listViewItem.getSteps()));


        return convertView;
    }

    /**
     * Member rows are not selectable, so tapping them raises no child click.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }


    /**
     * Replaces the backing list and notifies observers so the list redraws its visible rows from
     * the new teams.
     */
    public void setData(ArrayList<ChallengeInfoVO> teamList) {
        dataVo = teamList;
        notifyDataSetChanged();
    }

}
