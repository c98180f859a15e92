/*
 * Collects height and weight on two horizontal rulers during mobile sign-up, then registers the
 * account and opens the main dashboard. init reads the user info held in
 * BodykeyChallengeApp.MainData and the saved unit preferences, then builds each ruler (initHeight,
 * initWeight) as a row of tick TextViews between two spacer views. Scroll callbacks map the
 * ruler's scrollX to a value through moveToScroll, which writes it into tvHeight and tvWeight. The
 * next button reads those labels back, converts them to cm and kg, and posts them to the sign-up
 * service. On success, MainData is replaced with the server's data and login info is handed to
 * DataCenter before the dashboard starts.
 */
package bodykey.main.ui.signup.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.DataCenter;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.common.Util;
import bodykey.base.displaylog.OnScreenLog;
import bodykey.base.interfaces.ChallengeChallengeInfoVO;
import bodykey.base.interfaces.ChallengeStateVO;
import bodykey.base.interfaces.ChallengeUserInfoVO;
import bodykey.base.interfaces.ChallengeVO;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.main.ui.maindash.MainDashActivity;

import com.dornetra.taiwan.R;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 전화번호로 인증을 받고 다음 단계로 넘어왔을 때 사용되는 Acitivity입니다.
 * 키,몸무게를 입력하는 페이지 입니다.
 */
public class SignUpMobileStep3 extends BaseActivity implements View.OnClickListener {

	/**
	 * Custom scroll containers; the code here uses their scroll position, scroll and end-of-scroll
	 * callbacks, and smoothScrollTo.
	 */
	private Ruler slHeightScroll;// 키
	private Ruler slWeightScroll;// 몸무게

	private LinearLayout llHeightLayout;
	private LinearLayout llWeightLayout;
	private TextView tvHeight;
	private TextView tvHeightInch;
	private TextView tvWeight;

	/**
	 * The tick currently drawn large and white, kept so the next scroll event can return it to the
	 * dim, small style.
	 */
	private TextView tvTmpHeight = null;
	private TextView tvTmpWeight = null;
	private TextView tvCm;
	private TextView tvKg;

	/**
	 * Each ruler range is inclusive and builds one tick per whole unit, so the cm ruler has 111
	 * ticks (90 to 200).
	 */
	private final int START_HEIGHT_CM = 90;
	private final int END_HEIGHT_CM = 200;
	private final int START_HEIGHT_POSITION_CM = 150;

	/**
	 * Inch bounds are only used divided by 12, so the feet ruler shows whole feet 2 to 7 and
	 * starts at 60 / 12 = 5 feet.
	 */
	private final int START_HEIGHT_INCH = 24;
	private final int END_HEIGHT_INCH = 84;
	private final int START_HEIGHT_POSITION_INCH = 60;

	private final int START_WEIGHT_KG = 20;
	private final int END_WEIGHT_KG = 250;
	private final int START_WEIGHT_POSITION_KG = 50;

	private final int START_WEIGHT_LB = 44;
	private final int END_WEIGHT_LB = 551;
	private final int START_WEIGHT_POSITION_LB = 110;

	/**
	 * Overwritten by initHeight/initWeight with the range of the active unit. moveToScroll uses
	 * these as the value of tick zero.
	 */
	private int startHeight = 50;
	private int endHeight = 250;
	/**
	 * Value, in the active unit, that the posted scrollTo in initHeight moves the ruler to. It is
	 * read when the runnable runs, not when it is posted.
	 */
	private float startHeightPosition = 150;

	private int startWeight = 15;
	private int endWeight = 250;
	private float startWeightPosition = 50;

	/**
	 * Tick width in dp and the side margin taken off the screen width. UnitWidth holds dp until
	 * initHeight/initWeight replace it with pixels.
	 */
	private final int UnitWidthDP = 48;
	private final int UnitMargin = 32;
	private int UnitWidth = UnitWidthDP;
	private int RulorWidth = 48;

	private float textSizeCenter = 26f;
	private float textSizeSub = 18.5f;

