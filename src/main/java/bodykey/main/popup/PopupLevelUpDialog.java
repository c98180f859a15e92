/*
 * Shows a translucent dialog announcing a challenge level-up, using the level number and link URL
 * from the ChallengeResultVO passed to the constructor. The views are wired in onCreate. Two text
 * views show the same formatted message, and two image views show the icon for that level. Tapping
 * the message opens the link in a browser. OK dismisses the dialog, then forwards the click to the
 * listener given to setClickListener, if there is one. Share renders the capture group into a
 * bitmap, saves it as a JPEG, wraps the file in a FileProvider content URI and offers it through a
 * send chooser.
 */
package bodykey.main.popup;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.FileProvider;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;
import bodykey.base.interfaces.ChallengeResultVO;
import bodykey.bodykey.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PopupLevelUpDialog extends Dialog {
	private Context mContext;
	private ChallengeResultVO mChallengeResultVO;
	private ImageView ivLevel, ivLevel2;
	private TextView tvSub, tvSub2;
	private Button btnOk, btnShare;
	private LinearLayout captureGroup;
	private HorizontalScrollView shareGroup;
	View.OnClickListener mListener;
	/**
	 * Level icons for levels 1 to 30 in order; the index is the level minus one, so level 1 uses
	 * index 0.
	 */
	private int levelArray[] = { R.drawable.icon_level_1, R.drawable.icon_level_2, R.drawable.icon_level_3
			, R.drawable.icon_level_4, R.drawable.icon_level_5, R.drawable.icon_level_6, R.drawable.icon_level_7
			, R.drawable.icon_level_8, R.drawable.icon_level_9, R.drawable.icon_level_10, R.drawable.icon_level_11
			, R.drawable.icon_level_12, R.drawable.icon_level_13, R.drawable.icon_level_14, R.drawable.icon_level_15
			, R.drawable.icon_level_16, R.drawable.icon_level_17, R.drawable.icon_level_18, R.drawable.icon_level_19
			, R.drawable.icon_level_20, R.drawable.icon_level_21, R.drawable.icon_level_22, R.drawable.icon_level_23
			, R.drawable.icon_level_24, R.drawable.icon_level_25, R.drawable.icon_level_26, R.drawable.icon_level_27
			, R.drawable.icon_level_28, R.drawable.icon_level_29, R.drawable.icon_level_30 };

	public PopupLevelUpDialog(Context context, ChallengeResultVO challengeResultVO) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mChallengeResultVO = challengeResultVO;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dornetra.taiwan.R.layout.popup_level_up_activity);

		tvSub = (TextView) findViewById(com.dornetra.taiwan.R.id.tvSub);
		// The level goes in as the first format argument and the link URL as the second; the
		// result is parsed as HTML so any anchor in the string becomes a link.
		tvSub.setText(Html.fromHtml(mContext.getString(
				bodykey.base.R.string.bodykeychallengeapp_main_popup_level_up_sub, mChallengeResultVO.getLevelUp(), mChallengeResultVO.getLinkURL())));
		// Without LinkMovementMethod, anchors in the HTML text would not respond to taps.
		tvSub.setMovementMethod(LinkMovementMethod.getInstance());
		tvSub.setLinksClickable(true);
		tvSub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_VIEW);
					String url = mChallengeResultVO.getLinkURL();
					if (!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;
					Uri u = Uri.parse(url);
					i.setData(u);
					mContext.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				CommonFc.sendEventTricker(mContext, "Evt_Challenge_Result");
			}
		});
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the outer listener runs, and that listener
				// receives the OK button as its view.
				PopupLevelUpDialog.this.dismiss();
				if (mListener != null)
					mListener.onClick(v);
			}
		});
		btnShare = (Button) findViewById(com.dornetra.taiwan.R.id.btnShare);
		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share bar is hidden first, and the capture is posted to the UI thread so it
				// runs after this click handler has returned.
				shareGroup.setVisibility(View.INVISIBLE);
				captureGroup.post(new Runnable() {
					public void run() {
						String path = "";
						try {
							Bitmap assessmentResultBitmap = getBitmapFromView(captureGroup);
							path = saveBitmap(assessmentResultBitmap);
							Log.d("ctw", "path = " + path);
							// The file path is replaced by a content URI whose authority is the
							// package name plus ".fileprovider"; the receiving app gets this URI,
							// not the path.
							path = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(path)).toString();
						} catch (IOException e) {
							e.printStackTrace();
							shareGroup.setVisibility(View.GONE);
							return;
						}

						// On success the share bar is also collapsed, before the chooser opens.
						shareGroup.setVisibility(View.GONE);
						//  將圖片分享出去
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
						mContext.startActivity(Intent.createChooser(intent, "Share Image"));
					}
				});

			}
		});

		shareGroup = (HorizontalScrollView) findViewById(com.dornetra.taiwan.R.id.shareGroup);
		captureGroup = (LinearLayout) findViewById(com.dornetra.taiwan.R.id.captureGroup);
		shareGroup.setVisibility(View.GONE);

		tvSub2 = (TextView) findViewById(com.dornetra.taiwan.R.id.tvSub2);
		tvSub2.setText(Html.fromHtml(mContext.getString(
				bodykey.base.R.string.bodykeychallengeapp_main_popup_level_up_sub, mChallengeResultVO.getLevelUp(), mChallengeResultVO.getLinkURL())));
		ivLevel = (ImageView) findViewById(com.dornetra.taiwan.R.id.ivLevel);
		ivLevel2 = (ImageView) findViewById(com.dornetra.taiwan.R.id.ivLevel2);

		// The level text is turned into a zero-based index and clamped at 0; for example, "1"
		// gives index 0, and "0" gives -1, which is raised to 0.
		int level = Util.strToInt(mChallengeResultVO.getLevelUp()) - 1 ;
		if (level < 0 ) level = 0 ;
		ivLevel.setImageResource(levelArray[level]);
		ivLevel2.setImageResource(levelArray[level]);
	}

	/**
	 * A null listener is ignored, so any earlier listener stays in place.
	 */
	public void setClickListener(View.OnClickListener listener) {
		if (listener != null) {
			mListener = listener;
		}
	}

	/**
	 * Draws the view at its current laid-out size into a new ARGB_8888 bitmap; Bitmap.createBitmap
	 * rejects a zero width or height, so the view must already be measured.
	 */
	public Bitmap getBitmapFromView(View view) {
		CommonFc.log(view.getWidth() + "__" + view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A SurfaceView is put on top only for the draw call, then restored.
		if (view instanceof SurfaceView) {
			SurfaceView surfaceView = (SurfaceView)view;
			surfaceView.setZOrderOnTop(true);
			surfaceView.draw(canvas);
			surfaceView.setZOrderOnTop(false);
		} else {
			view.draw(canvas);
		}

		return bitmap;
	}

	/**
	 * 將應用的圖片存到外存
	 */
	@SuppressLint("SdCardPath")
	public String saveBitmap(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Quality 100 is the least lossy JPEG setting; the whole encoded image is held in memory
		// before it is written.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		// The file name is fixed in the external storage root, so each share overwrites the
		// previous image.
		String path = Environment.getExternalStorageDirectory()
				+ File.separator + "temporary_file.jpg";

		File f = new File(path);
		// If the file already exists, createNewFile leaves it alone, and opening the output stream
		// then truncates it before the new bytes are written.
		f.createNewFile();

		//write the bytes in file
		FileOutputStream fo = new FileOutputStream(f);
		fo.write(bytes.toByteArray());


		return path;
	}
}
