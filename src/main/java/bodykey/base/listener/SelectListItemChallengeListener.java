/*
 * Callback reporting accept or reject for the list item at a position.
 */
package bodykey.base.listener;

public interface SelectListItemChallengeListener {
	public void onSelectAccept(int position);

	public void onSelectReject(int position);
}
