/*
 * Callback through which a component reports a fragment change by title.
 */
package bodykey.base.listener;

public interface SelectFragmentListener {
	public void onChangeFragment(String title);
}