	/**
	 * Copied in requestSignup because requestSignupSuccess replaces MainData wholesale, and
	 * inbodySetting still needs the phone number and password that were entered.
	 */
	private String finalMobilePhoneNumber;
	private String finalEncodedPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);

		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.layout_bodykeychallengeapp_main_ui_signupmobile_signupmobilestep3);

		setTitle();

		// 키눈금자
		slHeightScroll = (Ruler) findViewById(R.id.scroll_main_ui_signup_with_mobile_number_height);
		llHeightLayout = (LinearLayout) findViewById(R.id.ll_main_ui_signup_with_mobile_number_height);

		// 몸무게눈금자
		slWeightScroll = (Ruler) findViewById(R.id.scroll_main_ui_signup_with_mobile_number_weight);
		llWeightLayout = (LinearLayout) findViewById(R.id.ll_main_ui_signup_with_mobile_number_weight);

		tvHeight = (TextView) findViewById(R.id.tvHeight);
		tvHeightInch = (TextView) findViewById(R.id.tvHeightInch);
		tvCm = (TextView) findViewById(R.id.tvCm);

		tvWeight = (TextView) findViewById(R.id.tvWeight);
		tvKg = (TextView) findViewById(bodykey.assesment.R.id.tvKg);

		// Tapping the weight value toggles kg/lb, and tapping either height value toggles cm/feet.
		// The toggles key off the current text of the tvKg and tvCm unit labels.
		tvWeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickWeight(tvKg);
			}
		});

		tvHeightInch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickHeight(tvCm);
			}
		});

		tvHeight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickHeight(tvCm);
			}
		});

		Button btnNextStep = (Button) findViewById(R.id.btn_main_ui_signup_mobile_step5_next);
		btnNextStep.setOnClickListener(this);

		// Runs last because it fills the views and rulers bound above.
		init();
	}

	/**
	 * Sets up both rulers from the saved profile. Without MainData or its user info, it returns to
	 * SignUpMobileStep1 and closes this screen.
	 */
	private void init() {
		if (BodykeyChallengeApp.MainData != null && BodykeyChallengeApp.MainData.getUserInfo() != null) {
			ChallengeUserInfoVO UserInfo = BodykeyChallengeApp.MainData.getUserInfo();

			if (UserInfo != null) {
				// These locals shadow the int fields startHeight and startWeight. They hold the
				// stored profile height and weight, read as cm and kg given the conversions below,
				// and strToDouble's result is tested for > 0 before use.
				double startHeight = Util.strToDouble(UserInfo.getHeight());
				double startWeight = Util.strToDouble(UserInfo.getWeight());

				// Height
				String cmStr = getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_cm);
				String inchStr = getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_inch);

				// Only the exact preference "cm" selects metric; null or any other value falls
				// through to the feet ruler.
				if (NemoPreferManager.getUnitHeight(this) != null && "cm".equals(NemoPreferManager.getUnitHeight(this))) {
					tvCm.setText(cmStr);
					tvHeight.setVisibility(View.VISIBLE);
					tvHeightInch.setVisibility(View.GONE);
					startHeightPosition = START_HEIGHT_POSITION_CM;
					// Assigning startHeightPosition after initHeight still takes effect, because
					// initHeight only posts the scroll. For example, a saved 172 cm scrolls to
					// (172 - 90) * UnitWidth.
					initHeight(true);

					if (startHeight > 0) {
						startHeightPosition = (float) startHeight;
					}
				} else {
					tvCm.setText(inchStr);
					tvHeight.setVisibility(View.GONE);
					tvHeightInch.setVisibility(View.VISIBLE);
					startHeightPosition = (float) START_HEIGHT_POSITION_INCH / 12f;
					initHeight(false);

					// Example: 170 cm is about 66.9 in, or 5.58 ft. The ruler then scrolls to
					// (5.58 - 2) * UnitWidth, a little past the 5 tick.
					if (startHeight > 0) {
						// The ruler counts feet: cm -> inches -> feet. ConvertCmToInch returns text
						// such as 5'7.0", which does not parse as a number.
						startHeightPosition = (float) (startHeight * 0.39370078 / 12);
					}
				}

				// Weight
				String kgStr = getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_kg);
				String lbStr = getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_lb);

				// The unit is written back in both branches, so a missing weight preference is
				// stored as "lb" from here on.
				if (NemoPreferManager.getUnitWeight(this) != null && "kg".equals(NemoPreferManager.getUnitWeight(this))) {
					tvKg.setText(kgStr);

					startWeightPosition = START_WEIGHT_POSITION_KG;
					NemoPreferManager.setUnitWeight(this, "kg");
					initWeight(true);

					if (startWeight > 0) {
						startWeightPosition = (float) startWeight;
					}
				} else {
					tvKg.setText(lbStr);

					startWeightPosition = START_WEIGHT_POSITION_LB;
					NemoPreferManager.setUnitWeight(this, "lb");
					initWeight(false);

					if (startWeight > 0) {
						// The profile weight string is converted to pounds as text and parsed back
						// to a number for the ruler position.
						startWeightPosition = (float) Util.strToDouble(CommonFc.ConvertKgToLb(mContext, UserInfo.getWeight()));
					}
				}

			} else {
				initHeight(true);
				initWeight(true);
			}

		} else {
			// CLEAR_TOP brings back an existing Step1 and drops the activities above it, instead
			// of stacking a new copy.
			Intent intent = new Intent(this, SignUpMobileStep1.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	// 키 셋팅
	private void initHeight(boolean isCm) {
		// 눈금자의 최대 width값을 구한다.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int pxWidth = displayMetrics.widthPixels;
		// Example: with a screen 1080 px wide at density 3, the 32 dp margin is 96 px, giving
		// RulorWidth 984.
		RulorWidth = pxWidth - getPixelFromDp(UnitMargin);

		// 눈금자 width값.
		UnitWidth = getPixelFromDp(UnitWidthDP);
		// LinearLayout에 세팅된 값 초기화

		llHeightLayout.removeAllViews();

		// 좌측에 눈금자 갯수 만큼 여백을 만든다.
		View dummyStart = new View(this);
		// A spacer sits at each end, half of RulorWidth minus one tick wide: (984 - 144) / 2 = 420
		// px in the example above. Child 0 is this spacer, so tick k sits at child index k + 1.
		LinearLayout.LayoutParams lpDummy = new LinearLayout.LayoutParams((RulorWidth - UnitWidth) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
		llHeightLayout.addView(dummyStart, lpDummy);

		// color값 표준로직
		final int textColorSub = Color.argb(0x80, 0xff, 0xff, 0xff);
		LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(UnitWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		if (isCm) {
			startHeight = START_HEIGHT_CM;
			endHeight = END_HEIGHT_CM;
		} else {
			// Integer division gives 2 and 7, so the feet ruler has only six ticks.
			startHeight = START_HEIGHT_INCH / 12;
			endHeight = END_HEIGHT_INCH / 12;
		}

		for (int i = startHeight; i <= endHeight; i++) {
			TextView unit = new TextView(this);
			unit.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			unit.setTextColor(textColorSub);
			unit.setText(i + "");
			unit.setTextSize(textSizeSub);
			if (isCm) {
				unit.setBackgroundResource(bodykey.bodykey.R.drawable.bg_graph_line);
			} else {
				unit.setBackgroundResource(R.drawable.bg_graph_line2);
			}
			unit.setSingleLine();
			llHeightLayout.addView(unit, lpTextView);
		}

		// 우측에 눈금자 갯수 만큼 여백을 만든다.
		View dummyEnd = new View(this);
		llHeightLayout.addView(dummyEnd, lpDummy);
		slHeightScroll.setOnScrollChangedListener(new Ruler.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// 수정보정 로직 // 눈금자 사이즈(cm) 의 1/2보다 scroll이 크다면 배열 index를 한개 넘어가게 한다.
				int toX = (l % UnitWidth);
				int endX = toX > (UnitWidth / 2) ? UnitWidth + l - toX : l - toX;

				// 일반로직 // scroll 시 해당 text에 폰트사이즈 변경 및 색상 변경
				if (tvTmpHeight != null) {
					tvTmpHeight.setTextSize(textSizeSub);
					tvTmpHeight.setTextColor(textColorSub);
				}

				// A position past the last tick lands on the trailing spacer or beyond the
				// children. The cast or the null then throws, and the catch leaves no tick
				// highlighted.
				try {
					int position = endX / UnitWidth + 1;
					tvTmpHeight = (TextView) llHeightLayout.getChildAt(position);
					tvTmpHeight.setTextSize(textSizeCenter);
					tvTmpHeight.setTextColor(Color.WHITE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Passing false only refreshes the value labels while the ruler is moving;
				// snapping waits for the end-of-scroll callback.
				int x = slHeightScroll.getScrollX();
				moveToScroll(false, x, UnitWidth, slHeightScroll, tvHeight, startHeight);
			}
		});
		slHeightScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the Ruler go on handling the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP) {
				}
				return false;
			}
		});
		slHeightScroll.setOnEndScrollListener(new Ruler.OnEndScrollListener() {
			@Override
			public void onEndScroll() {
				int x = slHeightScroll.getScrollX();
				// When scrolling stops, passing true also snaps the ruler to the tenth-of-a-tick
				// step shown in the label.
				moveToScroll(true, x, UnitWidth, slHeightScroll, tvHeight, startHeight);
			}
		});

		// 시작 위치로 스크롤
		slHeightScroll.post(new Runnable() {
			@Override
			public void run() {
				slHeightScroll.scrollTo((int) ((startHeightPosition - startHeight) * UnitWidth), 0);
			}
		});
	}

	// 몸무게 셋팅
	private void initWeight(boolean isKg) {

		// 눈금자의 최대 width값을 구한다.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int pxWidth = displayMetrics.widthPixels;
		RulorWidth = pxWidth - getPixelFromDp(UnitMargin);

		// 눈금자 width값.
		UnitWidth = getPixelFromDp(UnitWidthDP);
		// LinearLayout에 세팅된 값 초기화
		llWeightLayout.removeAllViews();

		// 좌측에 눈금자 갯수 만큼 여백을 만든다.
		View dummyStart = new View(this);
		LinearLayout.LayoutParams lpDummy = new LinearLayout.LayoutParams((RulorWidth - UnitWidth) / 2, LinearLayout.LayoutParams.MATCH_PARENT);
		llWeightLayout.addView(dummyStart, lpDummy);

		// color값 표준로직
		final int textColorSub = Color.argb(0x80, 0xff, 0xff, 0xff);

		if (isKg) {
			startWeight = START_WEIGHT_KG;
			endWeight = END_WEIGHT_KG;

		} else {
			startWeight = START_WEIGHT_LB;
			endWeight = END_WEIGHT_LB;
		}

		LinearLayout.LayoutParams lpTextView = new LinearLayout.LayoutParams(UnitWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int i = startWeight; i <= endWeight; i++) {
			TextView unit = new TextView(this);
			unit.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
			unit.setTextColor(textColorSub);
			unit.setText(i + "");
			unit.setTextSize(textSizeSub);
			unit.setBackgroundResource(bodykey.bodykey.R.drawable.bg_graph_line);
			unit.setSingleLine();
			llWeightLayout.addView(unit, lpTextView);
		}

		// 우측에 눈금자 갯수 만큼 여백을 만든다.
		View dummyEnd = new View(this);
		llWeightLayout.addView(dummyEnd, lpDummy);

		slWeightScroll.setOnScrollChangedListener(new Ruler.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// 수정보정 로직 // 눈금자 사이즈(cm) 의 1/2보다 scroll이 크다면 배열 index를 한개 넘어가게 한다.
				int toX = (l % UnitWidth);
				int endX = toX > (UnitWidth / 2) ? UnitWidth + l - toX : l - toX;

				// 일반로직 // scroll 시 해당 text에 폰트사이즈 변경 및 색상 변경
				if (tvTmpWeight != null) {
					tvTmpWeight.setTextSize(textSizeSub);
					tvTmpWeight.setTextColor(textColorSub);
				}

				// Same nearest-tick rounding as the height ruler, without a catch around the cast
				// and the calls that follow it.
				int position = endX / UnitWidth + 1;
				tvTmpWeight = (TextView) llWeightLayout.getChildAt(position);
				tvTmpWeight.setTextSize(textSizeCenter);
				tvTmpWeight.setTextColor(Color.WHITE);

				int x = slWeightScroll.getScrollX();
				moveToScroll(false, x, UnitWidth, slWeightScroll, tvWeight, startWeight);
			}
		});

		slWeightScroll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// On finger lift, hands control to the Ruler's scroller task before the touch
					// goes on to the Ruler.
					slWeightScroll.startScrollerTask();
				}
				return false;
			}
		});

		slWeightScroll.setOnEndScrollListener(new Ruler.OnEndScrollListener() {
			@Override
			public void onEndScroll() {
				int x = slWeightScroll.getScrollX();
				moveToScroll(true, x, UnitWidth, slWeightScroll, tvWeight, startWeight);
			}
		});

		// 1번 고정값으로 viewGroup에 세팅해 주기
		slWeightScroll.post(new Runnable() {
			@Override
			public void run() {
				// Example: the lb default 110 on a 44-based ruler scrolls to 66 * UnitWidth.
				slWeightScroll.scrollTo((int) ((startWeightPosition - startWeight) * UnitWidth), 0);
			}
		});
	}

	/**
	 * Reads the tick label at scrollX, truncated rather than rounded, so it yields only the
	 * whole-unit number.
	 */
	private String getHeightValue() {
		int postion = slHeightScroll.getScrollX() / UnitWidth + 1;
		TextView unit = (TextView) llHeightLayout.getChildAt(postion);
		return unit.getText().toString();
	}

	private String getWeightValue() {
		int postion = slWeightScroll.getScrollX() / UnitWidth + 1;
		TextView unit = (TextView) llWeightLayout.getChildAt(postion);

		return unit.getText().toString();
	}

	/**
	 * Converts dp to pixels for this display. For example, 48 dp at density 3 gives 144 px, with
	 * any fraction dropped.
	 */
	private int getPixelFromDp(float dp) {
		int result = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
		return result;
	}

	/**
	 * Writes the selected height and weight into the shared user info in cm and kg, then moves on
	 * to SignUpMobileStep4.
	 */
	private void onClickCreateAccount() {
		ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();

		// The unit is detected from the label text, either the literal "cm" or the localized cm
		// string.
		if ("cm".equals(tvCm.getText().toString()) || getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_cm).equals(tvCm.getText().toString())) {
			userInfo.setHeight(tvHeight.getText().toString());
		} else {
			try {
				// In feet mode the hidden tvHeight still holds feet and tenths from moveToScroll.
				// The converter's result for that text is multiplied by 12, and any parse failure
				// leaves the stored height unchanged.
				String strCm = CommonFc.ConvertInchToCm(mContext, tvHeight.getText().toString());
				strCm = String.valueOf(Float.parseFloat(strCm) * 12);
				userInfo.setHeight(strCm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if ("kg".equals(tvKg.getText().toString()) || getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_kg).equals(tvKg.getText().toString())) {
			userInfo.setWeight(tvWeight.getText().toString());
		} else {
			String strKg = CommonFc.ConvertLbToKg(mContext, tvWeight.getText().toString());
			userInfo.setWeight(strKg);
		}

		BodykeyChallengeApp.MainData.setUserInfo(userInfo);

		Intent intent = new Intent(this, SignUpMobileStep4.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == bodykey.base.R.id.btn_common_ui_header_back) {
			finish();
		} else if (id == R.id.btn_main_ui_signup_mobile_step5_next) {
			// Both branches end in requestSignup. When getIsNewUser is not "1", the branch first
			// logs an analytics event and sets the tutorial and auto-in-lab preferences to
			// "false".
			if ("1".equals(BodykeyChallengeApp.MainData.getUserInfo().getIsNewUser())) {
				requestSignup();
			} else {
				CommonFc.sendEventTricker(mContext, "Evt_SignUp_Save");
				NemoPreferManager.setTutorial(mContext, "false");
				NemoPreferManager.setAutoInLab(mContext, "false");
				requestSignup();
			}
		}
	}

	/**
	 * Splits scrollX into whole ticks (cm) and tenths of a tick (cmafter). Example with UnitSize
	 * 144 and scrollX 500: toX = 68, cm = 3, step 14, cmafter = 4, so the label reads "93.4" with
	 * firstNumber 90.
	 */
	private void moveToScroll(boolean isMove, int scrollX, int UnitSize, Ruler mR, TextView mTv, int firstNumber) {
		int toX = (scrollX % UnitSize);
		int cm = scrollX / UnitSize;
		int cmafter = toX / (UnitSize / 10);

		// Since UnitSize / 10 is truncated, toX can reach 10 steps (140 to 143 px here). That case
		// carries into the next whole tick.
		if (cmafter == 10) {
			cm++;
			cmafter = 0;
		}
		// A negative scrollX gives a negative remainder, which is clamped to zero here.
		if (cmafter < 0) {
			cmafter = 0;
		}

		mTv.setText((cm + firstNumber) + "." + cmafter);
		// Reference check: only the height ruler also fills the feet-and-inches label, splitting
		// the tick into twelfths. In the example with firstNumber 2, 68 / 12 = 5 gives 5' 5".
		if (mTv == tvHeight) {
			int camfterForFeet = toX / (UnitSize / 12);
			if (camfterForFeet == 12) {
				cm++;
				camfterForFeet = 0;
			}
			if (camfterForFeet < 0) {
				camfterForFeet = 0;
			}
			tvHeightInch.setText((cm + firstNumber) + "' " + camfterForFeet + "\"");
		}

		if (isMove) {
			// Snaps to the tenth-step boundary below the current offset. In the example, 144 * 3 +
			// 14 * 4 = 488 px.
			int endX = UnitSize * cm + UnitSize / 10 * cmafter;
			mR.smoothScrollTo(endX, 0);
		}
	}

	/** 유닛변경 클릭이벤트 */
	public void onClickHeight(View v) {
		TextView temp = (TextView) v;
		String str = temp.getText().toString();

		String cmStr = getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_cm);
		String inchStr = getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_inch);

		if (inchStr.equals(str)) {
			initHeight(true);
			temp.setText(cmStr);
			tvHeight.setVisibility(View.VISIBLE);
			tvHeightInch.setVisibility(View.GONE);
			startHeightPosition = START_HEIGHT_POSITION_CM;
			NemoPreferManager.setUnitHeight(mContext, "cm");
		} else {
			initHeight(false);
			temp.setText(inchStr);
			tvHeight.setVisibility(View.GONE);
			tvHeightInch.setVisibility(View.VISIBLE);
			startHeightPosition = (float) START_HEIGHT_POSITION_INCH / 12f;
			NemoPreferManager.setUnitHeight(mContext, "inch");
		}
	}

	/** 유닛변경 클릭이벤트 */
	public void onClickWeight(View v) {
		TextView temp = (TextView) v;
		String str = temp.getText().toString();

		String kgStr = getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_kg);
		String lbStr = getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_lb);

		if (lbStr.equals(str)) {
			initWeight(true);
			temp.setText(kgStr);
			startWeightPosition = START_WEIGHT_POSITION_KG;
			NemoPreferManager.setUnitWeight(this, "kg");
		} else {
			initWeight(false);
			temp.setText(lbStr);
			startWeightPosition = START_WEIGHT_POSITION_LB;
			NemoPreferManager.setUnitWeight(this, "lb");
		}

	}

	/** Back 클릭이벤트 */
	public void onClickBack(View v) {
		finish();
	}

	/**
	 * Sends email, password and a mapped country code to the assessment endpoint, with "cn" sent
	 * as "zh" and "ms" as "my". On a parsed reply it stores the returned AdaNo and MasterCode
	 * before continuing to onClickCreateAccount.
	 */
	private void requestAmwayLogin() {
		CommonFc.loadingDialogOpen(mContext);
		ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();

		String country = userInfo.getCountry();
		if ("cn".equals(country)) {
			country = "zh";
		}

		if ("ms".equals(country)) {
			country = "my";
		}

		JSONObject input = new JSONObject();
		try {
			input.putOpt("Email", userInfo.getEmail());
			input.putOpt("Pwd", userInfo.getPwd());
			input.putOpt("Country", country);
		} catch (Exception e) {
			e.printStackTrace();
			//에러 메시지 말고 그냥 알아서 입력 처리--
			onClickCreateAccount();
		}

		InbodyMainUrl.AmwaySEA_SendAssessment(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				InbodyResponseCode response = (InbodyResponseCode) msg.obj;

				if (response.isSuccess()) {
					StringBuilder stringBuilder = (StringBuilder) response.getData();
					OnScreenLog.log(null, "responese = " + stringBuilder.toString());

					try {
						JSONObject jObj = new JSONObject(stringBuilder.toString());

						try {
							// The value is discarded, but getString throws when the key is
							// missing. A reply without State, AdaNo or MasterCode therefore stops
							// here without continuing.
							jObj.getString("State");
							String abo = jObj.getString("AdaNo");
							String masterCode = jObj.getString("MasterCode");
							BodykeyChallengeApp.MainData.getUserInfo().setABONo(abo);
							BodykeyChallengeApp.MainData.getUserInfo().setMasterCode(masterCode);

							//암웨이 가입 완료 후 회원가입 시작
							onClickCreateAccount();
						} catch (Exception e) {

							e.printStackTrace();
							return;
						}

					} catch (JSONException e) {
						e.printStackTrace();
						//에러 메시지 말고 그냥 알아서 입력 처리--
						onClickCreateAccount();
					}

				} else {
					//에러 메시지 말고 그냥 알아서 입력 처리--
					onClickCreateAccount();
				}
			}
		}, input);
	}

	/**
	 * Stores the ruler values in cm and kg, the same way as onClickCreateAccount, then posts the
	 * profile to the sign-up service. The loading dialog opened here is closed in the response
	 * handler.
	 */
	private void requestSignup() {
		ChallengeUserInfoVO userInfo = BodykeyChallengeApp.MainData.getUserInfo();
		finalMobilePhoneNumber = userInfo.getTelHp();
		finalEncodedPassword = userInfo.getPwd();
		if ("cm".equals(tvCm.getText().toString()) || getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_cm).equals(tvCm.getText().toString())) {
			userInfo.setHeight(tvHeight.getText().toString());
		} else {
			try {
				String strCm = CommonFc.ConvertInchToCm(mContext, tvHeight.getText().toString());
				strCm = String.valueOf(Float.parseFloat(strCm) * 12);
				userInfo.setHeight(strCm);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if ("kg".equals(tvKg.getText().toString()) || getString(bodykey.base.R.string.bodykeychallengeapp_main_ui_signup_with_mobile_number_kg).equals(tvKg.getText().toString())) {
			userInfo.setWeight(tvWeight.getText().toString());
		} else {
			String strKg = CommonFc.ConvertLbToKg(mContext, tvWeight.getText().toString());
			userInfo.setWeight(strKg);
		}

		//VO에 값 세팅
		BodykeyChallengeApp.MainData.setUserInfo(userInfo);

		CommonFc.loadingDialogOpen(mContext);
		JSONObject input = new JSONObject();
		try {
			input.putOpt("Email", userInfo.getEmail());
			input.putOpt("Gender", userInfo.getGender());
			input.putOpt("Age", userInfo.getAge());
			input.putOpt("TelHp", userInfo.getTelHp());
			input.putOpt("Height", userInfo.getHeight());
			input.putOpt("Weight", userInfo.getWeight());
			input.putOpt("NickName", userInfo.getNickName());
			input.putOpt("Country", userInfo.getCountry());
			input.putOpt("BirthDay", userInfo.getBirthDay());
			input.putOpt("MasterCode", userInfo.getMasterCode());
			input.putOpt("Pwd", userInfo.getPwd());
			// UID is sent only when Util.isNotNull accepts it; otherwise the key is left out.
			if (Util.isNotNull(userInfo.getUID())) {
				input.putOpt("UID", userInfo.getUID());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		ClsMainUrl.Signup(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();
				ClsResponseCode response = (ClsResponseCode) msg.obj;
				// Failure only shows a network-error toast; the user stays on this screen and can
				// press next again.
				if (response.isSuccess()) {
					requestSignupSuccess(response);
				} else {
					CommonFc.CancelProgress();
					Toast.makeText(mContext, (String) getText(bodykey.base.R.string.common_network_wrong), Toast.LENGTH_LONG).show();
				}

			}
		}, input);
	}

	/** 회원가입 성공 이후 동작 */
	private void requestSignupSuccess(ClsResponseCode response) {
		StringBuilder stringBuilder = (StringBuilder) response.getData();
		try {
			JSONObject jObj = new JSONObject(stringBuilder.toString());
			String isSuccess = jObj.getString("IsSuccess");
			String data = jObj.getString("Data");
			String errorMsg = jObj.getString("ErrorMsg");
			if ("true".equals(isSuccess)) {
				Gson gson = new Gson();
				ChallengeVO ChallengeData = gson.fromJson(data, ChallengeVO.class);
				OnScreenLog.log((Activity) mContext, data.toString());
				// Replaces the global data wholesale; the user info edited earlier on this screen
				// is no longer reachable through MainData.
				BodykeyChallengeApp.MainData = ChallengeData;

				ArrayList<ChallengeChallengeInfoVO> myChallengeInfo = BodykeyChallengeApp.MainData.getChallengeInfo();
				if (myChallengeInfo == null) {
					myChallengeInfo = new ArrayList<ChallengeChallengeInfoVO>();
					BodykeyChallengeApp.MainData.setChallengeInfo(myChallengeInfo);
				}

				// The first entry carries only the quest list. One typed entry follows for each
				// state equal to "IN", in the order SINGLE, TEAM, COMMUNITY, ONE, GROUP.
				ChallengeChallengeInfoVO vo = new ChallengeChallengeInfoVO();
				vo.setQuestList(ChallengeData.getQuestList());
				myChallengeInfo.add(vo);

				ChallengeStateVO mChallengeState = ChallengeData.getChallengeState();

				// A null state string throws here, which the outer catch absorbs before
				// inbodySetting is reached.
				if (mChallengeState.getSingleChallengeState().equals("IN")) {
					ChallengeChallengeInfoVO vo1 = new ChallengeChallengeInfoVO();
					vo1.setChallengeType("SINGLE");
					myChallengeInfo.add(vo1);
				}
				if (mChallengeState.getTeamChallengeState().equals("IN")) {
					ChallengeChallengeInfoVO vo1 = new ChallengeChallengeInfoVO();
					vo1.setChallengeType("TEAM");
					myChallengeInfo.add(vo1);
				}
				if (mChallengeState.getCommunityState().equals("IN")) {
					ChallengeChallengeInfoVO vo1 = new ChallengeChallengeInfoVO();
					vo1.setChallengeType("COMMUNITY");
					myChallengeInfo.add(vo1);
				}
				if (mChallengeState.getOnetoOneState().equals("IN")) {
					ChallengeChallengeInfoVO vo1 = new ChallengeChallengeInfoVO();
					vo1.setChallengeType("ONE");
					myChallengeInfo.add(vo1);
				}
				if (mChallengeState.getGrouptoGroupState().equals("IN")) {
					ChallengeChallengeInfoVO vo1 = new ChallengeChallengeInfoVO();
					vo1.setChallengeType("GROUP");
					myChallengeInfo.add(vo1);
				}

				inbodySetting();

			} else {
				CommonFc.CancelProgress();
				CommonErrorCode.errorPopup(mContext, errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packs the new profile into a Bundle for DataCenter.setLoginInfo, then starts
	 * MainDashActivity in a fresh task.
	 */
	private void inbodySetting() {
		final ChallengeUserInfoVO UserInfo = BodykeyChallengeApp.MainData.getUserInfo();
		// ~Inbody Setting 변경
		Bundle b = new Bundle();
		b.putString("userId", finalMobilePhoneNumber);
		b.putString("userPwd", finalEncodedPassword);
		b.putString("userNickName", UserInfo.getNickName());
		b.putString("userHeight", UserInfo.getHeight());
		b.putString("userUID", UserInfo.getUID());

		b.putString("userTelhp", UserInfo.getTelHp());

		String strWeight = UserInfo.getWeight();
		// A weight of "0" is replaced by an estimate from height squared: 0.0022 for "M",
		// otherwise 0.0021. Example: 170 cm gives 63.58 for men and 60.69 for everyone else,
		// formatted by CommonFc.df.
		if ("0".equals(strWeight)) {
			// A non-numeric height throws here; requestSignupSuccess's catch stops the flow before
			// navigation.
			double dblHeight = Double.parseDouble(UserInfo.getHeight());
			double dblWeight;

			if ("M".equals(UserInfo.getGender())) {
				dblWeight = dblHeight * dblHeight * 0.0022;
			} else {
				dblWeight = dblHeight * dblHeight * 0.0021;
			}

			strWeight = CommonFc.df.format(dblWeight);
		}
		b.putString("userWeight", strWeight);

		b.putString("userBMR", UserInfo.getBMR());
		b.putString("userKcal", UserInfo.getExeKcal());
		b.putString("userAge", UserInfo.getAge());
		b.putString("userGender", UserInfo.getGender());
		b.putString("userEmail", UserInfo.getEmail());

		b.putString("ExeGoalKcal", UserInfo.getExeKcalGoal());
		b.putString("FoodKcalGoal", UserInfo.getFoodKcalGoal());
		b.putString("StepsGoal", UserInfo.getStepsGoal());

		DataCenter.getInstance().setLoginInfo(mContext, b);
		// A null or empty exercise-calorie value is stored as "0".
		if (UserInfo.getExeKcal() != null && UserInfo.getExeKcal() != "" && !UserInfo.getExeKcal().equals("")) {
			DataCenter.getInstance().setExekcal(UserInfo.getExeKcal());
		} else {
			DataCenter.getInstance().setExekcal("0");
		}

		try {
			Intent intent = new Intent(this, MainDashActivity.class);
			// NEW_TASK together with CLEAR_TASK removes the sign-up screens, so Back from the
			// dashboard does not return to them.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
        // These run after finish(), which only schedules the close, so both assessment preferences
        // are still cleared.
        NemoPreferManager.setAssessmentWeight(mContext, "");
        NemoPreferManager.setAssessmentHealthy(mContext, "");
	}
}
