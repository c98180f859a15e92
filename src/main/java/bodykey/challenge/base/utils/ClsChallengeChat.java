/*
 * Runs one chat room screen: it shows the room's messages, sends new ones and keeps a count label
 * up to date. The constructor ties a ChatAdapter to the list mListChat and then connects to
 * SignalR in a set order: initialize, start and wait, register the receive handler, then join the
 * room. Earlier messages come from requestGetChatAll over HTTP. Live messages come from the
 * HubMessageReceiver callback. Both only append to mListChat. stopSignalClient ends the hub
 * connection.
 */
package bodykey.challenge.base.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bodykey.base.common.CommonErrorCode;
import bodykey.base.common.CommonFc;
import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.network.ClsMainUrl;
import bodykey.challenge.base.network.ClsResponseCode;
import bodykey.challenge.base.vo.ChallengeChatVO;
import bodykey.challenge.base.vo.ChallengeInfoVO;

import com.google.gson.Gson;

import java.util.ArrayList;

import microsoft.aspnet.signalr.client.SignalRFuture;
import microsoft.aspnet.signalr.client.hubs.SubscriptionHandler1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClsChallengeChat {
    private BaseActivity mActivity;
    private ChallengeInfoVO mChallengeInfo;
    ListView listView;
    EditText etSendMessage;
    TextView tvChatCount;

    private SignalRClient mSignalClient;
    private String mRoomID = "", mUID = "";
    private ArrayList<ChallengeChatVO> mListChat;
    private ChatAdapter m_chatAdapter;

    public ClsChallengeChat(BaseActivity activity, ChallengeInfoVO challengeInfo, ListView listview, EditText etsendmessage, String roomid, String uid) {
        this.mActivity = activity;
        this.mChallengeInfo = challengeInfo;
        this.listView = listview;
        this.etSendMessage = etsendmessage;
        this.mRoomID = roomid;
        this.mUID = uid;

        mListChat = new ArrayList<>();
        // The adapter keeps this list by reference, so later appends need only a notify.
        // GetChatAllSuccess still builds a new adapter over the same list.
        m_chatAdapter = new ChatAdapter(mActivity, mListChat, mChallengeInfo);
        listview.setAdapter(m_chatAdapter);

        mSignalClient = new SignalRClient();
        // Runs from the constructor, so building this object tries to connect right away.
        // Connection errors are caught inside and shown as a toast.
        connectionToServer();
    }

    public void setChatCountTextView(TextView tvchatcount) {
        this.tvChatCount = tvchatcount;
        setChatCount();
    }

    /**
     * The label changes only when there is at least one message, so for an empty list any earlier
     * text stays.
     */
    private void setChatCount() {
        if (tvChatCount != null && m_chatAdapter != null && m_chatAdapter.getCount() > 0)
            tvChatCount.setText("(" + m_chatAdapter.getCount() + ")");
    }

    public void requestGetChatAll() {

        CommonFc.loadingDialogOpen(mActivity);

        JSONObject input = new JSONObject();
        try {
            input.putOpt("RoomID", mRoomID);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        ClsMainUrl.GetChatAll(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CommonFc.loadingDialogClose();
                // The handler assumes msg.obj is always a ClsResponseCode; on failure only a toast
                // is shown.
                ClsResponseCode response = (ClsResponseCode) msg.obj;

                if (response.isSuccess()) {
                    GetChatAllSuccess(response);
                } else {
                    Toast.makeText(mActivity, "Failed to connect to server", Toast.LENGTH_LONG).show();
                }
            }
        }, input);
    }

    private void GetChatAllSuccess(ClsResponseCode response) {

        // The response body is a StringBuilder holding a JSON envelope with IsSuccess, Data and
        // ErrorMsg. getString throws JSONException if any of them is missing, and that ends the
        // method through the catch.
        StringBuilder stringBuilder = (StringBuilder) response.getData();

        try {
            JSONObject jObj = new JSONObject(stringBuilder.toString());

            String isSuccess = jObj.getString("IsSuccess");
            String data = jObj.getString("Data");
            String errorMsg = jObj.getString("ErrorMsg");

            CommonFc.log(stringBuilder.toString());

            // IsSuccess is compared as text, so both the string "true" and the boolean true from
            // getString match.
            if ("true".equals(isSuccess)) {

                // Data is itself a JSON array sent as a string. Each element is turned into a
                // ChallengeChatVO by Gson and appended after any messages already in the list.
                JSONArray jArr = new JSONArray(data);

                for (int i = 0; i < jArr.length(); i++) {
                    Gson gson = new Gson();
                    ChallengeChatVO chatVO = gson.fromJson(jArr.get(i).toString(), ChallengeChatVO.class);
                    mListChat.add(chatVO);
                }

                m_chatAdapter = new ChatAdapter(mActivity, mListChat, mChallengeInfo);
                listView.setAdapter(m_chatAdapter);
                // Jumps to the newest message, the last index.
                listView.setSelection(m_chatAdapter.getCount() - 1);

                setChatCount();
            } else {
                CommonErrorCode.errorPopup(mActivity, errorMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sent message is not added to mListChat here. The list grows only from the history load
     * and the hub callback.
     */
    public View.OnClickListener onClickListenerbtnSendMessage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String strSendMessage = etSendMessage.getText().toString();

            if (!strSendMessage.isEmpty()) {
                ChallengeChatVO chat = new ChallengeChatVO();
                chat.setMessage(strSendMessage);
                chat.setRoomID(mRoomID);
                // The sender UID is read from preferences, not from the mUID passed to the
                // constructor.
                chat.setUID(NemoPreferManager.getMyUID(mActivity));

                if (mSignalClient != null)
                    mSignalClient.sendMessage(chat);

                etSendMessage.setText("");
            }
        }
    };

    private void connectionToServer() {
        try {
            String strUserID = mUID;
            String strRoomID = mRoomID;

            mSignalClient.initialize(strRoomID, strUserID);

            SignalRFuture<Void> awaitConnection = mSignalClient.mConnection.start();

            // Blocks until the connection has started. A failed start throws from get() and lands
            // in the catch below.
            awaitConnection.get();

            // The handler is registered before joining, so messages broadcast right after the join
            // are not missed.
            prepareGetMessage();

            mSignalClient.JoinChatRoom(strUserID, strRoomID);

        } catch (Exception e) {
            Toast.makeText(mActivity, "Failed to connect to chat server", Toast.LENGTH_LONG).show();
            Log.d("SignalR", "Failed to connect to server");
        }
    }

    private void prepareGetMessage() {

        // The event name must match the hub method name used on the server. Payloads are mapped to
        // ChallengeChatVO.
        mSignalClient.mHub.on("HubMessageReceiver", new SubscriptionHandler1<ChallengeChatVO>() {
            @Override
            public void run(final ChallengeChatVO msg) {
                // The update is posted to the UI thread because the list, adapter and ListView are
                // changed here.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("SignalR", "RoomID - " + msg.getRoomID() + ", Message - " + msg.getMessage() + ", MessageSendTime - " + msg.getMessageSendTime() + ", UID - " + msg.getUID());
                        try {
                            mListChat.add(msg);
                            m_chatAdapter.notifyDataSetChanged();
                            listView.setSelection(m_chatAdapter.getCount() - 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setChatCount();
                    }
                });
            }
        }, ChallengeChatVO.class);
    }

    public void stopSignalClient() {
        // Only mConnection is checked; mSignalClient is always set in the constructor.
        if (mSignalClient.mConnection != null) {
            mSignalClient.mConnection.stop();
        }
    }
}
