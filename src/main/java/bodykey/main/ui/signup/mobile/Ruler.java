/*
 * Horizontal scroll view that passes every scroll change to an optional listener and can report
 * when scrolling has stopped. Each constructor builds the polling task. After a caller invokes
 * startScrollerTask, the task compares the scroll position every 100 ms and reschedules itself
 * while the position keeps changing. Once two checks in a row read the same position, it notifies
 * the end-scroll listener.
 */
package bodykey.main.ui.signup.mobile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class Ruler extends HorizontalScrollView
{
    private OnScrollChangedListener mOnScrollChangedListener;
    private OnEndScrollListener mOnEndScrollListener;

    private int intitPosition;
    private Runnable scrollerTask;
    /**
     * Interval in milliseconds between the position checks posted with postDelayed.
     */
    private int newCheck = 100;

    public Ruler( Context context )
    {
        super( context );
        run();
    }

    public Ruler( Context context , AttributeSet attrs )
    {
        super( context , attrs );
        run();

    }

    public Ruler( Context context , AttributeSet attrs , int defStyleAttr )
    {
        super( context , attrs , defStyleAttr );
        run();
    }

    /**
     * Called from every constructor, so scrollerTask is never null when startScrollerTask posts
     * it.
     */
    private void run()
    {
        scrollerTask = new Runnable()
        {

            @Override
            public void run()
            {
                int newPosition = getScrollX();
                // For example, a check that reads 340 after a stored 340 reports the end of
                // scrolling. A read of 360 stores 360 and checks again 100 ms later.
                if( intitPosition - newPosition == 0 )
                { // has stopped
                    if( mOnEndScrollListener != null )
                    {
                        mOnEndScrollListener.onEndScroll();
                    }
                }
                else
                {
                    intitPosition = getScrollX();
                    postDelayed( scrollerTask , newCheck );
                }
            }
        };
    }

    /**
     * Records the current offset and schedules the first comparison. Calling this again while a
     * check is pending posts a second, independent chain of checks.
     */
    public void startScrollerTask()
    {
        intitPosition = getScrollX();
        postDelayed( scrollerTask , newCheck );
    }

    @Override
    protected void onScrollChanged( int l , int t , int oldl , int oldt )
    {
        // The superclass runs first so the view's own scroll handling is kept; the listener then
        // gets the same four offsets.
        super.onScrollChanged( l , t , oldl , oldt );
        if( mOnScrollChangedListener != null )
        {
            mOnScrollChangedListener.onScrollChanged( l , t , oldl , oldt );
        }
    }

    public void setOnEndScrollListener( OnEndScrollListener mOnEndScrollListener )
    {
        this.mOnEndScrollListener = mOnEndScrollListener;
    }

    public void setOnScrollChangedListener( OnScrollChangedListener mOnScrollChangedListener )
    {
        this.mOnScrollChangedListener = mOnScrollChangedListener;
    }

    public interface OnEndScrollListener
    {
        void onEndScroll();
    }

    public interface OnScrollChangedListener
    {
        void onScrollChanged( int l , int t , int oldl , int oldt );
    }
}
