/*
 * Shows a full-screen translucent, untitled popup with HTML text built from the challenge result's
 * gained key, and closes it on OK. The caller builds it with a result and may register one click
 * listener. Pressing OK dismisses the dialog and then forwards the click to that listener.
 */
package bodykey.main.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bodykey.base.interfaces.ChallengeResultVO;

import com.dornetra.taiwan.R;

public class PopupAutoKeyDialog extends Dialog {
	private TextView tvSub;
	private Button btnOk;
	View.OnClickListener mListener;
	private Context mContext;
	private ChallengeResultVO mChallengeResultVO;
	
	public PopupAutoKeyDialog(Context context, ChallengeResultVO vo) {		
		super(context, android.R.style.Theme_Translucent_NoTitleBar); //去掉Dialog的標題
		mContext = context;
		mChallengeResultVO = vo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.popup_auto_key);
		
		tvSub = (TextView) findViewById(R.id.tvSub);
		tvSub.setText(Html.fromHtml(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_main_popup_auto_key_sub, mChallengeResultVO.getGainKey())));
		
		btnOk = (Button) findViewById(bodykey.bodykey.R.id.btnOk);
		// Dismisses first, then passes the same button view to the registered listener, if there
		// is one.
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				dismiss();
				if(mListener != null){
					mListener.onClick(v);
				}
			}
		});
	}
	
	/**
	 * A null listener is ignored, so once a listener is set it stays in place.
	 */
	public void setClickListener(View.OnClickListener l){
		if(l != null){
			mListener = l;
		}
	}	
}
