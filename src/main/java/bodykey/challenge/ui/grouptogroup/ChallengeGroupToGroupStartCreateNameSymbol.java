package bodykey.challenge.ui.grouptogroup;

import android.os.Bundle;
import android.view.View;

import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;

/**
 * Only shows the symbol layout with a title and sets no result. The layout's tabs and done button
 * call onClickTab and onClickDone: a tab shows its own grid, done closes the screen.
 */
public class ChallengeGroupToGroupStartCreateNameSymbol  extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.challenge_team_start_create_name_symbol);
		setTitle();
	}
	
	public void onClickTab(View v) {
		boolean strength = v.getId() == R.id.tvStrength;
		findViewById(R.id.tvStrength).setSelected(strength);
		findViewById(R.id.gvStrength).setVisibility(strength ? View.VISIBLE : View.GONE);
		findViewById(R.id.tvEndurance).setSelected(!strength);
		findViewById(R.id.gvEndurance).setVisibility(strength ? View.GONE : View.VISIBLE);
	}

	public void onClickDone(View v) {
		finish();
	}
}
