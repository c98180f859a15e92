/*
 * Common parent for the challenge tab pages. Subclasses read mActivity from onCreateView on and
 * override reload() when selecting the tab should do something.
 */
package bodykey.challenge.base.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import bodykey.challenge.base.activity.BaseActivity;

/**
 * Base of the challenge tab pages shown in the hosts' view pagers. It keeps the hosting
 * BaseActivity in mActivity once attached, and gives every page a reload() hook that the host
 * calls when the page is selected.
 */
public class BaseFragment extends Fragment {

    /**
     * The activity this page is attached to. Set in onAttach, so it is usable from onCreate on.
     */
    public BaseActivity mActivity;

    public BaseFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the page is attached to an activity that is not a
        // BaseActivity, so these pages can only be hosted by one.
        mActivity = (BaseActivity) context;
    }

    /**
     * Called by the host when this page becomes the selected tab. Does nothing unless a page
     * overrides it.
     */
    public void reload() {
    }
}
