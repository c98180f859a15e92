/*
 * Static helpers that set the common header by the runtime simple class name. setTitle does for a
 * passed Activity what BaseActivity.setTitle does for itself, while inFragment only logs the name.
 */
package bodykey.challenge.base.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bodykey.base.displaylog.OnScreenLog;
import bodykey.challenge.R;

public class BaseSetTitle {

    /**
     * set title Activity using
     */
    public static void setTitle(final Activity mActivity) {
        String s     = mActivity.getClass().getSimpleName();
        OnScreenLog.log(null, "" + s);
        // Database-download and alarm activities are skipped, so they need no header views. Every
        // other activity must contain both views, and an unmatched name keeps the layout's title
        // but still gets a back handler that finishes the passed activity.
        if("DBdownloadActivity".equals(s) || "AlarmFoodActivity".equals(s) || "AlarmFoodSetActivity".equals(s) || "AlarmInLabActivity".equals(s) ||"AlarmInLabRemindActivity".equals(s)) {
        }else {
           TextView title      = (TextView)mActivity.findViewById(R.id.tv_common_ui_header_title);
           ImageView back      = (ImageView)mActivity.findViewById(R.id.btn_common_ui_header_back);
           if ("SettingsEquipmentMainActivity".equals(s)) {
               title.setText(mActivity.getResources().getString(R.string.settingsEquipment));
           }
           else if ("SettingsEquipmentStep2Activity".equals(s)) {
               title.setText(mActivity.getResources().getString(R.string.settingsEquipment));
           }
           back.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   mActivity.finish();
               }
           });
        }
    }

    /**
     * set title Fragment using
     */
    public static void inFragment(Fragment mFragment) {
        String s     = mFragment.getClass().getSimpleName();
        OnScreenLog.log(null, "" + s);
        // None of these name branches contains statements, so the log call above is the method's
        // only effect.
        if ("MainDashChallengeFragment".equals(s)) {

        }else if ("MainDashCommunityFragment".equals(s)) {

        }else if ("MainDashFragment".equals(s)) {

        }else if ("MainDashGroupToGroupFragment".equals(s)) {

        }else if ("MainDashOneToOneFragment".equals(s)) {

        }else if ("MainDashSingleFragment".equals(s)) {

        }else if ("MainDashTeamFragment".equals(s)) {

        }

    }


}
