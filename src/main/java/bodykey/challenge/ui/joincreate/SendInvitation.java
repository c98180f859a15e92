/*
 * Shows a fixed-height list of invitations above a searchable partner list whose rows can be
 * checked. onCreate inflates the layout. define then looks up the views and registers click
 * handlers, and init fills both lists, attaches their adapters and watches the search box. Each
 * edit of the search text filters the partner adapter and then resizes the partner list to the
 * filtered row count. Checked partners are tracked by SendInvitationAdapter, and tapping a row
 * toggles its checkbox, whose listener records the choice there.
 */
package bodykey.challenge.ui.joincreate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.vo.StartTeamVO;

import java.util.ArrayList;
import java.util.Locale;

public class SendInvitation extends BaseActivity implements View.OnClickListener {

	private ListView lvInvitationList;
	private StartTeamAdapter InvitationAdapter;
	
	private ListView lvPartnerList;
	private EditText etFindPartner;
	private SendInvitationAdapter PartnerAdapter;
	
	private Button btnSendInvitation;
	
	private ArrayList<StartTeamVO> alInvitationList;
	private ArrayList<StartTeamVO> alPartnerList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CommonFc.log(getClass());
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_bodykeychallengeapp_challenge_ui_joincreate_sendinvitation);
		
		// The layout must already be set here because every findViewById in define looks inside
		// it, and define must run before init, which reads the view fields define assigns.
		define();
		init();
		
	}
	
	/**
	 * Makes this activity the click handler for the header back button and the send button, and
	 * fixes the header title to the invitation title string.
	 */
	private void define(){
		/***MAIN 상단***/
		ImageView btnHeaderBack = (ImageView)findViewById(R.id.btn_common_ui_header_back);
		btnHeaderBack.setOnClickListener(this);
		TextView tvHeaderTitle = (TextView)findViewById(R.id.tv_common_ui_header_title);
		tvHeaderTitle.setText(R.string.bodykeychallengeapp_challenge_ui_joincreate_invitation_title);
		/***MAIN 상단***/
		
		/***MAIN 초청 리스트***/
		lvInvitationList = (ListView)findViewById(R.id.lv_main_ui_joincreate_invitation_send_list);
		/***MAIN 초청 리스트***/
		
		lvPartnerList = (ListView)findViewById(R.id.lv_main_ui_joincreate_invitation_find_partner_list);
		etFindPartner = (EditText)findViewById(R.id.et_main_ui_joincreate_invitation_find_partner_input);
		btnSendInvitation = (Button)findViewById(R.id.btn_main_ui_joincreate_invitation_send);
		btnSendInvitation.setOnClickListener(this);
		
	}
	
	/**
	 * Fills the invitation list with three fixed entries and the partner list with the same three
	 * names repeated eight times, 24 entries in all; init calls it first because both list setups
	 * read these fields.
	 */
	private void test_code(){
		alInvitationList = new ArrayList<StartTeamVO>();
		alInvitationList.add(new StartTeamVO("url", "1", "Alex", "15", "92"));
		alInvitationList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
		alInvitationList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
		
		alPartnerList = new ArrayList<StartTeamVO>();
		alPartnerList.add(new StartTeamVO("url", "1", "Alex", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Alex", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Alex", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Alex", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Alex", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Alex", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Alex", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Alex", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Perceptibleee", "15", "92"));
		alPartnerList.add(new StartTeamVO("url", "1", "Diversificationer", "15", "92"));
	}
	
	private void init(){
		test_code();
		
		initInvitationList();
		initPartnerList();
		
		// On each edit the adapter rebuilds its filtered list from the lowercased text, and the
		// partner list is resized afterwards because its height comes from the adapter's current
		// count.
		etFindPartner.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				String text = etFindPartner.getText().toString().toLowerCase(Locale.getDefault());
				PartnerAdapter.filter(text);
				
				setPartnerListLayout();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
			
		});
	}
	
	/**
	 * The adapter is attached before it gets data, and the view is sized from alInvitationList,
	 * which this screen never filters.
	 */
	private void initInvitationList(){
		InvitationAdapter = new StartTeamAdapter();
		lvInvitationList.setAdapter(InvitationAdapter);
		InvitationAdapter.setData(alInvitationList);
		
		setInvitationListLayout();
	}
	
	/**
	 * Sets the list's height to one 55dp row per entry: three entries at density 2.0 give 110px
	 * per row and 330px in total. The per-row pixel value is truncated before multiplying, so at
	 * density 1.5 each row counts as 82px, not 82.5. The cast requires the list's parent to be a
	 * LinearLayout.
	 */
	private void setInvitationListLayout(){
		int layoutHeight = alInvitationList.size() * getPixelFromDp(55.f);
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)lvInvitationList.getLayoutParams();
		params.height = layoutHeight;
		lvInvitationList.setLayoutParams(params);
	}
	
	
	/**
	 * Same setup as the invitation list, plus a row click handler that toggles the row's checkbox.
	 */
	private void initPartnerList(){
		PartnerAdapter = new SendInvitationAdapter();
		lvPartnerList.setAdapter(PartnerAdapter);
		PartnerAdapter.setData(alPartnerList);
		
		setPartnerListLayout();
		
		// Keeps focus on the list rows rather than on views inside them.
		lvPartnerList.setItemsCanFocus(false);
		lvPartnerList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Assumes each row's root is a LinearLayout whose first child is the checkbox;
				// flipping it fires the adapter's listener, which adds the member to or removes it
				// from the adapter's checked list.
				CheckBox check = (CheckBox)((LinearLayout)view).getChildAt(0);
				check.setChecked(!check.isChecked());
			}
			
		});
	}
	
	private void setPartnerListLayout(){
		// Uses the adapter's count rather than alPartnerList, so the height follows the filter: if
		// a search leaves 8 of the 24 rows, the list shrinks to 8 × 55dp.
		int layoutHeight = lvPartnerList.getCount() * getPixelFromDp(55.f);
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams)lvPartnerList.getLayoutParams();
		params.height = layoutHeight;
		lvPartnerList.setLayoutParams(params);
	}
	
	/**
	 * Opens JoinCreate on top of this screen.
	 */
	private void onClickInvitation(){
		Intent intent = new Intent(this, JoinCreate.class);
		startActivity(intent);
	}
	
	/**
	 * Converts dp to pixels with the display density, and the cast to int drops any fraction.
	 */
	private int getPixelFromDp(float dp){
		int pixel = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
		return pixel;
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, and the back button closes this screen.
		int id = v.getId();
		if (id == R.id.btn_common_ui_header_back) {
			finish();
		} else if (id == R.id.iv_challenge_ui_joincreate_readytostart_common_invitation) {
			onClickInvitation();
		} else if (id == R.id.btn_main_ui_joincreate_invitation_send) {
			
		}
	}

}
