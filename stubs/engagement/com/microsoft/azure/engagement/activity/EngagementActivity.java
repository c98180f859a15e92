// Stand-in for the analytics SDK (not served): see the class comment.
package com.microsoft.azure.engagement.activity;

import android.app.Activity;

/**
 * Stand-in for the analytics SDK's base activity (the SDK is not served): adds nothing to
 * Activity.
 */
public class EngagementActivity extends Activity {
}
