/*
 * Entry screen of the join/create flow. Its join button opens JoinTeam, and its create button
 * opens CreateTeamName, which in turn leads to CreateTeam. The header back button finishes the
 * activity. define registers this activity as the single click listener for all three buttons, and
 * onClick picks the action by view id.
 */
package bodykey.challenge.ui.joincreate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;

public class JoinCreate extends BaseActivity implements View.OnClickListener{



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_joincreate);
        define();
    }

    private void define(){
        //Header
        ImageView btnHeaderBack =  findViewById(R.id.btn_common_ui_header_back);
        btnHeaderBack.setOnClickListener(this);

        TextView tvHeaderTitle =  findViewById(R.id.tv_common_ui_header_title);
        tvHeaderTitle.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_title);


        //Button
        Button btnJoin = findViewById(R.id.btn_challenge_ui_joincreate_join_team);
        btnJoin.setOnClickListener(this);

        Button btnCreate = findViewById(R.id.btn_challenge_ui_joincreate_create_new_team);
        btnCreate.setOnClickListener(this);

    }

    private void onClickJoin(){

        // Starts the join screen without extras or finishing this one; onClickCreate below does
        // the same for CreateTeamName.
        Intent intent = new Intent(this, JoinTeam.class);
        startActivity(intent);
    }

    private void onClickCreate(){

        Intent intent = new Intent(this, CreateTeamName.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // Maps each registered button id to its action; any other id does nothing.
        int id = v.getId();
        if (id == R.id.btn_common_ui_header_back) {
            finish();
        } else if (id == R.id.btn_challenge_ui_joincreate_join_team) {
            onClickJoin();
        } else if (id == R.id.btn_challenge_ui_joincreate_create_new_team) {
            onClickCreate();
        }

    }
}
