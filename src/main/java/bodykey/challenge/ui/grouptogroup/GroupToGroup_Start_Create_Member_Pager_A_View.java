/*
 * Shows one ChallengeInfoVO's invitations. onCreateView takes the invitation list from data, hands
 * it to ChallengeGroupToGroupStartCreateMemberAdapter for the expandable rows, and formats its
 * size into the header. Everything is built once per view, and reload() does nothing, so changes
 * to data appear only when the view is created again.
 */
package bodykey.challenge.ui.grouptogroup;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import bodykey.challenge.R;
import bodykey.challenge.base.activity.BaseActivity;
import bodykey.challenge.base.fragment.BaseFragment;
import bodykey.challenge.base.vo.ChallengeInfoVO;
import bodykey.challenge.base.vo.InvitationVO;

import java.util.ArrayList;

/**
 * First tab of the group member screen: the groups in data's invitation list, each expandable to
 * its members, with the number of received invitations above. data must be set by the host before
 * the view is created.
 */
@SuppressLint("ValidFragment")
public class GroupToGroup_Start_Create_Member_Pager_A_View extends BaseFragment {
    public BaseActivity mBaseActivity;
    /**
     * The host assigns this after construction. It is not kept in the arguments, so a page the
     * system recreates with the empty constructor has data null.
     */
    public ChallengeInfoVO data;

    private View _view;
    private TextView tv_info;
    private TextView tvInvitationNo;
    private ExpandableListView lvInvitation;
    private ChallengeGroupToGroupStartCreateMemberAdapter mInvitationAdapter;
    private ArrayList<InvitationVO> invitationList;
    /**
     * Tab index passed by the host's constructor call. It is 0 when the no-argument constructor is
     * used.
     */
    private int mPosition = 0;

    public GroupToGroup_Start_Create_Member_Pager_A_View() {

    }

    /**
     * This non-default constructor is why the ValidFragment lint is suppressed. The system only
     * uses the empty one when it recreates the page.
     */
    public GroupToGroup_Start_Create_Member_Pager_A_View(int position) {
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
        _view = inflater.inflate(R.layout.group_to_group_start_create_member_pager_a_view, container, false);

        // data and its invitation list must both be non-null here. The adapter and the header
        // count read this same list.
        invitationList = data.getInvitationList();

        tv_info = (TextView) _view.findViewById(R.id.tv_info);
        lvInvitation = (ExpandableListView) _view.findViewById(R.id.lvInvitation);
        tvInvitationNo = (TextView) _view.findViewById(R.id.tvInvitationNo);
        // mActivity, set in onAttach, is the adapter's context. onCreateView always runs after
        // attach.
        mInvitationAdapter = new ChallengeGroupToGroupStartCreateMemberAdapter(mActivity, invitationList);
        lvInvitation.setAdapter(mInvitationAdapter);
        // When the adapter has no groups, the list hides and tvInvitationNo shows instead.
        lvInvitation.setEmptyView(tvInvitationNo);

        // The string resource needs one integer placeholder. For example, with 3 invitations the
        // placeholder becomes 3.
        tv_info.setText(String.format(getString(R.string.bodykeychallengeapp_challenge_ui_group_to_group_start_received_invitation), invitationList.size()));

        return _view;
    }

    @Override
    public void reload() {

    }
}
