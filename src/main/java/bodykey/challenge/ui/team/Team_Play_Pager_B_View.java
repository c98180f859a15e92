/*
 * Shows the team chat for the challenge in data: the message list, count label, input field and
 * send button are all handed to a ClsChallengeChat, which loads existing messages and handles
 * sending. When data is unset the layout is returned without a chat object, so the send button
 * gets no listener. The chat object lives until onDestroy, which stops its signal client.
 */
package bodykey.challenge.ui.team;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.utils.ClsChallengeChat;
import bodykey.challenge.base.vo.ChallengeInfoVO;

@SuppressLint("ValidFragment")
public class Team_Play_Pager_B_View extends BaseFragment {
    private View _view;
    private TextView tvChatCount;
    private ListView listView;
    private EditText etSendMessage;
    private Button btnSendMessage;

    private ClsChallengeChat mClsChallengeChat;
    public BaseActivity mBaseActivity;

    public ChallengeInfoVO data;

    private int mPosition = 0;


    public Team_Play_Pager_B_View() {
    }

    @SuppressLint("ValidFragment")
    public Team_Play_Pager_B_View(int position) {
        mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_team_playing_pager_b, container, false);

        listView = (ListView) _view.findViewById(R.id.listViewChat);
        tvChatCount = (TextView) _view.findViewById(R.id.tvChatCount);
        etSendMessage = (EditText) _view.findViewById(R.id.etSendMessage);
        btnSendMessage = (Button) _view.findViewById(R.id.btnSendMessage);

        // data must be assigned before the view is created; otherwise the page stays empty and
        // inert.
        if (data == null) {
            return _view;
        }
        // The chat is keyed by the team ID from data and the current user's UID from
        // NemoPreferManager.
        mClsChallengeChat = new ClsChallengeChat(mActivity, data, listView, etSendMessage, data.getTeamID(), NemoPreferManager.getMyUID(mActivity));
        mClsChallengeChat.requestGetChatAll();
        mClsChallengeChat.setChatCountTextView(tvChatCount);

        // The send listener belongs to the chat object, so messages go out with the same team ID
        // and UID given above.
        btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);


        return _view;
    }

    @Override
    public void onDestroy() {
        // mClsChallengeChat is created only in onCreateView when data is set, so it may be null here.
        if (mClsChallengeChat != null) {
            mClsChallengeChat.stopSignalClient();
        }
        super.onDestroy();
    }

    @Override
    public void reload() {
    }

}
