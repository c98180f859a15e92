/*
 * Binds a two-level list in which each group is a team (a ChallengeInfoVO) and each child is one
 * slot from that team's member list. A group row shows the team symbol, the name with member count
 * over maximum, a flag for the country of the first group-list entry, and an arrow that follows
 * the expanded state. A child row shows either an empty-slot layout, when the slot's UID is empty,
 * or the member's profile, nickname, win count and key. The creator's row gets a badge based on
 * the values set through setCreater. Rows reuse their views through holders stored in the view
 * tags.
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
import bodykey.base.listener.SelectListItemListener;
import bodykey.challenge.R;
import bodykey.challenge.base.common.Common;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import java.util.ArrayList;

public class ChallengeGroupToGroupStartTeamMemberAdapter extends BaseExpandableListAdapter {

    public SelectListItemListener mSelectListItemListener;
    private Context mContext;

    /**
     * The constructor replaces this with the caller's list reference, so changes the caller makes
     * to that list appear after the list is notified.
     */
    private ArrayList<ChallengeInfoVO> dataVo = new ArrayList<ChallengeInfoVO>();
    private LayoutInflater infalInflater;
    /**
     * Both values are set together by setCreater. Empty-UID slots are handled before any
     * comparison with createrUID, so its default "" never marks a real member as creator.
     */
    private boolean isCreater = false;
    private String createrUID = "";

    public ChallengeGroupToGroupStartTeamMemberAdapter(Context context, ArrayList<ChallengeInfoVO> teamList ){
        this.mContext = context;
        infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataVo = teamList;
    }

    @Override
    public int getGroupCount() {
        return dataVo.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each team's getMemberList must be non-null; empty slots count as children and are drawn
        // with the empty-slot layout.
        return dataVo.get(groupPosition).getMemberList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // getGroup and getChild return null; the views read dataVo directly by position.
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
        // Every child reports id 0, which hasStableIds returning false allows.
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A new row is inflated only when there is no view to recycle, and its child views are
        // looked up once and kept in the tag.
        if(convertView == null){
            convertView = infalInflater.inflate(R.layout.challenge_group_to_group_start_team_row,null);
            mViewHolder = new ViewHolder();
            mViewHolder.ivSymbol = (ImageView)convertView.findViewById(R.id.ivSymbol);
            mViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            mViewHolder.iv_country = (ImageView)convertView.findViewById(R.id.iv_country);
            mViewHolder.ivArrow = (ImageView)convertView.findViewById(R.id.ivArrow);

            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }

        final ChallengeInfoVO mVO = dataVo.get(groupPosition);
        Util.setDownloadImg(mContext, mVO.getTeamSymbol(), mViewHolder.ivSymbol, R.drawable.image_t_logo_image);
        // For example, a team named "Alpha" with 3 of 5 members shows "Alpha(3/5)".
        mViewHolder.tvTitle.setText(mVO.getTeamName() + "(" + (mVO.getMemberCount()) + "/" + mVO.getMaxMemberCount() + ")");


        // Each team needs at least one entry in its group list, because the flag is read from
        // index 0.
        mViewHolder.iv_country.setImageDrawable(Common.getCountryImage( mContext, mVO.getGroupList().get(0).getCountry() ) );

        // Expanded groups show the down arrow, and collapsed groups show the right-pointing arrow.
        if(isExpanded == true){
            mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow);

        }else{
            mViewHolder.ivArrow.setImageResource(R.drawable.btn_dropbox_arrow_right);

        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;

        if(convertView == null){
            convertView = infalInflater.inflate(R.layout.challenge_team_start_team_member_row, null);
            holder = new ChildViewHolder();
            holder.lyMember = (LinearLayout)convertView.findViewById(R.id.lyMember);
            holder.lyNoMember = (LinearLayout)convertView.findViewById(R.id.lyNoMember);

            holder.ivProfile = (ImageView)convertView.findViewById(R.id.ivProfile);
            holder.tvNickName = (TextView)convertView.findViewById(R.id.tvNickName);
            holder.tvVic = (TextView)convertView.findViewById(R.id.tvVic);
            holder.tvKey = (TextView)convertView.findViewById(R.id.tvKey);
            holder.tvReject = (TextView)convertView.findViewById(R.id.tvReject);
            holder.margin = (View)convertView.findViewById(R.id.margin);
            holder.ivMaster = (ImageView)convertView.findViewById(R.id.ivMaster);

            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder)convertView.getTag();
        }

        final ChallengeInfoMemberVO memberVo = dataVo.get(groupPosition).getMemberList().get(childPosition);

        // An empty UID marks an open slot, so the placeholder layout replaces the member layout.
        if("".equals(memberVo.getUID())){
            holder.lyMember.setVisibility(View.GONE);
            holder.lyNoMember.setVisibility(View.VISIBLE);

        }else {

            holder.lyMember.setVisibility(View.VISIBLE);
            holder.lyNoMember.setVisibility(View.GONE);

            Util.setDownloadImg(mContext, memberVo.getProfileImage(), holder.ivProfile, R.drawable.image_t_default_no_image);
            holder.tvNickName.setText(memberVo.getNickName());
            holder.tvVic.setText(memberVo.getWinCount());
            holder.tvKey.setText(memberVo.getKey());

            // Recycled rows keep their old state, so each branch sets the visibility of tvReject,
            // margin and ivMaster. When the viewer is the creator and this row is the creator, the
            // margin is INVISIBLE and keeps its space. The click handler reads the child position
            // from the tag.
            if (isCreater && createrUID.equals(memberVo.getUID())) {
                holder.tvReject.setVisibility(View.GONE);
                holder.margin.setVisibility(View.INVISIBLE);
                holder.tvReject.setTag(childPosition);
                holder.tvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the Integer child position set just above, and that
                        // position goes to mSelectListItemListener when one is set.
                        int pos = (int) v.getTag();
                            if(mSelectListItemListener != null)
                                mSelectListItemListener.onSelectItem(pos);

                    }
                });
                holder.ivMaster.setVisibility(View.VISIBLE);
            }else if (createrUID.equals(memberVo.getUID())) {
                holder.ivMaster.setVisibility(View.VISIBLE);
                holder.tvReject.setVisibility(View.GONE);
                holder.margin.setVisibility(View.GONE);
            } else{
                holder.tvReject.setVisibility(View.GONE);
                holder.margin.setVisibility(View.GONE);
                holder.ivMaster.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows cannot be selected, so the reject view's own listener is the only click path
        // in a child row.
        return false;
    }


    public boolean isCreater() {
        return isCreater;
    }

    /**
     * getChildView reads these values when a row is bound, so call this before rows are drawn, or
     * notify the list afterwards to redraw them.
     */
    public void setCreater(boolean isCreater, String uid) {
        this.isCreater = isCreater;
        this.createrUID = uid;
    }


    static class ChildViewHolder{
        LinearLayout lyMember;
        LinearLayout lyNoMember;
        ImageView ivProfile, ivMaster;
        TextView tvNickName, tvVic, tvKey, tvReject;
        View margin;
    }



    /**
     * Holds the group row views that are looked up once when the row is inflated.
     */
    static class ViewHolder{
        ImageView ivSymbol, iv_country, ivArrow;
        TextView tvTitle, tvPin, tvName, tvVic, tvJoin, tvReject;

    }



}
