/*
 * Base screen for an advice list that slides across the screen. onCreate runs the subclass hooks
 * onCreateAbs and init, starts the open animation, schedules reqAdviceList for 500 ms later, and
 * stores the YYYYMMDD and SN extras from the launching intent. Both animations run on background
 * threads that change the width in leftArea's layout parameters step by step. After each step they
 * post a message so a handler applies the parameters on the main thread. The close animation ends
 * by finishing the activity, and leftAreaParam is static, so all instances share it.
 */
package bodykey.assesment.exercise;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;

public abstract class ExerciseAdviceListActivity extends ExerciseBaseActivity {

	protected static LayoutParams leftAreaParam;
	/*************** for animation ***************/
	protected static LayoutParams rightAreaParam;

	private String myUid;

	/**
	 * Caches the user id from preferences after the first non-null read.
	 */
	public String getUid() {
		if (myUid != null) {
		} else {
			myUid = NemoPreferManager.getMyUID(this);
		}
		return myUid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(this.getClass());
		super.onCreate(savedInstanceState);
		onCreateAbs();
		init();
		openAnimation();

		// The list request runs on the main thread after onCreate has returned, so the intent
		// extras stored below are already set when it runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				reqAdviceList();
			}
		}, 500);

		Intent intent = getIntent();
		setYYYYMMDDfromIntent(intent.getStringExtra("YYYYMMDD"));
		setSNfromIntent(intent.getStringExtra("SN"));
	}

	public void closeActivity(View v) {
		closeAnimation();
	}

	/*********** abstract area **************/
	public abstract void onCreateAbs();

	public abstract void init();

	public abstract void reqAdviceList();

	/*********** instance **************/
	private int screenWidth = -1000;

	/**
	 * -1000 marks the width as not yet known; the first call reads widthPixels and caches it for
	 * the animation threads.
	 */
	public int getScreenWidth() {
		if (screenWidth > 0) {
			return screenWidth;
		}
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		return screenWidth;
	}

	/*************** animation area ***************/

	public static final int FRAME = 15;
	/**
	 * 150 ms over 15 frames gives a 10 ms sleep per step.
	 */
	public static final int TOTLA_TIME = 150;

	protected LinearLayout leftArea;
	protected LinearLayout rightArea;
	protected ListView adviceListsView;

	protected BaseAdapter adviceListsAdapter;

	protected void openAnimation() {
		// Pads the right area by one fifth of the screen width, for example 216 px on a 1080 px
		// screen.
		rightArea.setPadding(getScreenWidth() / 5, 0, 0, 0);
		OpenAnimThread openAnimThread = new OpenAnimThread(openAnimHandler);
		openAnimThread.start();
	}

	protected void closeAnimation() {
		CloseAnimThread closeAnimThread = new CloseAnimThread(closeAnimHandler);
		closeAnimThread.start();
	}

	/**
	 * The handlers only apply the shared leftAreaParam, whose width the threads have already set;
	 * the view itself is changed here on the main thread.
	 */
	private Handler openAnimHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			leftArea.setLayoutParams(leftAreaParam);
		}
	};

	private Handler closeAnimHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			leftArea.setLayoutParams(leftAreaParam);
		}
	};

	class CloseAnimThread extends Thread {
		private Handler handler;

		public CloseAnimThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Widens leftArea from zero: on a 1080 px screen divideWidth is 72, so frame i sets
			// the width to 72*i and frame 15 reaches 1080. Integer division can leave the last
			// width up to 14 px short of the screen, and finish() then closes the activity.
			int screenWidth = getScreenWidth();
			int divideWidth = screenWidth / FRAME;
			for (int i = 1; i <= FRAME; i++) {
				try {
					Thread.sleep(TOTLA_TIME / FRAME);
				} catch (Exception e) {
				}
				int xPosition = divideWidth * i;
				// The layout parameters are taken from the view on first use and then kept in the
				// static field.
				if (leftAreaParam == null) {
					leftAreaParam = (LayoutParams) leftArea.getLayoutParams();
				}
				if (screenWidth < xPosition) {
					finish();
				} else {
					leftAreaParam.width = xPosition;
				}
				handler.sendEmptyMessage(0);
			}
			finish();
		}
	}

	class OpenAnimThread extends Thread {
		private Handler handler;

		public OpenAnimThread(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {
			// Narrows leftArea from the screen width down to target_x: on 1080 px the width is
			// 1080-72i, which gives 1008 at frame 1 and 0 at frame 15. The check keeps the width
			// from going below target_x.
			int screenWidth = getScreenWidth();
			int target_x = 0;
			int divideWidth = (screenWidth - target_x) / FRAME;
			for (int i = 1; i <= FRAME; i++) {
				try {
					Thread.sleep(TOTLA_TIME / FRAME);
				} catch (Exception e) {
				}
				int xPosition = screenWidth - divideWidth * i;
				if (leftAreaParam == null) {
					leftAreaParam = (LayoutParams) leftArea.getLayoutParams();
				}
				if (xPosition < target_x) {
					leftAreaParam.width = target_x;
				} else {
					leftAreaParam.width = xPosition;
				}
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**************** for divide **********************/

	protected String YYYYMMDDfromIntent;
	private String SNfromIntent;

	/**
	 * Both getters return the extras stored by onCreate, or null when the intent did not carry
	 * them.
	 */
	public String getYYYYMMDDfromIntent() {
		return YYYYMMDDfromIntent;
	}

	public void setYYYYMMDDfromIntent(String yYYYMMDDfromIntent) {
		YYYYMMDDfromIntent = yYYYMMDDfromIntent;
	}

	public String getSNfromIntent() {
		return SNfromIntent;
	}

	public void setSNfromIntent(String sNfromIntent) {
		SNfromIntent = sNfromIntent;
	}

	public void progressStart() {
		CommonFc.loadingDialogOpen(this);
	}

	public void progressStop() {
		CommonFc.loadingDialogClose();
	}

}
