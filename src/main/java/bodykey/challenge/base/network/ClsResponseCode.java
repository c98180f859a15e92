package bodykey.challenge.base.network;

import bodykey.base.network.InbodyResponseCode;

/**
 * The outcome of one ClsServerRequest, handed to the caller's Handler as Message.obj: the same
 * fields as InbodyResponseCode.
 */
public class ClsResponseCode extends InbodyResponseCode {
}
