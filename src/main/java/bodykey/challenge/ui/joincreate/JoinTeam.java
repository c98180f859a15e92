/*
 * Lists teams a user can join in an expandable list with a search box above it. onCreate runs
 * define to bind views, then init, which builds teams in alTeam, attaches a JoinTeamAdapter over
 * them and installs a group-click handler that swaps each group's arrow icon. Pressing search
 * filters alTeam by team name and gives the result to the adapter. alTeam itself is never changed
 * by a search, so clearing the query restores the full list.
 */
package bodykey.challenge.ui.joincreate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Locale;

public class JoinTeam extends BaseActivity implements View.OnClickListener{

    //ui
    private EditText etSearch;
    private Button btnSearch;

    /**
     * Bound in define; test_code later sets its adapter and group-click listener, so define must
     * run before init.
     */
    private ExpandableListView elvListView;

    //Adatapter
    private JoinTeamAdapter joinAdapter;


    //data
    ArrayList<JoinTeamGroupVO> alTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_jointeam);

        define();
        init();
    }

    private void define(){
        //Header
        ImageView btnHeaderBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnHeaderBack.setOnClickListener(this);

        TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tvHeaderTitle.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_join_team_title);


        //Search View
        etSearch = findViewById(R.id.et_challenge_ui_jointeam_search);
        btnSearch = findViewById(R.id.btn_challenge_ui_jointeam_search);
        btnSearch.setOnClickListener(this);

        elvListView = findViewById(R.id.elv_challenge_ui_jointeam_listview);
    }

    /**
     * Builds two fixed teams: Hulks with three members, the first flagged as leader, and SHPW with
     * no member list assigned. teamNumberOfPeople is display text such as "1/5" and is never
     * parsed.
     */
    private void test_code(){
        alTeam = new ArrayList<>();

        JoinTeamGroupVO teamMember = new JoinTeamGroupVO();

        teamMember.teamName = "Hulks";
        teamMember.teamSlogan = "No pain, no gain!!!";
        teamMember.teamNumberOfPeople = "1/5";

        ArrayList<JoinTeamGroupMemberVO> member = new ArrayList<>();

        JoinTeamGroupMemberVO memvo = new JoinTeamGroupMemberVO();
        memvo.isleader = true;
        memvo.memberName = "Angellan";
        member.add(memvo);

        JoinTeamGroupMemberVO memvo1 = new JoinTeamGroupMemberVO();
        memvo1.memberName = "Robertuues";
        member.add(memvo1);

        JoinTeamGroupMemberVO memvo2 = new JoinTeamGroupMemberVO();
        memvo2.memberName = "Macgroll";
        member.add(memvo2);

        teamMember.teamMember = member;

        alTeam.add(teamMember);

        JoinTeamGroupVO teamMember1 = new JoinTeamGroupVO();

        teamMember1.teamName = "SHPW";
        teamMember1.teamSlogan = "WE CAN DO IT.";
        teamMember1.teamNumberOfPeople = "3/5";

        alTeam.add(teamMember1);



        // The adapter holds this same alTeam reference until a search replaces it through setData.
        joinAdapter = new JoinTeamAdapter(this, alTeam);
        elvListView.setAdapter(joinAdapter);

        // This handler runs before the list toggles the group, so isGroupExpanded reports the
        // state before the tap. A group that is about to collapse gets the teaminfo arrow, and one
        // that is about to expand gets moreteaminfo.
        elvListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                ImageView arrow = (ImageView) v.findViewById(R.id.iv_challenge_ui_jointeam_list_group_arrow);
                if (parent.isGroupExpanded(groupPosition)) {
                    arrow.setImageResource(R.drawable.challengejoin_teaminfo);
                } else {
                    arrow.setImageResource(R.drawable.challengejoin_moreteaminfo);
                }
                // Returning false lets ExpandableListView carry on with its default expand or
                // collapse; returning true would stop the group from toggling.
                return false;
            }
        });


    }

    private void init(){

        test_code();
    }

    private void onClickSearch(){

        // Trims the input and lowercases it with Locale.US, so matching ignores case the same way
        // whatever the device locale; for example, "  HUL " becomes "hul" and matches "Hulks".
        final String inputText = etSearch.getText().toString().trim().toLowerCase(Locale.US);

        // An empty query shows every team again; the keyboard is not hidden on this path.
        if(inputText.isEmpty()){
            joinAdapter.setData(alTeam);
        }
        else{
            // A new list is built, so the master alTeam keeps every team; a query matching no name
            // leaves the list with no groups.
            ArrayList<JoinTeamGroupVO> fillter = new ArrayList<>();

            for(JoinTeamGroupVO unit : alTeam){
                if(unit.teamName.toLowerCase(Locale.US).contains(inputText)){
                    fillter.add(unit);
                }
            }

            hideKeyboard();
            joinAdapter.setData(fillter);
        }
    }

    protected void hideKeyboard() {
        // The soft keyboard is closed through the window token of whichever view has focus; with
        // no focused view, nothing happens.
        View view = getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    public void onClick(View v) {
        // Back finishes the screen and search runs the filter; other ids are ignored.
        int id = v.getId();
        if (id == R.id.btn_common_ui_header_back) {
            finish();
        } else if (id == R.id.btn_challenge_ui_jointeam_search) {
            onClickSearch();
        }
    }
}
