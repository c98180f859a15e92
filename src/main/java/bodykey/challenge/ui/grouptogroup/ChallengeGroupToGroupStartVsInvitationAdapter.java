/*
 * Shows a list of challenge invitations. Each group row has a team symbol, name, joined/max count,
 * a country flag, and reject/join buttons; each child row is one invited member. Reject and join
 * clicks call the hosting context, which is cast to one of two screen classes chosen by comparing
 * mCallClass with ChallengeGroupToGroupInvitation's simple name. Join first opens a two-button
 * dialog and only accepts through its callback. Child rows show a member card or an empty-slot
 * layout, a leader mark for the invitation creator, and a remove button when setCreater(true) is
 * in effect at bind time.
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

import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.ui.CustomTwobuttonPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.common.Common;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;

import java.util.ArrayList;

public class ChallengeGroupToGroupStartVsInvitationAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the list reference the caller passed in, so changes to that list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<InvitationVO> dataVo = new ArrayList<InvitationVO>();

    /**
     * Read only by the join dialog, to compare the team creator with the current user and to check
     * the size of the group list; only the three-argument constructor sets it.
     */
    private ChallengeInfoVO mTeamInfoData;

    private LayoutInflater infalInflater;
    private Context mContext;

    /**
     * When true, every filled member row shows a remove button; it is read at bind time, so
     * changing it needs a list refresh.
     */
    private boolean isCreater = false;

    /**
     * Simple class name of the host screen: a match with ChallengeGroupToGroupInvitation routes
     * clicks there, and any other value, including null from the two-argument constructor, routes
     * to ChallengeGroupToGroupStartVsInvitation.
     */
    private String mCallClass;

    public ChallengeGroupToGroupStartVsInvitationAdapter(Context context, ChallengeInfoVO TeamInfoData , String callclass) {
        this.mContext = context;
        this.infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = TeamInfoData.getInvitationList();
        this.mTeamInfoData = TeamInfoData;
        this.mCallClass = callclass;
    }

    /**
     * Leaves mTeamInfoData and mCallClass null, so click routing takes the
     * ChallengeGroupToGroupStartVsInvitation branch.
     */
    public ChallengeGroupToGroupStartVsInvitationAdapter(Context context, ArrayList<InvitationVO> TeamList) {
        this.mContext = context;
        this.infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = TeamList;
    }

    @Override
    public int getGroupCount() {
        return this.dataVo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each invitation must carry a non-null member list, since its size is read directly.
        return this.dataVo.get(groupPosition).getMemberList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Rows read dataVo directly, so no group or child object is exposed through this method or
        // getChild.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        ViewHolder mViewHolder;
        // Listeners are reattached on every bind, so a recycled row always reports the position it
        // currently shows.
        final int pos = groupPosition;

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

        InvitationVO mVO = dataVo.get(groupPosition);

        Util.setDownloadImg(mContext, mVO.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);
        // For example, name "Blue", 3 joined and 5 max gives "Blue(3/5)".
        mViewHolder.tvTitle.setText(mVO.getTeamName() + "(" + mVO.getMemberJoinedCount() + "/" + mVO.getMaxMemberCount() + ")");

        mViewHolder.tvReject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( ChallengeGroupToGroupInvitation.class.getSimpleName().equals(mCallClass)){
                    ((ChallengeGroupToGroupInvitation)mContext).onClickReject(pos);
                }else{
                    ((ChallengeGroupToGroupStartVsInvitation)mContext).onClickReject(pos);
                }
            }
        });

        mViewHolder.tvJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if( ChallengeGroupToGroupInvitation.class.getSimpleName().equals(mCallClass)){

                    CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mContext);
                    dia.mSelectListItemListener = new SelectListItemListener() {

                        // Any button index the dialog reports through this overload triggers the
                        // accept call; the String overload does nothing.
                        @Override
                        public void onSelectItem(int mSelect) {
                            ((ChallengeGroupToGroupInvitation)mContext).onClickAccept(pos);
                        }
                        @Override
                        public void onSelectItem(String mReason) {
                        }
                    };
                    dia.show();
                    // The message is set after show(): the leader text when the current UID equals
                    // the team creator, otherwise the member text.
                    if ( NemoPreferManager.getMyUID(mContext).equals(mTeamInfoData.getTeamCreator()) ) {
                        dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_group_to_group_leader));
                    }
                    else {
                        dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_group_to_group_member));
                    }
                }else{
                    CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mContext);
                    dia.mSelectListItemListener = new SelectListItemListener() {

                        @Override
                        public void onSelectItem(int mSelect) {
                            ((ChallengeGroupToGroupStartVsInvitation)mContext).onClickAccept(pos);
                        }

                        @Override
                        public void onSelectItem(String mReason) {
                        }
                    };

                    dia.show();
                    // In this branch a message is set only for the team creator, and it is chosen
                    // by whether the challenge already has any group in its group list.
                    if ( NemoPreferManager.getMyUID(mContext).equals(mTeamInfoData.getTeamCreator()) ) {
                        if ( mTeamInfoData.getGroupList().size() > 0 ) {
                            dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_community_start_have_opposide));
                        }else {
                            dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_community_start_no_opposide));
                        }
                    }
                }
            }
        });

        // Collapsed rows hide the buttons and show the arrow; expanding swaps them, so the buttons
        // can be used only after a row is opened.
        if (isExpanded) {
            mViewHolder.tvJoin.setVisibility(View.VISIBLE);
            mViewHolder.tvReject.setVisibility(View.VISIBLE);
            mViewHolder.ivArrow.setVisibility(View.GONE);
        } else {
            mViewHolder.tvJoin.setVisibility(View.GONE);
            mViewHolder.tvReject.setVisibility(View.GONE);
            mViewHolder.ivArrow.setVisibility(View.VISIBLE);
        }

        mViewHolder.iv_country.setImageDrawable(Common.getCountryImage(mContext, mVO.getCountry()));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;
        final int pos = childPosition;

        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);

            holder = new ChildViewHolder();

            holder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
            holder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
            holder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
            holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
            holder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
            holder.margin = convertView.findViewById(R.id.margin);
            holder.ivMaster = (ImageView) convertView.findViewById(R.id.ivMaster);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Children have no selectable data object; the member comes from the invitation's member
        // list at the same indices.
        ChallengeInfoMemberVO memberVo = dataVo.get(groupPosition).getMemberList().get(childPosition);

        // A member with an empty UID is drawn as an open slot, with none of the profile fields
        // filled.
        if ("".equals(memberVo.getUID())) {
            holder.lyMember.setVisibility(View.GONE);
            holder.lyNoMember.setVisibility(View.VISIBLE);
        }
        else {
            holder.lyMember.setVisibility(View.VISIBLE);
            holder.lyNoMember.setVisibility(View.GONE);

            Util.setDownloadImg(mContext, memberVo.getProfileImage(), holder.ivProfile, R.drawable.image_t_default_no_image);
            holder.tvNickName.setText(memberVo.getNickName());
            holder.tvVic.setText(memberVo.getWinCount());
            holder.tvKey.setText(memberVo.getKey());

            if (isCreater) {
                holder.tvReject.setVisibility(View.VISIBLE);
                holder.margin.setVisibility(View.INVISIBLE);

                // The position is stored on the view and read back on click, so the listener uses
                // the row's current index.
                holder.tvReject.setTag(Integer.valueOf(pos));
                holder.tvReject.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View vd) {
                        // Needs the context to be ChallengeGroupToGroupStartTeam whose first
                        // fragment is a GroupToGroup_Start_Team_Pager_A_View.
                        int pos = (Integer) vd.getTag();
                        ((GroupToGroup_Start_Team_Pager_A_View)((ChallengeGroupToGroupStartTeam)mContext).mFragments[0]).onClickMemberDelete(pos);
                    }
                });
            }
            else {
                holder.tvReject.setVisibility(View.GONE);
                // Unlike the creator case, where margin stays INVISIBLE and keeps its space, GONE
                // removes its space too.
                holder.margin.setVisibility(View.GONE);
            }
        }

        // A null UID throws here; the catch logs it and leaves ivMaster in whatever state the
        // recycled view had.
        try {
            if(memberVo.getUID().equals(dataVo.get(groupPosition).getCreator())){
                holder.ivMaster.setVisibility(View.VISIBLE);
            }else{
                holder.ivMaster.setVisibility(View.GONE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Caches the group row's child views on the row via setTag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        ImageView ivSymbol;
        TextView tvTitle;
        TextView tvReject;
        TextView tvJoin;
        ImageView ivArrow;
        ImageView iv_country;
    }

    static class ChildViewHolder {
        LinearLayout lyMember;
        LinearLayout lyNoMember;
        ImageView ivProfile;
        TextView tvNickName;
        TextView tvVic;
        TextView tvKey;
        TextView tvReject;
        View margin;
        ImageView ivMaster;
    }

    public boolean isCreater() {
        return isCreater;
    }

    /**
     * Takes effect for rows bound after the call.
     */
    public void setCreater(boolean isCreater) {
        this.isCreater = isCreater;
    }
}
