/*
 * Subclass of BodykeyChallengeApp with no members of its own, so it behaves exactly like its
 * parent.
 */
package bodykey.challenge;

import bodykey.challenge.challenge.BodykeyChallengeApp;

public class BodykeyChallengeApp3 extends BodykeyChallengeApp {

}
