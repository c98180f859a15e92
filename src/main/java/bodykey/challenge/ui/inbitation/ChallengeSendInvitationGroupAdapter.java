/*
 * Backs the team list in the send-invitation screen. Each group row is a team from dataVo with its
 * symbol, name and a checkbox, and its children are that team's members. Checkbox state is rebuilt
 * on every bind from invitationList by TeamID. Clicks are forwarded to the host's itemCheck, which
 * needs the context to be a ChallengeSendInvitationGroup. Both lists are held by reference, so the
 * host's changes show on the next refresh, and setData swaps in a new result list.
 */
package bodykey.challenge.ui.inbitation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.Util;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.TeamInfoVO;

import java.util.ArrayList;

/**
 * 그룹 초대 보내기 어댑터
 */
public class ChallengeSendInvitationGroupAdapter extends BaseExpandableListAdapter {

    /**
     * Cached group-row views, stored in the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView ivSymbol;
        TextView tvTitle;
        CheckBox cbCheck;
    }

    /**
     * Cached member-row views; ivMaster marks the team creator.
     */
    static class ChildViewHolder {
        LinearLayout lyMember;
        LinearLayout lyNoMember;
        ImageView ivMaster;
        ImageView ivProfile;
        TextView tvNickName;
        TextView tvVic;
        TextView tvKey;
    }

    private Context mContext;
    private LayoutInflater infalInflater;
    /**
     * Both fields are replaced by the constructor's arguments, so these empty lists are only
     * placeholders until then.
     */
    private ArrayList<TeamInfoVO> invitationList = new ArrayList<TeamInfoVO>();
    private ArrayList<TeamInfoVO> dataVo = new ArrayList<TeamInfoVO>();

    public ChallengeSendInvitationGroupAdapter(Context context,
                                               ArrayList<TeamInfoVO> invitationList ,ArrayList<TeamInfoVO> dataVo) {
        this.mContext = context;
        this.invitationList = invitationList;
        this.dataVo = dataVo;

        this.infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return dataVo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each team's member list must be non-null, because its size is read directly.
        return dataVo.get(groupPosition).getMemberList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null; nothing in this adapter reads group or child objects, since binding uses
        // dataVo directly.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The position is the group id and every child id is 0; hasStableIds is false, so the list
        // does not rely on these ids.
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
        final int pos = groupPosition;
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = infalInflater.inflate(R.layout.challenge_send_invitation_group_row, null);
            mViewHolder.ivSymbol = (ImageView) convertView.findViewById(R.id.ivSymbol);
            mViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            mViewHolder.cbCheck = (CheckBox) convertView.findViewById(R.id.cbCheck);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        TeamInfoVO mVO = dataVo.get(groupPosition);

        Util.setDownloadImg(mContext, mVO.getTeamSymbol(),
                mViewHolder.ivSymbol, R.drawable.image_t_logo_image);
        mViewHolder.tvTitle.setText(mVO.getTeamName());
        // Resets first because a recycled row keeps its previous check state; the loop below sets
        // it only when the team is in invitationList.
        mViewHolder.cbCheck.setChecked(false);

        //체크 처리
        TeamInfoVO listViewItem = dataVo.get(pos);
        // Linear scan by TeamID; for example, with 3 selected teams each row bind does up to 3
        // comparisons.
        for (int i = 0; i < invitationList.size(); i++) {
            TeamInfoVO temp = invitationList.get(i);
            if (listViewItem.getTeamID().equals(temp.getTeamID())) {
                mViewHolder.cbCheck.setChecked(true);
                break;
            }
        }

        // The listener is set again on every bind so that pos points at the row's current team and
        // not the one the recycled view last showed.
        mViewHolder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChallengeSendInvitationGroup) mContext).itemCheck((CheckBox) v, pos);
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_send_invitation_group_member_row, null);

            holder = new ChildViewHolder();
            holder.lyMember = (LinearLayout) convertView.findViewById(R.id.lyMember);
            holder.lyNoMember = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
            holder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
            holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
            holder.ivMaster = (ImageView) convertView.findViewById(R.id.ivMaster);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // Members are cast to ChallengeInfoMemberVO. A member with an empty UID is drawn as the
        // empty-slot layout instead of profile details.
        ChallengeInfoMemberVO memberVo = (ChallengeInfoMemberVO) dataVo.get(groupPosition).getMemberList().get(childPosition);
        if (memberVo.getUID().equals("")) {
            holder.lyMember.setVisibility(View.GONE);
            holder.lyNoMember.setVisibility(View.VISIBLE);
        } else {
            holder.lyMember.setVisibility(View.VISIBLE);
            holder.lyNoMember.setVisibility(View.GONE);

            Util.setDownloadImg(mContext, memberVo.getProfileImage(), holder.ivProfile, R.drawable.image_t_default_no_image);
            holder.tvNickName.setText(memberVo.getNickName());
            holder.tvVic.setText(memberVo.getWinCount());
            holder.tvKey.setText(memberVo.getKey());
        }

        // The master icon shows when the member's UID equals the team creator's. An exception here
        // is logged and the icon keeps its recycled visibility.
        try {
            if (memberVo.getUID().equals(dataVo.get(groupPosition).getTeamCreator())) {
                //팀장
                holder.ivMaster.setVisibility(View.VISIBLE);
            } else {
                holder.ivMaster.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Member rows are display-only; only the group checkbox reacts to input.
        return false;
    }

    /**
     * Swaps in both list references and rebinds every visible row.
     */
    public void setData(ArrayList<TeamInfoVO> invitationList ,ArrayList<TeamInfoVO> dataVo) {
        this.invitationList = invitationList;
        this.dataVo = dataVo;
        notifyDataSetChanged();
    }
}
