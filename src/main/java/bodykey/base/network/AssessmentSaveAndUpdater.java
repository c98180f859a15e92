package bodykey.base.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bodykey.base.common.BodykeySeaPreferManager;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compares a current body fat percentage with an earlier one. When they differ by PBF_DIFF or
 * more, it requests save-and-update from the server and reports the result through the handler.
 */
public class AssessmentSaveAndUpdater {

	/**
	 * 갱신 조건이 되는 체지방률 차이.
	 */
	private static final float PBF_DIFF = 3f;

	private Context _context;
	private SharedPreferences _preferences;
	private SharedPreferences.Editor _editor;

	/**
	 * 결과를 전달하기 위한 핸들러.
	 */
	private Handler _handler;

	/**
	 * 체지방률. in % (values). 기존 체지방률의 default : -1.
	 */
	private float _nowPBF;
	/**
	 * -1 means the value was never read. It stays -1 when parsing fails, because the constructor
	 * then returns early.
	 */
	private float _beforePBFFromPrefer = -1;
	private float _beforePBFFromParam = -1;

	public AssessmentSaveAndUpdater(Context c, Handler handler) {
		init(c, handler);
	}

	/**
	 * 현재 체지방률과 preference 에 저장된 체지방률의 차이가 기준 이상이면 저장 및 갱신을 요청한다.
	 * 
	 * @param c
	 * @param handler
	 *            : 결과를 전달하기 위한 핸들러.
	 * @param nowPBF
	 *            : 현재 체지방률.
	 * @descript 기존 체지방률 beforePBF 값은 preference 에서 읽어온다.
	 */
	public AssessmentSaveAndUpdater(Context c, Handler handler, String nowPBF) {
		init(c, handler);
		// 현재 체지방률 값.
		try {
			// An unparsable nowPBF ends construction quietly: no request is sent and the handler
			// gets no message.
			setNowPBF(Float.parseFloat(nowPBF));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// 과거 체지방률을 preference 에서 읽는다.

		try {
			// A missing "PBF" key yields "", which fails parsing, so no request is made.
			setBeforePBFFromPrefer(Float.parseFloat(_preferences.getString("PBF", "")));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// 특정수치 이상이면 (3이상). 값 저장 및 갱신.
		// getBeforePBFFromPrefer(): preference 에서 읽은 과거 값.
		if (PBF_DIFF <= getAbsPBFwithNowAndBefore(getNowPBF(), getBeforePBFFromPrefer())) {
			// For example, now 25.0 and stored 21.5 differ by 3.5, which is at least 3, so a
			// request is sent; 23.0 differs by 2.0, so none is.
			reqSaveAndUpdate("1");
		}
	}

	public AssessmentSaveAndUpdater(Context c, Handler handler, String nowPBF, String beforPBF) {
		init(c, handler);
		try {
			setNowPBF(Float.parseFloat(nowPBF));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// 과거체지방률을 파라미터로 읽는다.
		try {
			setBeforePBFFromParam(Float.parseFloat(beforPBF));
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// This re-parses both strings and also requires a LifeKey. The fields set above play no
		// part in this decision.
		if (isPBFDifference(c, nowPBF, beforPBF)) {
			reqSaveAndUpdate("1");
		}
	}

	public float getNowPBF() {
		return _nowPBF;
	}

	public void setNowPBF(float nowPBF) {
		this._nowPBF = nowPBF;
	}

	public float getBeforePBFFromPrefer() {
		return _beforePBFFromPrefer;
	}

	public void setBeforePBFFromPrefer(float beforePBFFromPrefer) {
		this._beforePBFFromPrefer = beforePBFFromPrefer;
	}

	public float getBeforePBFFromParam() {
		return _beforePBFFromParam;
	}

	public void setBeforePBFFromParam(float beforePBFFromParam) {
		this._beforePBFFromParam = beforePBFFromParam;
	}

	private void init(Context c, Handler handler) {
		_context = c;
		_handler = handler;
		// Mode 0 is MODE_PRIVATE. The "PBF" value is read from this "InBody" file.
		_preferences = _context.getSharedPreferences("InBody", 0);
		_editor = _preferences.edit();
	}

	/**
	 * 파라미터로 받은 현재/과거 체지방률의 차이를 비교한다. 과거 값이 비어 있으면 0 으로 본다.
	 * 
	 * @return 차이가 기준 이상이고 LifeKey 가 있으면 true.
	 */
	public static boolean isPBFDifference(Context context, String nowPBF, String beforePBF) {
		float _nowPBF;
		try {
			_nowPBF = Float.parseFloat(nowPBF);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// An empty beforePBF counts as 0, so now 18 with before "" gives 18 and passes. A null
		// beforePBF ends in the catch and returns false.
		float _beforePBF = 0;
		try {
			if (!beforePBF.equals(""))
				_beforePBF = Float.parseFloat(beforePBF);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (PBF_DIFF <= getAbsPBFwithNowAndBefore(_nowPBF, _beforePBF)) {
			// Even when the difference is large enough, a null or empty LifeKey gives false.
			String id = BodykeySeaPreferManager.getLifeKey(context);
			if (id != null && !"".equals(id))
				return true;
		}

		return false;
	}

	/**
	 * The value is absolute, so a drop counts the same as a rise.
	 */
	private static float getAbsPBFwithNowAndBefore(float nowPBF, float beforePBF) {
		return Math.abs(nowPBF - beforePBF);
	}

	public void reqSaveAndUpdate(String _option) {
		// This dialog is closed only in the response handler below.
		CommonFc.loadingDialogOpen(_context);
		String uid = NemoPreferManager.getMyUID(_context);
		String email = NemoPreferManager.getMyEmail(_context);
		String option = _option;

		JSONObject jInput = new JSONObject();
		try {
			// putOpt leaves out a key whose value is null, so a missing uid or email is simply
			// absent from the request.
			jInput.putOpt("uid", uid);
			jInput.putOpt("email", email);
			jInput.putOpt("option", option);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(getClass().getSimpleName(), "req save and update");
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one.
		InbodyMainUrl.AmwaySEA_SendAssessmentWithOption(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CommonFc.loadingDialogClose();

				InbodyResponseCode code = (InbodyResponseCode) msg.obj;
				if (code.isSuccess()) {
					StringBuilder responseBuilder = (StringBuilder) code.getData();
					try {
						// If the body isn't valid JSON, the update flags are not set and the
						// handler gets no message.
						JSONObject jObj = new JSONObject(responseBuilder.toString());

						// 홈 대시보드 정보 갱신 표시.
						OfflineHomePrefer.setHomeDashboardUpdate_true(_context);
						BodykeyChallengeApp.MainData.setNeedChange(true);

						BodykeySeaPreferManager.setSaveAndUpdateConfirm(_context, "1");

						// arg1 = 1 means success, with the response JSON in obj. arg1 = 3 below
						// means failure, with obj null.
						Message msgHandler = new Message();
						msgHandler.arg1 = 1;
						msgHandler.obj = jObj;
						_handler.sendMessage(msgHandler);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Message msgHandler = new Message();
					msgHandler.arg1 = 3;
					msgHandler.obj = null;
					_handler.sendMessage(msgHandler);
				}
			}
		}, jInput);
	}
}
