/*
 * Shows a list of TeamRankMemberVO entries, one row each, with a profile image, nickname, win
 * count, key and country image, and lets the user reject each entry's invitation from its row.
 * getView reuses rows through a ViewHolder kept in the view's tag. The cancel text on a row sends
 * a RejectInvitation request with the current UID and that row's InvitationID. The entry is
 * removed and the list redrawn only when both the response and the server's IsSuccess flag report
 * success.
 */
package bodykey.challenge.ui.inbitation;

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
import bodykey.challenge.R;
import bodykey.challenge.base.common.Common;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.TeamRankMemberVO;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChallengeWaitInvitationAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * This initial empty list is replaced by the constructor, so the adapter always works on the
	 * caller's list.
	 */
	private ArrayList<TeamRankMemberVO> waitMemberList = new ArrayList<TeamRankMemberVO>();

	/**
	 * The list is kept by reference, not copied, so removals made after a successful reject also
	 * change the caller's list.
	 */
	public ChallengeWaitInvitationAdapter(Context context,
			ArrayList<TeamRankMemberVO> teamRankMemberVOList) {
		mContext = context;
		waitMemberList = teamRankMemberVOList;
	}

	@Override
	public int getCount() {
		return waitMemberList.size();
	}

	@Override
	public Object getItem(int position) {
		return waitMemberList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they shift when an earlier entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		final Context context = parent.getContext();
		ViewHolder mViewHolder = null;
		// Rows are inflated and their views looked up only when no recycled row is passed in;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is false because the ListView adds the returned row itself.
			convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_wait_invitation_adapter, parent, false);
			mViewHolder = new ViewHolder();
			
			mViewHolder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
			mViewHolder.tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			mViewHolder.tvVic = (TextView) convertView.findViewById(R.id.tvVic);
			mViewHolder.tvKey = (TextView) convertView.findViewById(R.id.tvKey);
			mViewHolder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
			mViewHolder.iv_country = (ImageView) convertView.findViewById(R.id.iv_country);
			
			convertView.setTag(mViewHolder);
        } else {
        	mViewHolder = (ViewHolder) convertView.getTag();
        }
		
		TeamRankMemberVO listViewItem = waitMemberList.get(position);
		
		Util.setDownloadImg(context, listViewItem.getProfileImage(),
                mViewHolder.ivProfile,
                R.drawable.image_t_default_no_image);
		mViewHolder.tvNickName.setText(listViewItem.getNickName());
		mViewHolder.tvVic.setText(listViewItem.getWinCount());
		mViewHolder.tvKey.setText(listViewItem.getKey());
		
		// The listener is set again on every bind so a recycled row rejects the position it
		// currently shows rather than the one it was created for.
		mViewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestRejectInvitation(pos);
				CommonFc.sendEventTricker(mContext, "invitation_Reject");
			}
		});
		
		mViewHolder.iv_country.setImageDrawable(Common.getCountryImage(context,
				listViewItem.getCountry()));
		// Visibility is set on every bind because a recycled row keeps whatever state it had
		// before.
		mViewHolder.iv_country.setVisibility(View.VISIBLE);

		return convertView;
	}
	
	static class ViewHolder {
		ImageView ivProfile;
		TextView tvNickName;
		TextView tvVic;
		TextView tvKey;
		TextView tvCancel;
		ImageView iv_country;
    }
	
	/**
	 * Swaps in a new list reference and redraws, so getCount and getView read the new list.
	 */
	public void setData(ArrayList<TeamRankMemberVO> waitMemberList) {
		this.waitMemberList = waitMemberList;
		notifyDataSetChanged();
	}
	
	/**
	 * position must be a valid index into waitMemberList when this is called. The loading dialog
	 * opened here is closed in the handler whatever the result.
	 */
	public void requestRejectInvitation(final int position) {
		CommonFc.loadingDialogOpen(mContext);

		JSONObject input = new JSONObject();
		// If building the input throws, the stack trace is printed and the request is still sent
		// with whatever fields were set.
		try {
			String invitationID = waitMemberList.get(position).getInvitationID();
			input.putOpt("UID", NemoPreferManager.getMyUID(mContext));
			input.putOpt("InvitationID", invitationID);

		} catch (Exception e) {
			e.printStackTrace();
		}
		ClsMainUrl.RejectInvitation(new Handler() {
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				// When the response reports no success, only a toast is shown and the list is left
				// as it was.
				if (response.isSuccess()) {
					RejectInvitationSuccess(response, position);
				} else {
					Toast.makeText(mContext, (String)mContext.getText(R.string.common_network_wrong),
							Toast.LENGTH_LONG).show();
					return;
				}
			}
		}, input);
	}

	/**
	 * IsSuccess is compared as the string "true". Data is read and discarded but must exist,
	 * because getString throws on a missing key. Any parse failure ends in the catch with nothing
	 * removed.
	 */
	private void RejectInvitationSuccess(ClsResponseCode response, int position) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {
				// The entry is removed before notifyDataSetChanged so the list recounts from the
				// shortened list.
				waitMemberList.remove(position);
				notifyDataSetChanged();
			} else {
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
