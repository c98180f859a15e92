/*
 * Shows the team-name step of team creation: the header back button finishes this screen, and the
 * next-step button opens CreateTeam. onCreate binds the views and listeners in define. init is
 * empty, and the intent carries no extras, so nothing on this screen is passed forward.
 */
package bodykey.challenge.ui.joincreate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;

public class CreateTeamName extends BaseActivity implements View.OnClickListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_createteamname);

        define();
        init();
    }

    private void define(){
        //Header
        ImageView btnHeaderBack = (ImageView) findViewById(R.id.btn_common_ui_header_back);
        btnHeaderBack.setOnClickListener(this);
        TextView tvHeaderTitle = (TextView) findViewById(R.id.tv_common_ui_header_title);
        tvHeaderTitle.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_create_team_name_title);

        //Button
        Button btnNextStep = (Button) findViewById(R.id.et_challenge_ui_joincreate_create_team_name_netxt_step);
        // The button is found under an id with the et_ prefix, and the same id is matched in
        // onClick.
        btnNextStep.setOnClickListener(this);
    }

    private void init(){

    }

    /**
     * Opens CreateTeam with no extras and does not finish this screen, which stays beneath the new
     * one.
     */
    private void onClickNextStep(){
        Intent intent = new Intent(this, CreateTeam.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {

        // Both the back button and the next-step button share this listener; it dispatches on view
        // id and ignores any other id.
        int id = v.getId();
        if (id == R.id.btn_common_ui_header_back) {
            finish();
        } else if (id == R.id.et_challenge_ui_joincreate_create_team_name_netxt_step) {
            onClickNextStep();
        }
    }
}
