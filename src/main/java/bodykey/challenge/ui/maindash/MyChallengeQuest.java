/*
 * Mutable record of one quest; the constructor sets the title and done flag and leaves quest_type
 * null.
 */
package bodykey.challenge.ui.maindash;

public class MyChallengeQuest {
	public String quest_title;
	public String quest_type;
	public boolean quest_perform = false;
	
	public MyChallengeQuest(String title, boolean quest_perform) {
		this.quest_title = title;
		this.quest_perform = quest_perform;
	}
}
