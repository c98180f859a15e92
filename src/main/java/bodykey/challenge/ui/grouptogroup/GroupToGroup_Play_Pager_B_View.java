/*
 * Shows a team's chat inside a pager page. When the view is created, the layout's list, count
 * label, input field and send button are handed to a ClsChallengeChat, which is built from the
 * team ID in data and the stored user ID. That object then loads every message and handles send
 * taps. It lives until onDestroy, which stops its signal client. data must be assigned before the
 * view is created, because onCreateView reads data.getTeamID() without a null check.
 */
package bodykey.challenge.ui.grouptogroup;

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
public class GroupToGroup_Play_Pager_B_View extends BaseFragment {
    /**
     * Public so the owner can set it before the fragment is attached.
     */
    public BaseActivity mBaseActivity;
    public ChallengeInfoVO data;

    private View _view;
    private int mPosition = 0;

    private ListView listView;
    private ClsChallengeChat mClsChallengeChat;
    private TextView tvChatCount;
    private EditText etSendMessage;

    private Button btnSendMessage;

    public GroupToGroup_Play_Pager_B_View() {

    }

    /**
     * The position is only stored; nothing in this fragment reads it.
     */
    public GroupToGroup_Play_Pager_B_View(int position) {
        this.mPosition = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.challenge_group_to_group_playing_pager_b, container, false);

        listView = (ListView) _view.findViewById(R.id.listViewChat);
        tvChatCount = (TextView) _view.findViewById(R.id.tvChatCount);
        etSendMessage = (EditText) _view.findViewById(R.id.etSendMessage);
        btnSendMessage = (Button) _view.findViewById(R.id.btnSendMessage);

        // mActivity comes from BaseFragment; the chat object keeps the list and input field so it
        // can fill one and read the other.
        mClsChallengeChat = new ClsChallengeChat(mActivity, data, listView,
                etSendMessage, data.getTeamID(), NemoPreferManager.getMyUID(mActivity));
        // The whole history is requested on every view creation, so recreating the view reloads
        // the chat.
        mClsChallengeChat.requestGetChatAll();
        mClsChallengeChat.setChatCountTextView(tvChatCount);

        // The listener belongs to the chat object, which reads etSendMessage itself when sending.
        btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);

        return _view;
    }




    @Override
    public void onDestroy() {
        // mClsChallengeChat is only assigned in onCreateView, so this relies on the view having
        // been created at least once.
        mClsChallengeChat.stopSignalClient();
        super.onDestroy();
    }


    @Override
    public void reload() {
    }



}
