/*
 * Team display data filled in by the constructor and exposed through public fields; only name also
 * has a getter and setter.
 */
package bodykey.challenge.base.vo;

public class StartTeamVO {
	public String name = "";
	public String email = "";
	public String phonNumber = "";
	public String symbolUrl;
	public String level, victoryNumber, pinInfo;

	/**
	 * The constructor sets every field except email and phonNumber, which keep their "" defaults.
	 */
	public StartTeamVO(String str_url,String str_level, String str_name, String str_victoryNumber, String str_pinInfo) {
		symbolUrl = str_url;
		level = str_level;
		name = str_name;
		victoryNumber = str_victoryNumber;
		pinInfo = str_pinInfo;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
