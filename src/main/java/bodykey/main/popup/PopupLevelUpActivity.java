/*
 * Activity form of the level-up popup: it shows an untitled window with HTML level-up text and
 * leaves with a custom exit animation when OK is pressed.
 */
package bodykey.main.popup;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.activity.BaseActivity;

import com.dornetra.taiwan.R;

public class PopupLevelUpActivity extends BaseActivity {
	private TextView tvSub;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CommonFc.SetResources(this); 
        setContentView(R.layout.popup_level_up_activity);
        
        tvSub = (TextView) findViewById(R.id.tvSub);
        tvSub.setText(Html.fromHtml(getString(bodykey.base.R.string.bodykeychallengeapp_main_popup_level_up_sub)));
    }
    
    @Override
    public void finish(){
    	super.finish();
    	// Follows super.finish(), so these animations are used for leaving this screen.
    	overridePendingTransition(bodykey.base.R.anim.end_enter, bodykey.base.R.anim.end_exit);
    }
    
    public void onClickOk(View view){
		finish();
	}
}
