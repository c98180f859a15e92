/*
 * Dialog form of the cheer-up popup, filled from a challenge result. Its HTML text carries the
 * gained key and the result's link, and tapping the text opens that link in a browser and sends an
 * event. OK dismisses the dialog and forwards the click to the listener set through
 * setClickListener.
 */
package bodykey.main.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.interfaces.ChallengeResultVO;

import com.dornetra.taiwan.R;

public class PopupCheerUpDialog extends Dialog {
	private TextView tvSub;	
	private Button btnOk;
	View.OnClickListener mListener;
	private Context mContext;
	private ChallengeResultVO mChallengeResultVO;
	
	public PopupCheerUpDialog(Context context, ChallengeResultVO vo) {		
		super(context, android.R.style.Theme_Translucent_NoTitleBar); //去掉Dialog的標題
		mContext = context;
		mChallengeResultVO = vo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.popup_cheer_up_activity);		
	
		tvSub = (TextView) findViewById(R.id.tvSub);
		tvSub.setText(Html.fromHtml(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_main_popup_cheer_up_sub, mChallengeResultVO.getGainKey(), mChallengeResultVO.getLinkURL())));
		// LinkMovementMethod lets anchors inside the HTML text respond to taps.
		tvSub.setMovementMethod(LinkMovementMethod.getInstance());
		tvSub.setLinksClickable(true);
		tvSub.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{ 
					 Intent i = new Intent(Intent.ACTION_VIEW);
					 String url = mChallengeResultVO.getLinkURL();
					 if(!url.startsWith("http://") && ! url.startsWith("https://")){
						 url = "http://" + url;
					 }
					 Uri u = Uri.parse(url);
					 i.setData(u);
					 mContext.startActivity(i); 
				 } catch(Exception e) { 
					e.printStackTrace();
				 } 
				
				 CommonFc.sendEventTricker(mContext, "Evt_Challenge_Result");
			}
		});			
		
		btnOk = (Button) findViewById(bodykey.bodykey.R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				dismiss();
				if(mListener != null){
					mListener.onClick(v);
				}
			}
		});
	}
	
	public void setClickListener(View.OnClickListener l){
		if(l != null){
			mListener = l;
		}
	}	
}
