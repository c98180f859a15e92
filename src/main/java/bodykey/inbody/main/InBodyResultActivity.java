/*
 * Shows a plain text result under the InBody header, taken from the "RESULT" intent extra, and the
 * back arrow simply finishes the activity.
 */
package bodykey.inbody.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.BodykeyBaseActivity;
import bodykey.base.common.CommonFc;
import bodykey.bodykey.R;

public class InBodyResultActivity extends BodykeyBaseActivity {		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inbody_result_activity);
		TextView titleTv = (TextView) findViewById(R.id.tv_common_ui_header_title);
		titleTv.setText(R.string.inbody);
		ImageView back = (ImageView) findViewById(R.id.btn_common_ui_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
		TextView tvResult = (TextView)findViewById(R.id.tvResult);
		// A caller that omits the extra gets null here, and the label shows no text.
		String strResult = getIntent().getStringExtra("RESULT");
		tvResult.setText(strResult);
	}
}
