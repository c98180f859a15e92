/*
 * Feeds an expandable list of team invitations: each group row is an InvitationVO showing the team
 * symbol, the name with joined and maximum member counts, and a country flag, and each child row
 * is one slot in that team's member list. Expanding a team reveals Join and Reject buttons in
 * place of the arrow. Reject goes straight to mSelectListItemChallengeListener, while Join first
 * opens a two-button confirmation dialog and calls onSelectAccept only from that dialog's int
 * callback. Both buttons read the team position from their tag, and a slot with an empty UID shows
 * a placeholder layout instead of member details.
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

import bodykey.base.common.Util;
import bodykey.base.listener.SelectListItemChallengeListener;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.ui.CustomTwobuttonPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.common.Common;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.InvitationVO;

import java.util.ArrayList;

public class ChallengeGroupToGroupStartAdapter extends BaseExpandableListAdapter {

    private LayoutInflater infalInflater;
    private Context mContext;
    /**
     * Set by the owner to receive accept and reject choices as the team's group position; while it
     * is null, Reject does nothing and Join only shows the dialog.
     */
    public SelectListItemChallengeListener mSelectListItemChallengeListener;

    /**
     * Invitation list, the same list object the caller passed to the constructor.
     */
    private ArrayList<InvitationVO> dataVo = new ArrayList<InvitationVO>();

    static class ViewHolder {

        ImageView ivSymbol;
        TextView tvTitle;
        TextView tvReject;
        TextView tvJoin;
        ImageView ivArrow;
        ImageView iv_country;
    }

    /**
     * Holds both the filled-member layout and the empty-slot layout; each bind makes exactly one
     * of them visible.
     */
    static class ChildViewHolder {

        LinearLayout lyMember;
        LinearLayout lyNoMember;

        ImageView ivProfile;
        TextView tvNickName;
        TextView tvVic;
        TextView tvKey;
    }


    public ChallengeGroupToGroupStartAdapter(Context context, ArrayList<InvitationVO> teamList) {
        mContext = context;
        infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataVo = teamList;
    }

    public int getGroupCount() {
        return dataVo.size();
    }

    /**
     * Each invitation needs a non-null member list, and its size, empty slots included, is the
     * child count.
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
     * Rebinds the invitation header; views come from the tag holder when the row is recycled.
     */
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row, null);
            mViewHolder = new ViewHolder();

            mViewHolder.ivSymbol = (ImageView) convertView.findViewById(R.id.ivSymbol);
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            mViewHolder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
            mViewHolder.tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);
            mViewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
            mViewHolder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        InvitationVO listViewItem = dataVo.get(groupPosition);
        Util.setDownloadImg(mContext, listViewItem.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);

        // The title is the name followed by joined/max, e.g. a team named Alpha with 3 of 5 joined
        // shows "Alpha(3/5)".
        String title = listViewItem.getTeamName() + "(" + listViewItem.getMemberJoinedCount() + "/" + listViewItem.getMaxMemberCount() + ")";
        mViewHolder.tvTitle.setText(title);

        // The current groupPosition is stored on the button and read back at click time, so a
        // recycled row reports the team it now shows. Each bind sets a new listener, replacing the
        // earlier one.
        mViewHolder.tvReject.setTag(groupPosition);
        mViewHolder.tvReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final int position = (int) v.getTag();
                if (mSelectListItemChallengeListener != null)
                    mSelectListItemChallengeListener.onSelectReject(position);
            }
        });

        mViewHolder.tvJoin.setTag(groupPosition);
        mViewHolder.tvJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final int position = (int) v.getTag();
                // Join asks for confirmation first: a new dialog is built per tap, and only its
                // int onSelectItem callback forwards the accept with the tagged position; the
                // String callback does nothing.
                CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mContext);
                dia.mSelectListItemListener = new SelectListItemListener() {

                    @Override
                    public void onSelectItem(int pos) {
                        // 확인 버튼 클릭
                        if (mSelectListItemChallengeListener != null)
                            mSelectListItemChallengeListener.onSelectAccept(position);
                    }


                    @Override
                    public void onSelectItem(String pos) {

                    }
                };
                dia.show();
                dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_join_confirm));
            }
        });


        // Expanded invitations show Join and Reject and hide the arrow; collapsed ones do the
        // reverse, so the buttons can be reached only after opening a team.
        if (isExpanded) {
            mViewHolder.tvJoin.setVisibility(View.VISIBLE);
            mViewHolder.tvReject.setVisibility(View.VISIBLE);

            mViewHolder.ivArrow.setVisibility(View.GONE);
        } else {
            mViewHolder.tvJoin.setVisibility(View.GONE);
            mViewHolder.tvReject.setVisibility(View.GONE);

            mViewHolder.ivArrow.setVisibility(View.VISIBLE);
        }


        // A null country hides the flag view; any other value is turned into a drawable by
        // Common.getCountryImage.
        if (listViewItem.getCountry() != null) {
            mViewHolder.iv_country.setVisibility(View.VISIBLE);
            mViewHolder.iv_country.setImageDrawable(Common.getCountryImage(mContext, listViewItem.getCountry()));
        } else
            mViewHolder.iv_country.setVisibility(View.GONE);


        return convertView;
    }

    /**
     * Binds one slot of the team's member list with the shared member-row layout.
     */
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder mViewHolder;

        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);

            mViewHolder = new ChildViewHolder();

            mViewHolder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
            mViewHolder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
            mViewHolder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
            mViewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);

            mViewHolder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
            mViewHolder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ChildViewHolder) convertView.getTag();
        }


        ChallengeInfoMemberVO listViewItem = (ChallengeInfoMemberVO) dataVo.get(groupPosition).getMemberList().get(childPosition);

        // An empty UID marks an unfilled slot and swaps in the placeholder layout; getUID must not
        // return null here. Filled slots show profile image, nickname, win count and key.
        if (listViewItem.getUID().equals("")) {
            mViewHolder.lyMember.setVisibility(View.GONE);
            mViewHolder.lyNoMember.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.lyMember.setVisibility(View.VISIBLE);
            mViewHolder.lyNoMember.setVisibility(View.GONE);

            Util.setDownloadImg(mContext, listViewItem.getProfileImage(), mViewHolder.ivProfile, R.drawable.image_t_default_no_image);
            mViewHolder.tvNickName.setText(listViewItem.getNickName());

            mViewHolder.tvVic.setText(listViewItem.getWinCount());
            mViewHolder.tvKey.setText(listViewItem.getKey());
        }


        return convertView;
    }

    /**
     * Child rows are not selectable.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
