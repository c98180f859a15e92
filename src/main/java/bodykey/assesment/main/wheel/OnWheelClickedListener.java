package bodykey.assesment.main.wheel;

/**
 * Wheel clicked listener interface.
 * <p>The onItemClicked() method is called whenever a wheel item is clicked
 */
public interface OnWheelClickedListener {
	/**
	 * itemIndex is the adapter index of the clicked item.
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
