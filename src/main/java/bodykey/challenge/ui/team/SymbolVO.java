/*
 * Holds one selectable symbol: its drawable resource id and whether it is the current checked
 * pick.
 */
package bodykey.challenge.ui.team;

public class SymbolVO {

	private int imageIdl;
	private boolean isCheck = false;

	public int getImageIdl() {
		return imageIdl;
	}

	public void setImageIdl(int imageIdl) {
		this.imageIdl = imageIdl;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
}
