/*
 * Chat page of the one-to-one challenge, with the message list, count label, input box and send
 * button all handed to a ClsChallengeChat. That helper is built from the assigned data's team ID
 * and the stored UID, loads all messages at creation, and handles send clicks. data must be
 * assigned before onCreateView runs.
 */
package bodykey.challenge.ui.onetoone;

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
public class OneToOne_Play_Pager_B_View extends BaseFragment {
	
	private View _view;
	public BaseActivity mBaseActivity;
	public ChallengeInfoVO data;
	
	private int mPosition = 0;
	public OneToOne_Play_Pager_B_View(){
	}
	public OneToOne_Play_Pager_B_View(int position) {
		mPosition=position;
	}
	
	private ListView listView;
	private TextView tvChatCount;
	private EditText etSendMessage;
	private Button btnSendMessage;
	
	private ClsChallengeChat mClsChallengeChat;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view	= inflater.inflate(R.layout.challenge_one_to_one_playing_pager_b, container, false);
		
		listView = (ListView)_view.findViewById(R.id.listViewChat);
		tvChatCount = (TextView)_view.findViewById(R.id.tvChatCount);
		etSendMessage = (EditText)_view.findViewById(R.id.etSendMessage);
		btnSendMessage = (Button)_view.findViewById(R.id.btnSendMessage);
		
		mClsChallengeChat = new ClsChallengeChat(
				mActivity,
				data,
				listView,
				etSendMessage,
				data.getTeamID(),
				NemoPreferManager.getMyUID(mActivity)
				);
		
		// Loading starts before the count label is attached, so the label is bound separately
		// through setChatCountTextView.
		mClsChallengeChat.requestGetChatAll();
		mClsChallengeChat.setChatCountTextView(tvChatCount);
		btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);
		
		return _view;
	}
	
	@Override
	public void onDestroy() {
		mClsChallengeChat.stopSignalClient();
		super.onDestroy();
	}
	
	@Override
	public void reload(){

	}
}
