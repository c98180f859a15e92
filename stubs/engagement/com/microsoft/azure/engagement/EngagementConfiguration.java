// Stand-in for the analytics SDK (not served): see the class comment.
package com.microsoft.azure.engagement;

/**
 * Stand-in for the analytics SDK's configuration (the SDK is not served): keeps the connection
 * string, which nothing uses.
 */
public class EngagementConfiguration {
    private String connectionString;

    public void setConnectionString(String connectionString) {
        this.connectionString = connectionString;
    }
}
