/*
 * Uploads InBody records queued in the local database. run first starts an OfflineSportsUploader
 * thread, then reads the queue and posts the first record that has a url, date and data. The reply
 * is handled on the main thread; a Result of "1" deletes that record by its date and re-reads the
 * database to send the next one, so records go out one after another. Each successful upload also
 * raises the home dashboard update flags.
 */
package bodykey.base.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import bodykey.base.database.OfflineInBodyDB;
import bodykey.base.interfaces.OfflineInBodyVO;
import bodykey.base.network.InbodyMainUrl;
import bodykey.base.network.InbodyResponseCode;
import bodykey.challenge.challenge.BodykeyChallengeApp;
import bodykey.exercise.ui.offline.OfflineSportsUploader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker thread that uploads queued offline InBody records one at a time, always taking the first
 * record the DB returns. It also starts the upload of the offline sports queue.
 */
public class OfflineInBodyUploader extends Thread {

    /**
     * Kept for the database, preference and sports-uploader calls, some of which run later from
     * the main-thread handler.
     */
    private Context context;

    private OfflineInBodyDB inbodyDB;

    public OfflineInBodyUploader(Context context) {
        this.context = context;
        inbodyDB = new OfflineInBodyDB(context);
    }

    @Override
    public void run() {
        Log.d("OfflineInBodyUploader",
                "============================RUN============================");
        // The sports upload runs on its own thread, concurrently with the InBody upload below.
        new OfflineSportsUploader(context, null).start();
        // Only the first request is started from this thread; later ones are started from the
        // main-thread handler after each success.
        uploadToServer(getInBodyVOs());
    }

    private ArrayList<OfflineInBodyVO> getInBodyVOs() {
        return inbodyDB.getInBodyDataList();
    }

    private void uploadToServer(ArrayList<OfflineInBodyVO> inbodyVOs) {
        if (inbodyVOs != null && inbodyVOs.size() > 0) {
            // The InBody update flag is raised once the queue is found non-empty, before any
            // upload has succeeded.
            OfflineInbodyPrefer.setInBodyDataUpdate_true(context);

            OfflineInBodyVO inbodyVO = inbodyVOs.get(0);
            String url = inbodyVO.getUrl();
            String date = inbodyVO.getDate();
            JSONObject input = inbodyVO.getDataByJSONObject();

            // A record missing url, date or data is not sent. It stays in the DB, and this run
            // goes on with the records after it.
            if (url != null && date != null && input != null) {
                uploadToServer(url, date, input);
            } else {
                // Each skipped record adds one level of recursion over the shrinking in-memory
                // list.
                inbodyVOs.remove(0);
                uploadToServer(inbodyVOs);
            }
        }
    }

    private void uploadToServer(final String url, final String date,
            final JSONObject input) {
        InbodyMainUrl.OfflineInBodyUploader(
                url,
                new Handler(Looper.getMainLooper()) {

                    @Override
                    public void handleMessage(Message msg) {
                        InbodyResponseCode response = (InbodyResponseCode) msg.obj;

                        // A failed response is not retried; the record stays queued for a later
                        // run.
                        if (response.isSuccess()) {
                            // On success the response data is cast to a StringBuilder holding the
                            // JSON reply text.
                            StringBuilder stringBuilder = (StringBuilder) response
                                    .getData();

                            try {
                                JSONObject jObj = new JSONObject(
                                        stringBuilder.toString());
                                uploadToServerSuccess(jObj, date);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, input);
    }

    private void uploadToServerSuccess(JSONObject json, String date) {
        if (json != null) {

            try {
                // A missing Result makes get throw JSONException, which is logged, and the record
                // stays queued.
                String result = json.get("Result").toString();
                if ("1".equals(result)) {
                    Log.d("OfflineInBodyUploader", "upload 성공");
                    // The record's date serves as the key for deleting it from the DB.
                    inbodyDB.deleteOfflineInBodyData(date);
                    // Re-reading the DB picks up the next queued record; the flags below are set
                    // after that next request has been started.
                    uploadToServer(inbodyDB.getInBodyDataList());

                    OfflineHomePrefer.setHomeDashboardUpdate_true(context);
                    BodykeyChallengeApp.MainData.setNeedChange(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


}
