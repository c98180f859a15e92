/*
 * Shows the chat for a single-player challenge, handing list loading, input and sending to one
 * ClsChallengeChat built per created view. data must be set before the view is created, since it
 * is passed into that helper.
 */
package bodykey.challenge.ui.single;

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
public class Single_Play_Pager_B_View extends BaseFragment {

	private View _view;
	private ListView listView;
	private TextView tvChatCount;
	private EditText etSendMessage;
	private Button btnSendMessage;
	public ChallengeInfoVO data;

	public BaseActivity mBaseActivity;
	private int mPosition = 0;
	private ClsChallengeChat mClsChallengeChat;

	public Single_Play_Pager_B_View() {}

	public Single_Play_Pager_B_View(int position) {
		mPosition = position;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.challenge_single_playing_pager_b, container, false);

		listView = (ListView) _view.findViewById(R.id.listViewChat);
		tvChatCount = (TextView) _view.findViewById(R.id.tvChatCount);
		etSendMessage = (EditText) _view.findViewById(R.id.etSendMessage);
		btnSendMessage = (Button) _view.findViewById(R.id.btnSendMessage);
		// The same UID from preferences is passed for both user arguments.
		mClsChallengeChat = new ClsChallengeChat(mActivity, data, listView, etSendMessage, NemoPreferManager.getMyUID(mActivity), NemoPreferManager.getMyUID(mActivity));
		// Loads all messages first; the count label and send listener are attached afterwards.
		mClsChallengeChat.requestGetChatAll();
		mClsChallengeChat.setChatCountTextView(tvChatCount);
		btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);

		return _view;
	}

	@Override
	public void onDestroy() {
		// Stops the chat's signal client before the fragment is torn down. This relies on
		// onCreateView having run, since mClsChallengeChat is only assigned there.
		mClsChallengeChat.stopSignalClient();
		super.onDestroy();
	}
}
