/*
 * Shows the user's notices in a list, fetched from the server for the notice type picked in a
 * spinner, and lets each row be opened or deleted. Picking a spinner entry maps its position to a
 * code from a string array and calls getNotificationData, whose handler parses the reply and
 * installs a fresh adapter over the parsed list. The activity and its adapter hold the same list
 * object, so a row removed by a delete also leaves the list that the item click handler indexes.
 * Deletes start from the adapter's row button, which calls DeleteNoticeData on this activity.
 */
package bodykey.main.ui.notification;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.base.interfaces.ChallengeNoticeVO;
import bodykey.bodykey.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsNetworkCheck;
import bodykey.challenge.base.network.ClsResponseCode;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 알림
 */
public class Notification  extends BaseActivity implements View.OnClickListener
{
    private ListView notiList;
    private NotificationAdapter notiAdapter;
    private ArrayList<ChallengeNoticeVO> notificationData=null;
    private TextView tvNoData;

    private Spinner spNotificationType;
    private String selectType = "ALL";
    /**
     * Codes parallel to the spinner entries: picking position 2 sends notificationCode[2] as
     * NoticeType, so this array must follow the spinner's entry order.
     */
    private String [] notificationCode;

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        CommonFc.log(getClass());
        super.onCreate(savedInstanceState);
        setContentView ( R.layout.layout_bodykeychallengeapp_challenge_ui_notification_notification );

        this.setTitle();
        setLayout();
        // init must have filled notificationCode before any spinner selection callback reads it by
        // position.
        init();
    }

    /**
     * 레이아웃 설정
     */
    private void setLayout(){
        notiList = (ListView)findViewById(R.id.lv_challenge_ui_notification_list);
        tvNoData = (TextView)findViewById(R.id.tvNoData);
        notiList.setEmptyView(tvNoData);

        spNotificationType = (Spinner)findViewById(R.id.spNotificationType);
        // The spinner also reports its initial selection, so this listener performs the first load
        // as well as every later reload.
        spNotificationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectType = notificationCode[position];
                getNotificationData();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button btnShowMore = (Button)findViewById(R.id.btn_challenge_ui_notification_show_more);
        btnShowMore.setOnClickListener(this);
    }

    private void init(){
        notificationCode = getResources().getStringArray(bodykey.base.R.array.notification_code_array);
    }

    /**
     * Sends the stored UID and the selected NoticeType; without a connection it does nothing and
     * shows no message.
     */
    private void getNotificationData(){
        // notificationData is left as is until a successful reply replaces it together with the
        // adapter, so click positions keep matching the rows on screen.
        if ( ClsNetworkCheck.isConnectable() ){
            CommonFc.loadingDialogOpen(mContext);
            JSONObject input = new JSONObject();

            try {
                input.putOpt("UID",NemoPreferManager.getMyUID(mContext));
                input.putOpt("NoticeType",selectType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ClsMainUrl.GetNoticeList(new Handler(){
                @Override
                public void handleMessage ( Message msg ) {
                    // The dialog is closed before the outcome is checked, so it also goes away on
                    // a failed reply, which shows nothing else.
                    CommonFc.loadingDialogClose();
                    ClsResponseCode response = (ClsResponseCode)msg.obj;
                    if ( response.isSuccess() ){
                        NotificationResponseSuccess(response);
                    }
                }
            }, input );
        }
    }

    /**
     * The body is JSON with IsSuccess, Data and ErrorMsg keys, each read with getString, so a
     * missing key throws and the catch below only logs it. Data holds a JSON array string that
     * Gson turns into ChallengeNoticeVO objects.
     */
    private void NotificationResponseSuccess(ClsResponseCode response){
        StringBuilder stringBuilder = (StringBuilder)response.getData();
        try {
            final JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ( "true".equals(isSuccess) ){
                Gson gson = new Gson();
                notificationData = gson.fromJson(data, new TypeToken<ArrayList<ChallengeNoticeVO>>(){}.getType());

                // A new adapter is built on each successful load, and setData keeps
                // notificationData itself rather than a copy, which is what lets deletes through
                // the adapter shrink this list too.
                notiAdapter = new NotificationAdapter();
                notiList.setAdapter(notiAdapter);
                notiAdapter.setData(notificationData);
                notiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick ( AdapterView < ? > adapterView, View view, int i, long l ) {
                        ChallengeNoticeVO noticeVO = notificationData.get(i);

                        // Community, group and one-to-one notices are handed back to the calling
                        // screen: the type goes out as the MODE extra with RESULT_OK and this
                        // screen closes.
                        if("COMMUNITY".equals(noticeVO.getNoticeType())|| "GROUP".equals(noticeVO.getNoticeType()) ||"ONE".equals(noticeVO.getNoticeType())){
                            Intent mIntent = new Intent();
                            mIntent.putExtra("MODE",noticeVO.getNoticeType());
                            setResult(RESULT_OK,mIntent);
                            finish();
                        }
                        else if(!"".equals(noticeVO.getLink())){
                            // Starting the view intent fails when no app handles the URI; the
                            // exception is logged and the tap has no effect.
                            try {
                                CommonFc.log("Notification URL : "+noticeVO.getLink());
                                Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(noticeVO.getLink()));
                                startActivity(mIntent);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }

                });
            }else{
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the adapter's delete button with the row's notice ID, which the reply handler
     * keeps so it can remove that row.
     */
    public void DeleteNoticeData(final String notiID){
        if ( ClsNetworkCheck.isConnectable() ){
            loadingDialogOpen();
            ClsMainUrl.DeleteNotice (new Handler(){
                @Override
                public void handleMessage ( Message msg ) {
                    loadingDialogClose();
                    ClsResponseCode response = (ClsResponseCode)msg.obj;
                    if ( response.isSuccess() ){
                        DeleteNoticeResponseSuccess(response, notiID);
                    }
                }
            }, notiID );
        }
    }

    private void DeleteNoticeResponseSuccess(ClsResponseCode response, String notiID){
        StringBuilder stringBuilder = (StringBuilder)response.getData();
        try {
            final JSONObject jObj = new JSONObject(stringBuilder.toString());
            String isSuccess = jObj.getString("IsSuccess");
            // The Data value is unused, but reading it sends a reply lacking that key into the
            // catch, so no row is removed.
            jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            if ( "true".equals(isSuccess) ){
                // Removes the row from the adapter's list, which is also notificationData, so
                // later taps stay aligned with the rows.
                notiAdapter.setDelete(notiID);
            }else{
                CommonErrorCode.errorPopup(mContext, errorMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick ( View v ) {
        // Only the header back button is acted on; any other view id is ignored.
        if (v.getId() == bodykey.base.R.id.btn_common_ui_header_back){
            finish();
        }
    }
}
