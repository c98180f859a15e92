/*
 * Holds one guide row: the drawable resource id for its icon and the key text shown beside it.
 */
package bodykey.main.ui.level;

public class LevelGuideVO {

	private int iconImage;
	private String key;
	
	public int getIconImage() {
		return iconImage;
	}
	public void setIconImage(int iconImage) {
		this.iconImage = iconImage;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	
}
