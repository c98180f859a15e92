/*
 * Shows a list of automatic key missions and lets the user claim the key for any finished one.
 * getView binds each AutokeyVO into a recycled row. Only rows whose mission is achieved at a rate
 * of exactly 100 get a click listener that calls requestGetMissionKey, which sends the user's UID,
 * the mission ID and the mission date over the network. The reply arrives on a Handler, is parsed
 * as JSON and passed to requestGetMissionKeySuccess. That method shows a popup whose click asks
 * the hosting MykeyListActivity to request the mission list again.
 */
package bodykey.challenge.ui.rank;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.network.InbodyResponseCode;
import bodykey.base.ui.CustomPopupDialog;
import bodykey.challenge.R;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.vo.AutokeyVO;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AutokeyListAdapter extends BaseAdapter{
    /**
     * Backing list, held by reference rather than copied, so changes the caller makes appear only
     * after notifyDataSetChanged runs.
     */
    private ArrayList<AutokeyVO> rankingListArray ;
    /**
     * Used for network calls, toasts and popups. The response handler casts it to Activity and the
     * popup listener casts it to MykeyListActivity, so it must be an instance of that activity or
     * those casts throw.
     */
    private Context mContext;
    public AutokeyListAdapter(ArrayList<AutokeyVO> rankingListArraye,Context context) {
        super();
        this.rankingListArray = rankingListArraye;
        this.mContext = context;
    }
    @Override
    public int getCount() {
        return this.rankingListArray.size();
    }

    @Override
    public Object getItem(int position) {
        return this.rankingListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs change whenever setData swaps in a list with a
        // different order.
        return position;
    }
    /**
     * Caches the row's child views and is stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    static class ViewHolder {
        public ImageView iv_icon;
        public TextView tv_key;
        public View topGap;

        public TextView tv_questName;
        public TextView tv_description;

        public ProgressBar progressBar;

        public RelativeLayout infoGroup;
        public LinearLayout keyGroup;
        public RelativeLayout completeGroup;
        public LinearLayout ly_group;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        ViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(
                    R.layout.layout_bodykeychallengeapp_challenge_ui_autokey_adapter, parent,
                    false);

            mViewHolder = new ViewHolder();

            mViewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            mViewHolder.tv_key = (TextView) convertView.findViewById(R.id.tv_key);
            mViewHolder.topGap = (View) convertView.findViewById(R.id.topGap);
            mViewHolder.tv_questName= (TextView) convertView.findViewById(R.id.tv_questName);
            mViewHolder.tv_description= (TextView) convertView.findViewById(R.id.tv_description);
            mViewHolder.progressBar= (ProgressBar) convertView.findViewById(R.id.progressBar);
            mViewHolder.infoGroup= (RelativeLayout) convertView.findViewById(R.id.infoGroup);
            mViewHolder.keyGroup= (LinearLayout) convertView.findViewById(R.id.keyGroup);
            mViewHolder.completeGroup= (RelativeLayout) convertView.findViewById(R.id.completeGroup);
            mViewHolder.ly_group= (LinearLayout) convertView.findViewById(R.id.ly_group);

            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        AutokeyVO dao = this.rankingListArray.get(position);

        // Only the first row shows the top spacer. The else branch matters because a recycled view
        // may last have been used at position 0.
        if(position ==0){
            mViewHolder.topGap.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.topGap.setVisibility(View.GONE);
        }

        mViewHolder.tv_questName.setText(dao.MissionName);
        mViewHolder.tv_description.setText(dao.Description);

        mViewHolder.tv_key.setText(dao.GainKey+" 金鑰領取");
        // AchieveRate is parsed from a string and the fraction is cut off, so "99.9" gives a
        // progress of 99.
        mViewHolder.progressBar.setProgress((int)Float.parseFloat(dao.AchieveRate));
        // A row can be claimed only when IsAchieved is true and the rate equals exactly 100. With
        // either condition alone the row takes the grey, unclickable branch.
        if(dao.IsAchieved==true && Float.parseFloat(dao.AchieveRate)==100){
            mViewHolder.infoGroup.setBackgroundColor(0xff8dc63f);
            mViewHolder.iv_icon.setImageResource(R.drawable.img_key_icon_b);
            mViewHolder.keyGroup.setVisibility(View.VISIBLE);
            mViewHolder.completeGroup.setVisibility(View.VISIBLE);
            mViewHolder.tv_key.setTextColor(0xffffffff);

            final AutokeyVO vo =dao;
            mViewHolder.ly_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestGetMissionKey(vo);
                }
            });
        }else {
            mViewHolder.infoGroup.setBackgroundColor(0xfff4f4f4);
            mViewHolder.iv_icon.setImageResource(R.drawable.img_key_icon_a);
            mViewHolder.keyGroup.setVisibility(View.VISIBLE);
            mViewHolder.completeGroup.setVisibility(View.GONE);
            mViewHolder.tv_key.setTextColor(0xffababab);
            // The listener is cleared because a recycled row may still carry the claim listener
            // from an achieved mission.
            mViewHolder.ly_group.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Replaces the list reference and redraws. The position-0 spacer and the click listeners are
     * rebound on the next getView calls.
     */
    public void setData(ArrayList<AutokeyVO> fillterList) {
        this.rankingListArray=fillterList;
        this.notifyDataSetChanged();
    }

    /**
     * A failure while adding a field to the request body is only logged, and the request still
     * goes out with the fields that were set.
     */
    private void requestGetMissionKey(final AutokeyVO dao) {
        JSONObject input = new JSONObject();
        try {
            input.putOpt("UID",	NemoPreferManager.getMyUID(mContext));
            input.putOpt("MissionID",dao.MissionID);
            input.putOpt("MissionDate",dao.MissionDate);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request runs only when a connection is available. The loading dialog opened here is
        // closed first in the handler, whether the reply succeeds or fails.
        if (ClsNetworkCheck.isConnectable()) {
            CommonFc.loadingDialogOpen(this.mContext);
            final AutokeyVO vo =dao;
            ClsMainUrl.GetMissionKey(new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    CommonFc.loadingDialogClose();
                    // msg.obj is cast to InbodyResponseCode. On success its data is cast to a
                    // StringBuilder holding the JSON text of the reply.
                    InbodyResponseCode response = (InbodyResponseCode) msg.obj;
                    if (response.isSuccess()) {
                        StringBuilder stringBuilder = (StringBuilder) response
                                .getData();
                        OnScreenLog.log(((Activity) mContext),
                                "responese = " + stringBuilder.toString());
                        try {
                            JSONObject jObj = new JSONObject(
                                    stringBuilder.toString());
                            // A body that is not valid JSON is only logged, so no popup or toast
                            // appears in that case.
                            requestGetMissionKeySuccess(jObj,vo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any reply that is not successful shows the generic network error toast,
                        // and the list is not refreshed.
                        Toast.makeText(
                                mContext,
                                (String) mContext
                                        .getText(R.string.common_network_wrong),
                                Toast.LENGTH_LONG).show();
                    }
                }

            }, input);
        }
        // This call sits outside the connectivity check, so the event is sent on every claim
        // click, online or not.
        CommonFc.sendEventTricker(mContext, "Evt_Get_Misson_Key");
    }
    /**
     * Reads IsSuccess and ErrorMsg as strings, and both keys must be present. If either is
     * missing, getString throws and the catch only logs the error, so nothing is shown. When
     * IsSuccess is "true", a popup shows the GainKey amount and its click reloads the list through
     * the hosting activity. Otherwise ErrorMsg goes to the shared error popup.
     */
    private void requestGetMissionKeySuccess(JSONObject jObj,AutokeyVO dao) {
        try {
            String isSuccess = jObj.getString("IsSuccess");
            String ErrorMsg = jObj.getString("ErrorMsg");

            if ("true".equals(isSuccess)) {
                final CustomPopupDialog mPopupDialog = new CustomPopupDialog(mContext);
                mPopupDialog.show();
                mPopupDialog.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MykeyListActivity) mContext).requestGetMissionList();
                    }
                });
                mPopupDialog.setMessage(mContext.getString(R.string.bodykeychallengeapp_main_ui_get_mission_key,dao.GainKey));
            } else {
                CommonErrorCode.errorPopup(this.mContext, ErrorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
