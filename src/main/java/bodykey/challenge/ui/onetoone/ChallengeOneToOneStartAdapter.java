/*
 * Lists pending one-to-one challenge invitations as rows showing the first member of each
 * invitation, and lets the user reject or accept each one against the server. Reject sends the
 * user's UID and the invitation ID through ClsMainUrl.RejectInvitation. A reply whose IsSuccess is
 * "true" drops that row from dataVo and redraws the list. Join first asks for confirmation in a
 * two-button popup, and only its confirm callback sends ClsMainUrl.AcceptInvitation. A successful
 * acceptance calls goMain on mContext, so the adapter must be built with the hosting activity as
 * its context, and mCallClass decides which activity type it is cast to.
 */
package bodykey.challenge.ui.onetoone;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.listener.SelectListItemListener;
import bodykey.base.ui.CustomTwobuttonPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeOneToOneStartAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Replaced by whichever constructor runs; getCount and getItem read it with no null check, so
     * the list passed in must not be null.
     */
    private ArrayList<InvitationVO> dataVo = new ArrayList<>();
    /**
     * Set only by the three-argument constructor. With the two-argument one, this and mCallClass
     * stay null, so join uses the generic confirm text and an accepted invitation casts mContext
     * to ChallengeOneToOneStart.
     */
    private ChallengeInfoVO mTeamInfoData;
    private String mCallClass;
    /**
     * Row index of the most recent reject request; RejectInvitationSuccess removes whatever index
     * this holds when the reply arrives.
     */
    private int selectPosition;

    /**
     * callClass is compared with ChallengeOneToOneInvitation's simple class name, both in the join
     * handler and after a successful acceptance.
     */
    public ChallengeOneToOneStartAdapter(Context context, ChallengeInfoVO teamInfoData, String callClass) {
        this.mContext = context;
        this.dataVo = teamInfoData.getInvitationList();
        this.mTeamInfoData = teamInfoData;
        this.mCallClass = callClass;
    }

    public ChallengeOneToOneStartAdapter(Context context, ArrayList<InvitationVO> invitationVOs) {
        this.mContext = context;
        this.dataVo = invitationVOs;
    }

    @Override
    public int getCount() {
        return dataVo.size();
    }

    @Override
    public Object getItem(int position) {
        return dataVo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured by the click listeners and popup callbacks so each acts on the row index it was
        // bound with.
        final int pos = position;
        ViewHolder holder = null;
        // Rows are recycled: the layout is inflated and its children cached in a ViewHolder tag
        // only when no view is passed in, and later binds reuse that tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.challenge_one_to_one_start_invitation_row, parent, false);

            holder = new ViewHolder();

            holder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
            holder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
            holder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
            holder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
            holder.tvReject = (TextView) convertView.findViewById(R.id.tvReject);
            holder.tvJoin = (TextView) convertView.findViewById(R.id.tvJoin);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A row whose invitation has no members is cleared of text, image and click listeners.
        if (dataVo.get(pos).getMemberList().size() > 0) {
            // Only the first member of the invitation is shown in the row.
            final ChallengeInfoMemberVO listViewItem = dataVo.get(pos).getMemberList().get(0);
            Util.setDownloadImg(mContext, listViewItem.getProfileImage(), holder.ivProfile, R.drawable.image_t_default_no_image);
            holder.tvNickName.setText(listViewItem.getNickName());
            holder.tvVic.setText(listViewItem.getWinCount());
            holder.tvKey.setText(listViewItem.getKey());
            // Listeners are set again on every bind because a recycled view would otherwise keep
            // the previous row's position.
            holder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestRejectInvitation(pos);
                    CommonFc.sendEventTricker(mContext, "Evt_One_Start_Reject");
                }
            });

            holder.tvJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When opened from the invitation screen, the confirm text depends on whether
                    // the challenge already has more than one member; any other caller gets a
                    // single generic join text.
                    if(ChallengeOneToOneInvitation.class.getSimpleName().equals(mCallClass)){

                        CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mContext);
                        dia.mSelectListItemListener = new SelectListItemListener() {
                            @Override
                            public void onSelectItem(int position) {
                                // Acceptance is requested only from this confirm callback; the
                                // String overload below does nothing.
                                requestAcceptInvitation(pos);
                                CommonFc.sendEventTricker(mContext, "Evt_One_Start_Accept");
                            }

                            @Override
                            public void onSelectItem(String position) {

                            }
                        };
                        dia.show();

                        // A null member list is treated the same as one with a single member.
                        if(mTeamInfoData.getMemberList()!=null && mTeamInfoData.getMemberList().size()>1) {
                            dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_one_to_one_have_opposide));
                        } else {
                            dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_send_invitation_one_to_one_no_opposide));
                        }

                    } else {

                        CustomTwobuttonPopupDialog dia = new CustomTwobuttonPopupDialog(mContext);
                        dia.mSelectListItemListener = new SelectListItemListener() {
                            @Override
                            public void onSelectItem(int position) {
                                requestAcceptInvitation(pos);
                                CommonFc.sendEventTricker(mContext, "Evt_One_Start_Accept");
                            }

                            @Override
                            public void onSelectItem(String position) {

                            }
                        };
                        dia.show();

                        dia.setMessage(mContext.getString(R.string.bodykeychallengeapp_challenge_ui_one_to_one_join_confirm));

                    }

                }
            });
        } else {
            holder.ivProfile.setImageResource(R.drawable.image_t_default_no_image);
            holder.tvNickName.setText("");
            holder.tvVic.setText("");
            holder.tvKey.setText("");
            holder.tvReject.setOnClickListener(null);
            holder.tvJoin.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Opens the shared loading dialog, then posts UID and InvitationID. The no-argument Handler
     * binds to the calling thread's Looper, so the reply is handled on that thread, where the
     * dialog is closed before the result is checked. A failure while building the JSON is only
     * logged, and the request is still sent.
     */
    public void requestAcceptInvitation(int position){
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("InvitationID", dataVo.get(position).getInvitationID());

        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.AcceptInvitation(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                // A failed response shows the generic network-error toast; a successful one still
                // has its body checked by AcceptInvitationSuccess.
                if (response.isSuccess()) {
                    AcceptInvitationSuccess(response);
                } else {
                    Toast.makeText(mContext, (String)mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    /**
     * Expects the response data to be a StringBuilder holding a JSON object with IsSuccess, Data
     * and ErrorMsg. A missing key or a parse error throws into the catch, which only logs, so the
     * user sees nothing. IsSuccess is compared as the text "true".
     */
    private void AcceptInvitationSuccess(ClsResponseCode response){

        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");

            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {

                // mCallClass picks the cast; a context of any other type throws a
                // ClassCastException, which the catch below swallows.
                if(ChallengeOneToOneInvitation.class.getSimpleName().equals(mCallClass)){
                    ((ChallengeOneToOneInvitation)mContext).goMain();
                } else {
                    ((ChallengeOneToOneStart)mContext).goMain();
                }
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Records the position before sending so the reply handler knows which row to remove; the
     * request otherwise follows the same steps as requestAcceptInvitation.
     */
    public void requestRejectInvitation(int position){
        selectPosition = position;
        CommonFc.loadingDialogOpen(mContext);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
            input.putOpt("InvitationID", dataVo.get(position).getInvitationID());

        } catch (Exception e) {
            e.printStackTrace();
        }
        ClsMainUrl.RejectInvitation(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    RejectInvitationSuccess(response);
                } else {
                    Toast.makeText(mContext, (String)mContext.getText(R.string.common_network_wrong), Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void RejectInvitationSuccess(ClsResponseCode response){

        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");

            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                // Removing by index shifts later rows up by one; notifyDataSetChanged rebinds them
                // so their listeners capture the new positions.
                dataVo.remove(selectPosition);
                notifyDataSetChanged();
            } else {
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Child views of one row, kept in the row's tag so getView skips findViewById on recycled
     * rows.
     */
    static class ViewHolder {
        ImageView ivProfile;
        TextView tvNickName;
        TextView tvVic;
        TextView tvKey;
        TextView tvReject;
        TextView tvJoin;
    }
}
