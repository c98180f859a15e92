/*
 * Shows the congratulation result with its gained key and link, lets the user open the link, and
 * can share an image of the result. Share hides the share group and, on a later UI pass, draws
 * captureGroup into a bitmap and writes it as a JPEG to external storage. The file then becomes a
 * FileProvider content URI, which is offered through the system share chooser. The share group
 * stays gone except while a share is in progress, and OK dismisses the dialog before calling the
 * registered listener.
 */
package bodykey.main.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import bodykey.base.common.CommonFc;
import bodykey.base.interfaces.ChallengeResultVO;

import com.dornetra.taiwan.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PopupCongraturationDialog extends Dialog {
	private TextView tvSub;	
	private TextView tvSub2;
	private Button btnOk;
	private Button btnShare;
	private HorizontalScrollView shareGroup;
	private LinearLayout captureGroup;
	View.OnClickListener mListener;
	private Context mContext;
	private ChallengeResultVO mChallengeResultVO;
	
	public PopupCongraturationDialog(Context context, ChallengeResultVO vo) {		
		super(context, android.R.style.Theme_Translucent_NoTitleBar); //去掉Dialog的標題
		mContext = context;
		mChallengeResultVO = vo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.popup_congraturation_activity);		
	
		tvSub = (TextView) findViewById(R.id.tvSub);
		tvSub.setText(Html.fromHtml(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_main_popup_congraturation_sub, mChallengeResultVO.getGainKey(), mChallengeResultVO.getLinkURL())));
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
		
		btnShare = (Button) findViewById(R.id.btnShare);
		// shareGroup and captureGroup are assigned further down in onCreate. This listener reads
		// them only on a click, by which time onCreate has set both.
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				shareGroup.setVisibility(View.INVISIBLE);
				
				// Posting defers the capture to a later pass of the UI thread, after the
				// visibility change above has been applied to the views.
				captureGroup.post(new Runnable() {
					
					@Override
					public void run() {
						Bitmap assessmentResultBitmap = getBitmapFromView(captureGroup);
						String path = ""; 
						
						try {
							path = saveBitmap(assessmentResultBitmap);
							Log.d("ctw", "path = " + path);
							// The content URI uses the authority made of the package name plus
							// ".fileprovider", which has to match a provider declared for the app.
							path = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(path)).toString();
						} catch (IOException e) {
							e.printStackTrace();
							// If the write fails, the share group is hidden again and no chooser
							// appears.
							shareGroup.setVisibility(View.GONE);
							return;
						}
						
						shareGroup.setVisibility(View.GONE);
						
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
						mContext.startActivity(Intent.createChooser(intent, "Share Image"));
					}
				});
			}
		});
		
		shareGroup = (HorizontalScrollView) findViewById(R.id.shareGroup);
		captureGroup = (LinearLayout) findViewById(R.id.captureGroup);
		
		shareGroup.setVisibility(View.GONE);
		
		tvSub2 = (TextView) findViewById(R.id.tvSub2);
		// Gets the same formatted text as tvSub, but without link handling or a click action.
		tvSub2.setText(Html.fromHtml(mContext.getString(bodykey.base.R.string.bodykeychallengeapp_main_popup_congraturation_sub, mChallengeResultVO.getGainKey(), mChallengeResultVO.getLinkURL())));
	}
			
	public void setClickListener(View.OnClickListener l){
		if(l != null){
			mListener = l;
		}
	}	
	
	/**
	 * Draws the view at its current laid-out size. The view must already have a nonzero width and
	 * height, because Bitmap.createBitmap rejects a zero size.
	 */
	public Bitmap getBitmapFromView(View view){
		CommonFc.log(view.getWidth() + "__" + view.getHeight());
		
	    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bitmap);

	    if (view instanceof SurfaceView){
	        SurfaceView surfaceView = (SurfaceView)view;
	        // The SurfaceView is put on top only for this draw call and set back afterwards.
	        surfaceView.setZOrderOnTop(true);        
	        surfaceView.draw(canvas);
	        surfaceView.setZOrderOnTop(false); 
	    }else{
	        view.draw(canvas);
	        
	    }
	    return bitmap;
	}
	
	/**
	 * Encodes the bitmap as a JPEG at quality 100 in memory, then writes the bytes to one fixed
	 * file at the root of external storage. Each share overwrites the previous image. Returns that
	 * file's path.
	 */
	public String saveBitmap(Bitmap bitmap) throws IOException{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		String path = Environment.getExternalStorageDirectory() + File.separator + "temporary_file.jpg";
		
		File file = new File(path);
		file.createNewFile();
		FileOutputStream fo = new FileOutputStream(file);
		fo.write(bytes.toByteArray());
		
		return path;
	}	
}
