/*
 * Vertical picker drawn by hand: the row views live in a LinearLayout that is never attached to
 * the window, so this view measures it, lays it out and draws it through a translated canvas.
 * Touch goes through a GestureDetector. Drags move scrollingOffset directly. Flings and the
 * closing snap run a Scroller, which computeScroll turns into doScroll deltas. doScroll swaps
 * currentItem whenever the offset passes half a row and then calls rebuildItems. When motion ends,
 * justify animates the offset to zero and finishScrolling tells the listeners. Adapter changes
 * reach the wheel through dataObserver.
 */
package bodykey.assesment.main.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker: shows five items from its WheelViewAdapter with the current one in a
 * highlighted middle row. Dragging or flinging scrolls the items; when the motion stops the
 * wheel settles on the nearest item and tells its OnWheelScrollListeners. Unless cyclic, the
 * wheel stops at the first and the last item.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;
	/**
	 * Bounds for a fling's Y, wide enough that a fling is stopped by doScroll at the ends, not by
	 * the Scroller.
	 */
	private static final int MAX_FLING = Integer.MAX_VALUE / 2;

	private static final int CENTER_COLOR = 0x1A000000;
	private static final int LINE_COLOR = 0x66000000;
	private static final int SHADE_COLOR = 0xEEFFFFFF;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	/**
	 * When cyclic, indices wrap, so the row after the last item shows item 0.
	 */
	private boolean isCyclic = false;

	// Item views for the visible rows plus one above and one below, drawn into this view
	private LinearLayout itemsLayout;
	private int itemHeight = 0;

	// Pixels the items are moved down from the rest position of currentItem
	private int scrollingOffset = 0;
	/**
	 * Fraction of a pixel from drags not yet applied; for example, moves of 2.6 and 0.6 give
	 * deltas of 2 and then 3.
	 */
	private float scrollRemainder = 0;
	/**
	 * True from startScrolling until finishScrolling; this pairs each onScrollingStarted with
	 * exactly one onScrollingFinished.
	 */
	private boolean isScrollingPerformed = false;
	private boolean isTouching = false;
	/**
	 * True while the Scroller is running a justify animation rather than a fling.
	 */
	private boolean justifying = false;
	/**
	 * Last Scroller Y already passed to doScroll; computeScroll feeds only the difference.
	 */
	private int lastScrollY;

	private GestureDetector gestureDetector;
	private Scroller scroller;

	private Paint centerPaint;
	private Paint linePaint;
	private Paint topShadePaint;
	private Paint bottomShadePaint;

	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	/**
	 * Both a change and an invalidation rebuild the rows, so the wheel always mirrors the
	 * adapter's current count.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDataChanged();
		}

		@Override
		public void onInvalidated() {
			onDataChanged();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);

		gestureDetector = new GestureDetector(context, gestureListener);
		// With long press off, a finger held still does not stall the drag gesture.
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);

		centerPaint = new Paint();
		centerPaint.setColor(CENTER_COLOR);

		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				context.getResources().getDisplayMetrics()));

		topShadePaint = new Paint();
		bottomShadePaint = new Paint();
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		// The old adapter stops notifying this wheel before the new one is attached.
		if (viewAdapter != null)
			viewAdapter.unregisterDataSetObserver(dataObserver);

		viewAdapter = adapter;
		if (viewAdapter != null)
			viewAdapter.registerDataSetObserver(dataObserver);

		// A new adapter always starts at item 0 and at rest.
		currentItem = 0;
		scrollingOffset = 0;
		rebuildItems();
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		rebuildItems();
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves straight to the item. An index outside the items is wrapped when cyclic and ignored
	 * otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0)
			return;

		if (index < 0 || index >= count) {
			if (!isCyclic)
				return;
			index = wrap(index, count);
		}

		// A running fling or justify would otherwise keep moving the wheel away from the chosen
		// item.
		if (!scroller.isFinished())
			scroller.forceFinished(true);
		justifying = false;

		currentItem = index;
		scrollingOffset = 0;
		rebuildItems();
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private static int wrap(int index, int count) {
		// Modulo that stays non-negative: wrap(-1, 5) = ((-1 % 5) + 5) % 5 = 4, and wrap(7, 5) =
		// 2.
		return ((index % count) + count) % count;
	}

	private void onDataChanged() {
		int count = getItemsCount();
		// The item is clamped into the new range, for example 9 becomes 4 when five items remain;
		// with no items it becomes 0.
		if (currentItem >= count)
			currentItem = Math.max(0, count - 1);
		scrollingOffset = 0;
		rebuildItems();
		requestLayout();
		invalidate();
	}

	// Refills the rows around currentItem, reusing the previous row views
	private void rebuildItems() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < itemsLayout.getChildCount(); i++)
			old.add(itemsLayout.getChildAt(i));
		itemsLayout.removeAllViews();

		if (viewAdapter == null)
			return;

		// Seven rows, with three above the current item, which sits at row index 3. With
		// currentItem 10, the rows show items 7 to 13.
		int first = currentItem - VISIBLE_ITEMS / 2 - 1;
		for (int i = 0; i < VISIBLE_ITEMS + 2; i++) {
			// Row views are reused by position as the adapter's convertView.
			View convertView = i < old.size() ? old.get(i) : null;
			View view = getItemView(first + i, convertView);
			if (view == null)
				continue;
			// addView throws when a view already has a parent, so a view the adapter took from
			// elsewhere is detached first.
			if (view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);
			itemsLayout.addView(view, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// Before the first layout the width is 0; onMeasure and onLayout do the measuring then.
		if (getWidth() > 0)
			measureItems(getWidth());
	}

	private View getItemView(int index, View convertView) {
		int count = getItemsCount();
		View view = null;
		if (count > 0) {
			// In cyclic mode every row gets a real item, even when there are fewer items than
			// rows.
			if (isCyclic)
				view = viewAdapter.getItem(wrap(index, count), convertView, itemsLayout);
			else if (index >= 0 && index < count)
				view = viewAdapter.getItem(index, convertView, itemsLayout);
		}
		// A null from the adapter, or an index past either end when not cyclic, gives a blank row
		// that still holds its height.
		if (view == null)
			view = viewAdapter.getEmptyItem(convertView, itemsLayout);
		return view;
	}

	private void measureItems(int width) {
		// The layout has no parent to lay it out, so measure and layout run here by hand. Without
		// them, draw would use stale positions.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());

		int rows = itemsLayout.getChildCount();
		// Assumes equal row heights: seven rows measuring 280 px give an itemHeight of 40.
		itemHeight = rows == 0 ? 0 : itemsLayout.getMeasuredHeight() / rows;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Covers the adapter being set before any rows existed, for example when it was null.
		if (itemsLayout.getChildCount() == 0)
			rebuildItems();

		// An unbounded first pass finds the natural width of the widest row.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int width = resolveSize(Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth()),
				widthMeasureSpec);

		measureItems(width);
		// The wanted height is five rows, so 40 px rows ask for 200 px.
		int height = resolveSize(Math.max(itemHeight * VISIBLE_ITEMS, getSuggestedMinimumHeight()),
				heightMeasureSpec);

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		measureItems(right - left);
		// The shades depend on the final height and itemHeight, so they are rebuilt on every
		// layout.
		updateShades();
	}

	private void updateShades() {
		int centerTop = (getHeight() - itemHeight) / 2;
		// Math.max keeps the gradient's two points apart when the centre row fills the view.
		topShadePaint.setShader(new LinearGradient(0, 0, 0, Math.max(centerTop, 1),
				SHADE_COLOR, 0x00FFFFFF, Shader.TileMode.CLAMP));
		bottomShadePaint.setShader(new LinearGradient(0, centerTop + itemHeight, 0,
				Math.max(getHeight(), centerTop + itemHeight + 1), 0x00FFFFFF, SHADE_COLOR,
				Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until an adapter is set and the rows have been measured.
		if (viewAdapter == null || itemHeight == 0)
			return;

		int width = getWidth();
		int height = getHeight();
		int centerTop = (height - itemHeight) / 2;
		int centerBottom = centerTop + itemHeight;

		canvas.drawRect(0, centerTop, width, centerBottom, centerPaint);

		canvas.save();
		canvas.clipRect(0, 0, width, height);
		// Row 3 lands on the centre row, moved down by scrollingOffset. With a height of 200 and
		// rows of 40, centerTop is 80 and the shift is 80 − 120 = −40 plus the offset.
		canvas.translate(0, centerTop - (VISIBLE_ITEMS / 2 + 1) * itemHeight + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();

		canvas.drawRect(0, 0, width, centerTop, topShadePaint);
		canvas.drawRect(0, centerBottom, width, height, bottomShadePaint);
		canvas.drawLine(0, centerTop, width, centerTop, linePaint);
		canvas.drawLine(0, centerBottom, width, centerBottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored when disabled, when there are no items, or before the rows are
		// measured.
		if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0)
			return super.onTouchEvent(event);

		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			isTouching = true;
			// Keep a surrounding scroll view from taking the drag
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		}

		// The detector runs before the UP check. A fling it starts on UP leaves the Scroller
		// running, so justify is left to computeScroll.
		gestureDetector.onTouchEvent(event);

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			isTouching = false;
			// Without a fling the wheel settles right away
			if (isScrollingPerformed && scroller.isFinished())
				justify();
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch grabs the wheel mid-fling or mid-snap and freezes it in place.
			if (!scroller.isFinished())
				scroller.forceFinished(true);
			justifying = false;
			scrollRemainder = 0;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// GestureDetector gives the distance as the old position minus the new one, so
			// negating it makes a downward drag positive, matching scrollingOffset.
			scrollRemainder -= distanceY;
			int delta = (int) scrollRemainder;
			scrollRemainder -= delta;
			if (delta != 0)
				doScroll(delta);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			justifying = false;
			lastScrollY = 0;
			// The fling starts at 0. computeScroll then applies each change in Y, not the absolute
			// position.
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -MAX_FLING, MAX_FLING);
			invalidate();
			return true;
		}
	};

	/**
	 * Moves the items by delta pixels, changing the current item each time the offset passes
	 * half a row. Returns false when the wheel is held at its first or last item.
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			scrollingOffset = 0;
			return false;
		}

		scrollingOffset += delta;
		boolean free = true;

		// With rows of 40, an offset of 25 rounds to one step, so the previous item becomes
		// current and the offset falls to 25 − 40 = −15.
		int steps = Math.round((float) scrollingOffset / itemHeight);
		if (steps != 0) {
			int newItem = currentItem - steps;
			if (isCyclic) {
				newItem = wrap(newItem, count);
			} else {
				if (newItem < 0) {
					newItem = 0;
					free = false;
				} else if (newItem > count - 1) {
					newItem = count - 1;
					free = false;
				}
				// After clamping, steps is recomputed so the offset drops only by the rows
				// actually moved.
				steps = currentItem - newItem;
			}
			scrollingOffset -= steps * itemHeight;

			if (newItem != currentItem) {
				currentItem = newItem;
				rebuildItems();
			}
		}

		if (!isCyclic) {
			// Past the ends the items move at most half a row
			int limit = itemHeight / 2;
			if (currentItem == 0 && scrollingOffset > limit) {
				scrollingOffset = limit;
				free = false;
			} else if (currentItem == count - 1 && scrollingOffset < -limit) {
				scrollingOffset = -limit;
				free = false;
			}
		}

		invalidate();
		return free;
	}

	@Override
	public void computeScroll() {
		// The Scroller is only read between startScrolling and finishScrolling.
		if (!isScrollingPerformed)
			return;

		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			// A fling that hits an end is stopped, and the next call then justifies the overshoot.
			// A justify is allowed to finish even when doScroll reports an end.
			if (delta != 0 && !doScroll(delta) && !justifying)
				scroller.forceFinished(true);
			postInvalidateOnAnimation();
		} else if (!isTouching) {
			justify();
		}
	}

	// Animates the items back to the rest position of the current item
	private void justify() {
		// Already at rest: the second call, after the snap animation ends, arrives here and ends
		// the scroll.
		if (scrollingOffset == 0) {
			finishScrolling();
			return;
		}
		// Repeated calls during a running snap do not restart it.
		if (justifying && !scroller.isFinished())
			return;

		justifying = true;
		lastScrollY = 0;
		// The animation travels −scrollingOffset in total, so the summed deltas bring the offset
		// back to 0.
		scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
		invalidate();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingStarted(this);
		}
	}

	private void finishScrolling() {
		justifying = false;
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners)
				listener.onScrollingFinished(this);
		}
		invalidate();
	}
}
