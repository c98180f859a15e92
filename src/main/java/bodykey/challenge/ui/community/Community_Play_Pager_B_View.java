/*
 * Hosts a challenge team's chat page. Once the layout is inflated, a ClsChallengeChat built from
 * data's team ID and the stored user ID loads the full chat history, is given the count label and
 * handles the send button. The public data field must be assigned before the view is created, and
 * onDestroy stops the chat's signal client before the fragment is torn down.
 */
package bodykey.challenge.ui.community;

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
public class Community_Play_Pager_B_View extends BaseFragment{
	private View _view;
	public ChallengeInfoVO data;
	public BaseActivity mBaseActivity;

	private int mPosition = 0;
    private ClsChallengeChat mClsChallengeChat;
    
    private ListView listView;
    private TextView tvChatCount;
    private EditText etSendMessage;
    private Button btnSendMessage;

    public Community_Play_Pager_B_View() {
	}
	public Community_Play_Pager_B_View(int position) {
		this.mPosition = position;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view =inflater.inflate(R.layout.challenge_community_playing_pager_b, container, false);
		
		listView = (ListView) _view.findViewById(R.id.listViewChat);
		tvChatCount = (TextView) _view.findViewById(R.id.tvChatCount);
		etSendMessage = (EditText) _view.findViewById(R.id.etSendMessage);
		btnSendMessage = (Button) _view.findViewById(R.id.btnSendMessage);
		
		// Everything the chat object works with is passed in here: the list view, the input field,
		// data's team ID and the stored user ID.
		mClsChallengeChat = new ClsChallengeChat(mActivity, data, listView, etSendMessage, data.getTeamID(), NemoPreferManager.getMyUID(mActivity));
		mClsChallengeChat.requestGetChatAll();
		mClsChallengeChat.setChatCountTextView(tvChatCount);
		btnSendMessage.setOnClickListener(mClsChallengeChat.onClickListenerbtnSendMessage);
		
		return _view;
	}	
	
	@Override
	public void reload() {
		
	}
    
    @Override
    public void onDestroy() {
		// Stops the signal client before super.onDestroy. This relies on onCreateView having run,
		// since mClsChallengeChat is only created there.
		mClsChallengeChat.stopSignalClient();
		super.onDestroy();
	}
}
