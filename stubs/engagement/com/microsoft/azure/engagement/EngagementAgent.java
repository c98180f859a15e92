// Stand-in for the analytics SDK (not served): see the class comment.
package com.microsoft.azure.engagement;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's agent (the SDK is not served): writes the events it is given
 * to the log and sends nothing.
 */
public class EngagementAgent {
    private static final EngagementAgent INSTANCE = new EngagementAgent();

    public static EngagementAgent getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Empty here, unlike the real agent, which initializes itself with this configuration.
     */
    public void init(EngagementConfiguration configuration) {
    }

    public void sendEvent(String eventName, Bundle extras) {
        Log.d("EngagementAgent", "event " + eventName);
    }
}
