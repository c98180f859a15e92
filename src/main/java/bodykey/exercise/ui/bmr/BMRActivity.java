/*
 * Shows a screen whose header title is set in code and whose back image closes it. Opening plays
 * one custom animation pair. Closing through the back image or through onClick goes through the
 * finish override, which plays the other pair.
 */
package bodykey.exercise.ui.bmr;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.bodykey.R;

import com.microsoft.azure.engagement.activity.EngagementActivity;

public class BMRActivity extends EngagementActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass()); 
		super.onCreate(savedInstanceState);
    	overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.bmr_activity);
        
		TextView tv = (TextView)findViewById(R.id.tv_common_ui_header_title);
		tv.setText(R.string.bmrTitle);
		
		ImageView back = (ImageView)findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
    	super.finish();
    	// This call has to follow super.finish() so that this pair replaces the default exit
    	// transition.
    	overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
	}

    public void onClick(View v) {
    	finish();
    } 
	
}
