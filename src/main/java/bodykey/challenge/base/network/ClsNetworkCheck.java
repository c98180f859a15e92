/*
 * Delegates the connectivity check to InbodyNetworkCheck. Challenge screens call it before sending
 * a request and send nothing when it returns false.
 */
package bodykey.challenge.base.network;

import bodykey.base.network.InbodyNetworkCheck;

/**
 * Whether the device has a connected network; the same check as InbodyNetworkCheck.
 */
public class ClsNetworkCheck {
    public static boolean isConnectable() {
        return InbodyNetworkCheck.isConnectable();
    }
}
