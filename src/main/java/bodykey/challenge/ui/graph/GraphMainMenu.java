/*
 * Draws a fixed-size ring gauge: a light 270-degree base arc, coloured segments laid end to end
 * over it from a list, and centred text inside (a large value, a resource label above it, a
 * divider, a unit line, and a clock icon with a date). setData stores the list and strings and
 * requests a redraw, and onDraw reads only that state. init converts the dp sizes to pixels once
 * and builds the arc bounds. Each draw starts with initPaint because the text steps leave the
 * shared paint in fill mode with other sizes.
 */
package bodykey.challenge.ui.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import bodykey.challenge.R;

import java.util.ArrayList;

public class GraphMainMenu extends View {

        final int viewSizeWidthDP =153, viewSizeHeightDP = 153;
        final int GraphWidthDP = 153, GraphHeightDP = 153;

        int viewSizeWidth = viewSizeWidthDP,
            viewSizeHeight = viewSizeHeightDP;

        int GraphWidth = GraphWidthDP,
            GraphHeight = GraphHeightDP;

        int outlineSize = 8;

    // sweep angle of the base arc, in degrees
    final int GraphPercent = 270;
        /**
         * Android angles run clockwise from three o'clock, so 90 + (360 - 270) / 2 = 135 degrees
         * is lower left. The 270-degree sweep then ends at 405, which is 45 degrees, at lower
         * right, leaving a 90-degree gap centred at the bottom.
         */
        final float startGraphPoint = 90 + (360 - GraphPercent)/2f;

        int baseColor = Color.parseColor("#BCDFFA");

        String strData = "0.0", strKcal = "Kcal", strDate = "21 Apr 2016";
        ArrayList<GraphData> datalist;

    // Members for Drawing
    Paint paint;
        RectF rectF;

        int startAngel =-90;

    public GraphMainMenu(Context context) {
            super(context); init();
    }
    public GraphMainMenu(Context context, AttributeSet attrs) {
            super(context, attrs); init();
    }
    public GraphMainMenu(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr); init();
    }

        /**
         * A null list keeps the previous list (empty after init), while the three strings are
         * always replaced.
         */
        public void setData(ArrayList<GraphData> list, String data, String kcal, String date) {
            if(list!=null) datalist = list;
            strData = data; strKcal = kcal; strDate = date;

            this.invalidate();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Ignores the parent's measure specs; the view is always 153 dp square.
            setMeasuredDimension(getPixelFromDp(viewSizeWidthDP), getPixelFromDp(viewSizeHeightDP));
    }

    private void init() {
            viewSizeWidth = getPixelFromDp(viewSizeWidthDP);
            viewSizeHeight = getPixelFromDp(viewSizeHeightDP);

            GraphWidth = getPixelFromDp(GraphWidthDP);
            GraphHeight = getPixelFromDp(GraphHeightDP);

            outlineSize = getPixelFromDp(8);

            datalist = new ArrayList<>();

            paint = new Paint();
            paint.setStrokeCap(Paint.Cap.ROUND);
        {
                // Insets the bounds by half the stroke width so the centred stroke stays inside
                // the view. For example, at density 2 the view is 306 px and the stroke 16 px,
                // giving left 8 and right 8 + 306 - 16 = 298. Bottom also uses GraphWidth, which
                // keeps the arc circular.
                int left = (viewSizeWidth-GraphWidth)/2+outlineSize/2;
                int top = (outlineSize/2);

                int right = left + GraphWidth - outlineSize;
                int bottom = top + GraphWidth - outlineSize;

                rectF = new RectF(left, top, right, bottom);
            }
    }

    private void initPaint() {
            paint.setAntiAlias(true);

        paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outlineSize);
            paint.setTextAlign(Paint.Align.CENTER);

            paint.setColor(baseColor);
    }

    @Override protected void onDraw(Canvas canvas) {
            initPaint();

        canvas.drawArc(rectF, startGraphPoint, (float)GraphPercent, false, paint);

        // each item takes its share of the base arc, one after another
        float startMemberPoint = startGraphPoint;
        for(int i = 0; i < datalist.size(); i++)
        {Log.e("","listlistlistlistlistlist for : "+i);

            paint.setColor(datalist.get(i).color);

            // Maps an item's percent onto the 270-degree sweep, e.g. 50 becomes 135 degrees; items
            // summing to 100 fill the base arc exactly.
            float itemPercent = datalist.get(i).percent * GraphPercent / 100;

            canvas.drawArc(rectF, startMemberPoint, itemPercent, false, paint);

            // Each segment starts where the previous one ended, so list order fixes the order
            // round the ring.
            startMemberPoint = startMemberPoint + itemPercent;
        }

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#3C4F5E"));
            paint.setTextSize(getPixelFromDp(46));
            paint.setTextAlign(Paint.Align.CENTER);

            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the text is vertically centred on the ring's centre.
            canvas.drawText(strData, viewSizeWidth / 2, GraphWidth / 2 - ((paint.descent() + paint.ascent()) / 2), paint);

            paint.setTextSize(getPixelFromDp(13));
            canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_you_can_eat), viewSizeWidth / 2 , GraphWidth / 2 - getPixelFromDp(23), paint);

            paint.setStrokeWidth(getPixelFromDp(2));
            paint.setColor(Color.parseColor("#CCCCCC"));
            canvas.drawLine(viewSizeWidth / 2 - getPixelFromDp(40) , GraphWidth / 2 + getPixelFromDp(23),
                    viewSizeWidth / 2 + getPixelFromDp(40) , GraphWidth / 2 + getPixelFromDp(23), paint);

            paint.setTextSize(getPixelFromDp(15));
            paint.setColor(Color.parseColor("#63727E"));
            canvas.drawText(strKcal, viewSizeWidth / 2, GraphWidth - getPixelFromDp(32), paint);

            BitmapDrawable Drawableicon = (BitmapDrawable)getResources().getDrawable(R.drawable.bodykeychallengeapp_mainmenu_clock);
            // The icon is centred 24 dp left of centre on the same row as the date, whose
            // left-aligned text starts 15 dp left of centre.
            drawCenterBitmap(canvas, Drawableicon.getBitmap(), viewSizeWidth / 2 - getPixelFromDp(24), GraphWidth - getPixelFromDp(20));

        paint.setTextSize(getPixelFromDp(8));
        paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(Color.parseColor("#63727E"));
        canvas.drawText(strDate, viewSizeWidth / 2 - getPixelFromDp(15) , GraphWidth - getPixelFromDp(20) -
                ((paint.descent() + paint.ascent()) / 2), paint);

    }

    private void drawCenterBitmap(Canvas canvas, Bitmap bmp, int x, int y) {
        // Shifts by half the bitmap size so (x, y) becomes the bitmap's centre rather than its
        // top-left corner.
        int c_x = x - (bmp.getWidth() / 2);
        int c_y = y - (bmp.getHeight() / 2);
        canvas.drawBitmap(bmp, c_x, c_y, paint);
    }

    private int getPixelFromDp(float dp) {
            // The int cast truncates, e.g. 153 dp at density 1.5 gives 229.5 and becomes 229 px.
            int val = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp , getResources().getDisplayMetrics());
            return val;
        }
}
