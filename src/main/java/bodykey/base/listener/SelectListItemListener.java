/*
 * Callback for a selected item, given by code string or position.
 */
package bodykey.base.listener;

public interface SelectListItemListener {
	public void onSelectItem(String dashboardCode);

	public void onSelectItem(int position);
}
