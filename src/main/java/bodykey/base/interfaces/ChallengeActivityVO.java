/*
 * Holds no state; the fixed serialVersionUID keeps its serialized form matching across builds of
 * this class.
 */
package bodykey.base.interfaces;

import java.io.Serializable;

/**
 * One entry of a challenge day's activity list (ChallengeDailyVO.ActivityList); nothing reads its
 * fields.
 */
public class ChallengeActivityVO implements Serializable {
    private static final long serialVersionUID = 1L;
}
