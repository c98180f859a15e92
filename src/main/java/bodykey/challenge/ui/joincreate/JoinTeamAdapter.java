/*
 * Supplies ExpandableListView rows for teams. Each group row shows a team's name, slogan and
 * member-count text. Under each group come its member rows, followed by one extra row holding a
 * join button. JoinTeam creates the adapter with its team list and, after each search, calls
 * setData with a new list.
 */
package bodykey.challenge.ui.joincreate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.challenge.R;
import bodykey.challenge.ui.graph.NoGraphPerson;

import java.util.ArrayList;

public class JoinTeamAdapter extends BaseExpandableListAdapter {

    private Context con;
    private LayoutInflater infalInflater;

    //Data
    private ArrayList<JoinTeamGroupVO> joinTeamList;


    public JoinTeamAdapter(Context context, ArrayList<JoinTeamGroupVO> teamList){

        con = context;
        // The context is kept both for this inflater and for the toast shown by the join button.
        infalInflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The list is stored by reference, so it is the caller's list that the rows read from.
        joinTeamList = teamList;
    }

    public void setData(ArrayList<JoinTeamGroupVO> teamList){
        // Swaps the list reference and then notifies, so the view redraws groups from the new
        // list. The list must be non-null, because getGroupCount reads its size.
        joinTeamList = teamList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return joinTeamList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // One extra child is counted for the join row. For example, Hulks with three members has 4
        // children: positions 0–2 are member rows and position 3 is the join row. teamMember must
        // be non-null for any group whose children are requested.
        return joinTeamList.get(groupPosition).teamMember.size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Rendering reads joinTeamList by position directly, so getGroup and getChild are never
        // consulted here and return null.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group position serves as its id; since hasStableIds is false, the list does not
        // expect ids to persist across data changes.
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

        // A group view is inflated only when none is recycled. All three texts are rebound on
        // every call, so a reused view never shows another team's values.
        if (convertView == null) {
            convertView = infalInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_jointeam_list_group, null);
        }



        TextView tvName = (TextView) convertView.findViewById(R.id.iv_challenge_ui_jointeam_list_group_name);
        tvName.setText(joinTeamList.get(groupPosition).teamName);

        TextView tvSlogan = (TextView) convertView.findViewById(R.id.iv_challenge_ui_jointeam_list_group_slogan);
        tvSlogan.setText(joinTeamList.get(groupPosition).teamSlogan);

        TextView tvNumber = (TextView) convertView.findViewById(R.id.iv_challenge_ui_jointeam_list_group_number);
        tvNumber.setText(joinTeamList.get(groupPosition).teamNumberOfPeople);


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {



        // Member rows and the join row share one recycling pool. A recycled view is kept only if
        // it has the join button exactly when isLastChild is true; otherwise a view of the right
        // kind is inflated. For example, a recycled member row offered for the last position lacks
        // the button, so false != true and the join layout is inflated.
        if (convertView == null || (convertView.findViewById(R.id.btn_challenge_ui_jointeam_list_group_item_join) != null) != isLastChild) {

            if(isLastChild){
                convertView = infalInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_jointeam_list_group_item_join, null);
                ((Button)convertView.findViewById(R.id.btn_challenge_ui_jointeam_list_group_item_join)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The join button only shows a short toast using the context passed to the
                        // constructor.
                        Toast.makeText(con, "JOIN Click", Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                convertView = infalInflater.inflate(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_jointeam_list_group_item, null);


                // childPosition is below the member count here, because only the last position is
                // the extra join row.
                JoinTeamGroupMemberVO vo = joinTeamList.get(groupPosition).teamMember.get(childPosition);

                NoGraphPerson person = (NoGraphPerson) convertView.findViewById(R.id.iv_challenge_ui_jointeam_list_group_item_profile);



            }
        }



        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false makes children unselectable, so the list reports no child clicks; the
        // join button handles its own click.
        return false;
    }
}
