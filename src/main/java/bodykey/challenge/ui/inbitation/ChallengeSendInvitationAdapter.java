/*
 * Binds a list of searched users to RecyclerView rows showing profile picture, nickname, win
 * count, key, country flag and a checkbox. Each row's checkbox is set from whether its UID appears
 * in invitationList, which the activity shares by reference. Because of that sharing, the activity
 * only needs notifyDataSetChanged after changing the selection. Row taps are not decided here: the
 * row's position and checkbox go to mSetItemClickListner, which chooses the new state.
 */
package bodykey.challenge.ui.inbitation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.Util;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.challenge.R;
import bodykey.challenge.base.common.Common;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import java.util.ArrayList;

public class ChallengeSendInvitationAdapter extends RecyclerView.Adapter {

    private Context _context;
    private LayoutInflater _inflater;
    /**
     * The constructor or setData replaces both lists. The initial empty lists only apply to the
     * no-argument constructor.
     */
    private ArrayList<ChallengeUserInfoVO> invitationList = new ArrayList<ChallengeUserInfoVO>();
    private ArrayList<ChallengeUserInfoVO> dataList = new ArrayList<ChallengeUserInfoVO>();

    public ChallengeSendInvitationAdapter(){}

    public ChallengeSendInvitationAdapter(Context context, ArrayList<ChallengeUserInfoVO> invitationList, ArrayList<ChallengeUserInfoVO> dataList) {
        _context = context;
        _inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.invitationList = invitationList;
        this.dataList = dataList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = _inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_send_invitation_adapter, parent, false);
        RecyclerView.ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int pos = position;
        final ViewHolder finalHolder = (ViewHolder)holder;

        // Rows follow dataList order, and getItemCount returns its size.
        ChallengeUserInfoVO listViewItem = dataList.get(pos);

        Util.setDownloadImg(BodykeyChallengeApp.context, listViewItem.getProfileImage(), finalHolder.ivProfile, R.drawable.image_t_default_no_image);
        finalHolder.tvNickName.setText(listViewItem.getNickName());
        finalHolder.tvVic.setText(listViewItem.getWinCount());
        finalHolder.tvPin.setText(listViewItem.getKey());
        // Reset before the scan because holders are recycled and may still carry a previous row's
        // checked state.
        finalHolder.cbCheck.setChecked(false);
        // Checked when any selected user has the same UID. For example, with selection [A], row A
        // is checked and row B stays unchecked.
        for(int i = 0 ; i< invitationList.size() ; i++) {
            ChallengeUserInfoVO temp = invitationList.get(i);
            if (listViewItem.getUID().equals(temp.getUID())) {
                finalHolder.cbCheck.setChecked(true);
                break;
            }
        }
        finalHolder.iv_country.setImageDrawable(Common.getCountryImage(BodykeyChallengeApp.context, listViewItem.getCountry()));
        finalHolder.iv_country.setVisibility(View.VISIBLE);
        // The position is stored in the tag and read back on click, so the listener gets the index
        // this holder was last bound to.
        finalHolder.ll_item.setTag(pos);
        finalHolder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                // mSetItemClickListner must be assigned before any row is tapped.
                mSetItemClickListner.onSelectItem(pos, finalHolder.cbCheck);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Uses the given list as the selection and appends it to the current rows, so each call adds
     * those rows again.
     */
    public void setData(ArrayList<ChallengeUserInfoVO> items) {
        invitationList = items;
        dataList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Replaces both references. Later changes the caller makes to either list show up after the
     * next rebind.
     */
    public void setData(ArrayList<ChallengeUserInfoVO> teamMemberList, ArrayList<ChallengeUserInfoVO> fillterList) {
        invitationList = teamMemberList;
        dataList = fillterList;
        notifyDataSetChanged();
    }

    /**
     * Assigned directly by the activity after construction.
     */
    public SetItemClickListner mSetItemClickListner;

    public class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView ivProfile;
        public TextView tvNickName;
        public TextView tvVic;
        public TextView tvPin;
        public CheckBox cbCheck;

        public ImageView iv_country;
        public LinearLayout ll_item;



        public ViewHolder(View itemView) {
            super(itemView);
            ivProfile = (ImageView)itemView.findViewById(R.id.ivProfile);
            iv_country = (ImageView)itemView.findViewById(R.id.iv_country);
            tvNickName = (TextView)itemView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_name);
            tvVic = (TextView)itemView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_victory_number);
            tvPin = (TextView)itemView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_pin_info);
            cbCheck = (CheckBox) itemView.findViewById(R.id.iv_challenge_ui_joincreate_startteam_adapter_check);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

    }

}
