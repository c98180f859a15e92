/*
 * Adds nothing to BodykeyChallengeApp; every behavior comes from that parent class.
 */
package bodykey.main;

import bodykey.challenge.challenge.BodykeyChallengeApp;

public class BodykeyChallengeApp2 extends BodykeyChallengeApp {
}
