// Stand-in for the analytics SDK (not served): see the class comment.
package com.microsoft.azure.engagement.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the analytics SDK's base fragment activity (the SDK is not served): adds nothing
 * to the support FragmentActivity.
 */
public class EngagementFragmentActivity extends FragmentActivity {
}
