/*
 * Supplies one row per team member to the ListView, showing name, win count and pin text. It
 * reuses recycled row views and reads whatever list it was last given through setData.
 */
package bodykey.challenge.ui.joincreate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bodykey.challenge.R;
import bodykey.challenge.base.vo.StartTeamVO;

import java.util.ArrayList;

public class StartTeamAdapter extends BaseAdapter
{
	private ArrayList<StartTeamVO> teamMemberList = new ArrayList<StartTeamVO>();

	public StartTeamAdapter()
	{
	}

	@Override
	public int getCount()
	{
		return teamMemberList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return teamMemberList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the row id, so ids are not stable across removals.
		return position;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent)
	{
		final int position = pos;
		final Context context = parent.getContext();

		if(convertView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows are inflated only when no recycled view is passed in; recycled rows get their
			// texts overwritten below.
			convertView = inflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_startteam_adapter, parent, false);
		}

		StartTeamVO listViewItem = teamMemberList.get(position);

		TextView tvName = (TextView)convertView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_name);
		tvName.setText(listViewItem.name);

		TextView tvVic = (TextView)convertView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_victory_number);
		tvVic.setText(listViewItem.victoryNumber);

		TextView tvPin = (TextView)convertView.findViewById(R.id.tv_challenge_ui_joincreate_startteam_adapter_pin_info);
		tvPin.setText(listViewItem.pinInfo);

		return convertView;
	}

	public void setData(ArrayList<StartTeamVO> items)
	{
		// Keeps the caller's list itself, so changes the caller makes to that list show up after
		// the next notify; StartTeam removes a member and then calls this again.
		teamMemberList = items;
		this.notifyDataSetChanged();
	}

	public void addItem(StartTeamVO item)
	{
		// Does not call notifyDataSetChanged, so the list refreshes only after a later notify.
		this.teamMemberList.add(item);
	}
}
