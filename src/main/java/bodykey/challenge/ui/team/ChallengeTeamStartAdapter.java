/*
 * Feeds an expandable list in which each group row is a team from the supplied ChallengeInfoVO
 * list and each child row is one slot of that team's member list. The constructor keeps the
 * caller's list reference, so counts and rows follow that list at each redraw. Both row builders
 * reuse recycled views through holders stored in the view tag. Child rows pass taps on their
 * reject label to mSelectListItemListener with the child position.
 */
package bodykey.challenge.ui.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.Util;
import bodykey.base.listener.SelectListItemListener;
import bodykey.challenge.R;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import java.util.ArrayList;

/**
 * 팀 생성 리스트 아답터
 *
 */
public class ChallengeTeamStartAdapter extends BaseExpandableListAdapter {

    /**
     * Receives the child position of a tapped reject label; it may stay null, and then taps are
     * ignored.
     */
    public SelectListItemListener mSelectListItemListener;
    /**
     * The constructor replaces this with the caller's list, so the initial empty list only lasts
     * until construction finishes.
     */
    private ArrayList<ChallengeInfoVO> dataVo = new ArrayList<ChallengeInfoVO>();
    private Context mContext;
    private LayoutInflater infalInflater;

    public ChallengeTeamStartAdapter(Context context, ArrayList<ChallengeInfoVO> teamList) {
        this.mContext = context;
        // Obtained once and reused by both row builders for every inflate.
        infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = teamList;
    }

    @Override
    public int getGroupCount() {
        // One group per team in the list.
        return dataVo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Child count is the full member list size, including slots with an empty UID, which
        // render as the no-member layout.
        return dataVo.get(groupPosition).getMemberList().size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // Views are inflated and looked up only for a new row; recycled rows carry their holder in
        // the tag.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_team_start_team_row, null);

            // Title
            mViewHolder = new ViewHolder();
            mViewHolder.ivSymbol      = (ImageView) convertView.findViewById(R.id.ivSymbol);
            mViewHolder.tvTitle     = (TextView) convertView.findViewById(R.id.tvTitle);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        ChallengeInfoVO mVO = dataVo.get(groupPosition);

        // 팀 심볼 이미지
        Util.setDownloadImg(mContext, mVO.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);

        // Title joins the name with the filled and maximum counts: for name "Run" with 3 of 5
        // members it reads "Run(3/5)".
        mViewHolder.tvTitle.setText(mVO.getTeamName() + "(" + mVO.getMemberCount() + "/" + mVO.getMaxMemberCount() + ")");

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        final int pos = childPosition;

        ChildViewHolder mChildViewHolder;

        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);

            mChildViewHolder = new ChildViewHolder();
            mChildViewHolder.lyMember  = (LinearLayout) convertView.findViewById(R.id.lyMember);
            mChildViewHolder.lyNoMember  = (LinearLayout) convertView.findViewById(R.id.lyNoMember);
            mChildViewHolder.ivProfile  = (ImageView) convertView.findViewById(R.id.ivProfile);
            mChildViewHolder.tvNickName  = (TextView) convertView.findViewById(R.id.tvNickName);
            mChildViewHolder.tvVic  = (TextView) convertView.findViewById(R.id.tvVic);
            mChildViewHolder.tvKey  = (TextView) convertView.findViewById(R.id.tvKey);
            mChildViewHolder.tvReject  = (TextView) convertView.findViewById(R.id.tvReject);
            mChildViewHolder.margin  = (View) convertView.findViewById(R.id.margin);

            mChildViewHolder.ivMaster = (ImageView) convertView.findViewById(R.id.ivMaster);

            convertView.setTag(mChildViewHolder);

        } else {
            mChildViewHolder = (ChildViewHolder) convertView.getTag();

        }

        ChallengeInfoMemberVO memberVo = dataVo.get(groupPosition).getMemberList().get(childPosition);

        // An empty UID marks an open slot, so only the no-member layout shows. Visibility is set
        // both ways in each branch because a recycled row keeps whatever state its previous
        // occupant left.
        if ("".equals(memberVo.getUID())) {
            mChildViewHolder.lyMember.setVisibility(View.GONE);
            mChildViewHolder.lyNoMember.setVisibility(View.VISIBLE);

        } else {
            mChildViewHolder.lyMember.setVisibility(View.VISIBLE);
            mChildViewHolder.lyNoMember.setVisibility(View.GONE);


            // 프로파일 이미지
            Util.setDownloadImg(mContext, memberVo.getProfileImage(), mChildViewHolder.ivProfile,
                    R.drawable.image_t_default_no_image);

            mChildViewHolder.tvNickName.setText(memberVo.getNickName());

            mChildViewHolder.tvVic.setText(memberVo.getWinCount());
            mChildViewHolder.tvKey.setText(memberVo.getKey());

            // INVISIBLE hides the margin but keeps its space in the layout, unlike GONE.
            mChildViewHolder.margin.setVisibility(View.INVISIBLE);


            mChildViewHolder.tvReject.setVisibility(View.GONE);

            // The tag is rewritten on every bind so a recycled row reports its current child
            // position, not the one it was first built for.
            mChildViewHolder.tvReject.setTag(pos);
            mChildViewHolder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives only the child position; the group position is not
                    // passed along.
                    int tag = (int) v.getTag();

                    if (mSelectListItemListener != null) mSelectListItemListener.onSelectItem(tag);
                }
            });


            // 마스터라면 마패
            if (memberVo.getUID().equals(dataVo.get(groupPosition).getTeamCreator())) {
                mChildViewHolder.ivMaster.setVisibility(View.VISIBLE);

            } else {
                mChildViewHolder.ivMaster.setVisibility(View.GONE);

            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable as list items; interaction goes only through the reject
        // label's click listener.
        return false;
    }

    /**
     * Holder for a group row, kept in the row's tag between binds.
     */
    static class ViewHolder {
        ImageView ivSymbol;
        TextView tvTitle;
        TextView tvVic;
        TextView tvPin;
        TextView tvName;
    }

    /**
     * Holder for a child row, with every view that getChildView fills or toggles.
     */
    static class ChildViewHolder {
        LinearLayout lyMember;
        LinearLayout lyNoMember;

        ImageView ivProfile;
        TextView  tvNickName;
        TextView  tvVic;
        TextView  tvKey;
        TextView  tvReject;

        View      margin;

        ImageView ivMaster;
    }
}
