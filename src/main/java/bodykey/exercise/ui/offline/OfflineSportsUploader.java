/*
 * Background thread that drains the offline exercise database one record at a time. Each pass
 * posts the first listed record's JSON body to that record's stored URL. When the server returns
 * Result "1", it deletes the data for that record's date and re-reads the list to send the next
 * record. Once the list is empty, the handler receives DO_ON_RESUME in arg1. A record with a
 * missing field, an empty reply, a non-"1" result or a reply that fails to parse instead sends
 * DO_NOT_ON_RESUME and stops the run.
 */
package bodykey.exercise.ui.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import bodykey.base.database.OfflineSportsDB;
import bodykey.base.interfaces.OfflineSportsVO;
import bodykey.base.offline.OfflineHomePrefer;
import bodykey.base.offline.OfflineInbodyPrefer;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 오프라인 운동 데이터 업로드 클래스
 */
public class OfflineSportsUploader extends Thread {
	/**
	 * Codes carried in Message.arg1 that tell the handler whether the queue was emptied or the
	 * upload stopped early.
	 */
	public static final int DO_ON_RESUME = 342890;
	public static final int DO_NOT_ON_RESUME = 234223;

	private Context context;
	private Handler handler;
	private OfflineSportsDB sportsDB;

	public OfflineSportsUploader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.sportsDB = new OfflineSportsDB(context);
	}

	@Override
	public void run() {
		Log.d("OfflineLSportsUploader", "============================RUN============================");
		uploadToServer(getSportsVOs());
	}

	private ArrayList<OfflineSportsVO> getSportsVOs() {
		return sportsDB.getSportsDataList();
	}

	/**
	 * Sends only the first record per pass; uploadCheck continues the loop after a success. A null
	 * or empty list sends no handler message at all.
	 */
	private void uploadToServer(ArrayList<OfflineSportsVO> sportVOs) {
		if (sportVOs != null && sportVOs.size() > 0) {
			// Marks the InBody data for refresh as soon as there is anything to send, before the
			// request's outcome is known.
			OfflineInbodyPrefer.setInBodyDataUpdate_true(context);

			OfflineSportsVO sportVO = sportVOs.get(0);
			String url = sportVO.getUrl();
			String date = sportVO.getDate();
			String parameters = sportVO.getData();

			if (url != null && date != null && parameters != null) {
				uploadToServer(url, date, parameters);
			} else {
				uploadFinish(DO_NOT_ON_RESUME);
			}
		}
	}

	private void uploadToServer(String url, String date, String strData) {
		DefaultHttpClient httpClients = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);

		try {
			// Sends the stored body unchanged, as UTF-8 text labelled application/json.
			StringEntity strEntity = new StringEntity(strData, "UTF-8");
			strEntity.setContentType("application/json");
			httpPost.setEntity(strEntity);

			HttpResponse response = httpClients.execute(httpPost);
			HttpEntity entity = response.getEntity();
			resUploadToServer(entity, date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void resUploadToServer(HttpEntity httpEntity, String date) {
		try {
			InputStream in = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder str = new StringBuilder();
			String line = null;
			// Appends a newline after each response line, so only a body with no lines stays ""
			// and takes the DO_NOT_ON_RESUME branch.
			while ((line = reader.readLine()) != null) {
				str.append(line + "\n");
			}
			if (!"".equals(str.toString())) {
				JSONTokener jTokener = new JSONTokener(str.toString());
				JSONObject json = new JSONObject(jTokener);

				// A reply without a Result key throws here, and the catch below treats it as a
				// failed upload.
				String result = json.getString("Result").toString();
				if ("1".equals(result)) {
					uploadToServerSuccess(date);
				} else {
					uploadFinish(DO_NOT_ON_RESUME);
				}

			} else {
				uploadFinish(DO_NOT_ON_RESUME);
			}
		} catch (Exception e) {
			uploadFinish(DO_NOT_ON_RESUME);
		}
	}

	private void uploadToServerSuccess(String date) {
		Log.d("OfflineSportsUploader", "성공");
		OfflineHomePrefer.setHomeDashboardUpdate_true(context);
		BodykeyChallengeApp.MainData.setNeedChange(true);

		// Removes the sent data before the list is re-read; without this step, uploadCheck could
		// pick up and send the same record again.
		sportsDB.deleteOfflineSportsData(date);
		uploadCheck();
	}

	/**
	 * Each success re-enters uploadToServer, so the whole queue is sent in sequence on this one
	 * thread.
	 */
	private void uploadCheck() {
		ArrayList<OfflineSportsVO> sportVOs = getSportsVOs();

		if (sportVOs != null && sportVOs.size() > 0) {
			uploadToServer(sportVOs);
		} else {
			uploadFinish(DO_ON_RESUME);
		}
	}

	private void uploadFinish(int nextAction) {
		Message message = new Message();
		message.arg1 = nextAction;

		if (handler != null) {
			handler.sendMessage(message);
		}
	}

}
