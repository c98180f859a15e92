package bodykey.challenge.ui.grouptogroup;

import android.os.Bundle;

import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;

/**
 * Only shows the symbol layout with a title and sets no result.
 */
public class ChallengeGroupToGroupStartCreateNameSymbol  extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_start_create_name_symbol);
		setTitle();
	}
	

}
