/*
 * Backs the partner list. It keeps the full member list, a filtered list that the ListView
 * actually shows, and the members whose rows are checked. setData loads the full and filtered
 * lists, and filter rebuilds the filtered one by case-insensitive substring match. getView binds
 * each visible row and restores its checkbox from checkedList.
 */
package bodykey.challenge.ui.joincreate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import bodykey.challenge.R;
import bodykey.challenge.base.vo.StartTeamVO;

import java.util.ArrayList;
import java.util.Locale;

public class SendInvitationAdapter extends BaseAdapter {
	
	/**
	 * This is the caller's own list, stored by reference in setData; filter always rebuilds from
	 * it.
	 */
	private ArrayList<StartTeamVO> teamMemberList = new ArrayList<StartTeamVO>();
	/**
	 * getCount, getItem and getView all index into this list, not the full one.
	 */
	private ArrayList<StartTeamVO> fillterList = new ArrayList<StartTeamVO>();
	// The members whose rows are checked, kept here because rows are recycled as the filter changes.
	private ArrayList<StartTeamVO> checkedList = new ArrayList<StartTeamVO>();
	
	@Override
	public int getCount() {
		return fillterList.size();
	}

	@Override
	public Object getItem(int position) {
		return fillterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// This is the position in the filtered list, so an item's id changes whenever the filter
		// changes.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		final int position = pos;
		final Context context = parent.getContext();
		
		// A new row is inflated only when there is no recycled view to reuse.
		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_send_invitation_adapter, parent, false);
		}
		
		final StartTeamVO listViewItem = fillterList.get(position);
		
		CheckBox check = (CheckBox)convertView.findViewById(R.id.iv_challenge_ui_joincreate_startteam_adapter_check);
		// Clearing the listener before setChecked stops a recycled row from firing the listener
		// left over from the member it showed before, which would add or remove the wrong member.
		check.setOnCheckedChangeListener(null);
		check.setChecked(checkedList.contains(listViewItem));
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) checkedList.add(listViewItem);
				else checkedList.remove(listViewItem);
			}
		});
		
		TextView tvName = (TextView)convertView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_name);
		tvName.setText(listViewItem.name);
		TextView tvVic = (TextView)convertView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_victory_number);
		tvVic.setText(listViewItem.victoryNumber);
		TextView tvPin = (TextView)convertView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_pin_info);
		tvPin.setText(listViewItem.pinInfo);
		
		return convertView;
	}
	
	/**
	 * Appends to the filtered list without clearing it first, so a second call would show the
	 * earlier rows again.
	 */
	public void setData(ArrayList<StartTeamVO> items){
		teamMemberList = items;
		fillterList.addAll(items);
		notifyDataSetChanged();
	}
	
	public void filter(String charText){
		charText = charText.toLowerCase(Locale.getDefault());
		fillterList.clear();
		// Empty text shows every member. Otherwise a member stays if its name, email or phone
		// number contains the text, so "AL" becomes "al" and matches "Alex".
		if(charText.length() == 0){
			fillterList.addAll(teamMemberList);
		}
		else{
			for (StartTeamVO unit : teamMemberList) {
				if (unit.name.toLowerCase(Locale.getDefault()).contains(charText)
						|| unit.email.toLowerCase(Locale.getDefault()).contains(charText)
						|| unit.phonNumber.toLowerCase(Locale.getDefault()).contains(charText)) {
					fillterList.add(unit);
				}
			}
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Adds only to the full list and doesn't notify, so the member shows up after the next filter
	 * call; because that list is the caller's own, the caller's list grows too.
	 */
	public void addItem(StartTeamVO item){
		teamMemberList.add(item);
	}
}
