/*
 * Draws a fixed 70dp round badge. The badge is a grey ring with a white centre, text chosen from
 * the view's state, and a coloured arc that starts at the top and sweeps dataPercent of a full
 * turn. setData stores the label and percent and requests a redraw. The public fields total, kbn
 * and bLeader are read directly in onDraw to pick the text. When dDay is "TM" the badge shows a
 * countdown from mStartSecond or a start-tomorrow message; otherwise total 0 shows a status
 * message and any other total shows the day count and days remaining. One Paint is shared and
 * reset by initPaint on every draw.
 */
package bodykey.challenge.ui.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import bodykey.challenge.R;

public class GraphDday extends View {

    /**
     * Sizes in dp; onMeasure converts them so the view is always this square size whatever the
     * parent's measure specs are.
     */
    int GraphWidth = 70;    // 그래프의 너비(DP)
    int GraphHeight = 70;   // 그래프의 높이(DP)
    /**
     * Replaced in init by 5dp converted to pixels before any drawing happens.
     */
    int outlineSize = 20;   // 그래프의 아웃라인 두께

    int circularColor = Color.argb(255, 141, 198, 63);        //그래프의 진행 Color
    int baseColor = Color.argb(230, 216, 220, 223);            //그래프의 기본 Color
    int insideColor = Color.argb(230, 255, 255, 255);          //그래프 내부 Color
    int fontColor = Color.argb(255, 62, 70, 77);      //폰트 Color
    int case1Color = Color.argb(255, 141, 198, 63);

    /**
     * -90 degrees puts the arc start at the top of the circle; Canvas arcs sweep clockwise from
     * there.
     */
    int startAngel = -90;

    /**
     * Label text: the special value "TM" switches onDraw to the start countdown, any other value
     * is drawn as the days remaining.
     */
    String dDay = "14";
    int dataPercent = 75;


    /**
     * Day counter read by onDraw: 0 selects a status message, anything else is shown as the
     * current day; assigning it does not trigger a redraw by itself.
     */
    public int total = 0;

    /**
     * Challenge kind, compared in onDraw against GROUP, ONE and COMMUNITY only when total is 0.
     */
    public String kbn = "";

    public boolean bLeader = true;

    String mStartSecond = "";   // 挑戦開始までの時間(秒)

    Paint p;

    RectF rectF;

    public GraphDday(Context context) {
        super(context);
        init();
    }

    public GraphDday(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphDday(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setData(String val, int per) {
        dDay = val;
        dataPercent = per;
        invalidate();
    }

    /**
     * Same as the two-argument form but also stores the countdown seconds; a non-empty value must
     * parse as an int, or onDraw throws NumberFormatException.
     */
    public void setData(String val, int per, String startSecond) {
        dDay = val;
        dataPercent = per;
        mStartSecond = startSecond;
        invalidate();
    }

    /**
     * 색 바꾸기
     */
    public void setColor(int color) {
        // Takes effect only on the next redraw, since no invalidate is requested here.
        circularColor = color;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getPixelFromDp(GraphWidth), getPixelFromDp(GraphHeight));
    }

    private void init() {
        outlineSize = getPixelFromDp(5);
        p = new Paint();
        p.setStrokeCap(Paint.Cap.ROUND);
        // Arc bounds are inset by half the stroke width so the stroke drawn centred on this
        // rectangle stays inside the 70dp box.
        rectF = new RectF(outlineSize / 2, outlineSize / 2, getPixelFromDp(70) - outlineSize / 2, getPixelFromDp(70) - outlineSize / 2);
    }

    /**
     * Runs at the start of every draw because the previous onDraw left the shared Paint in stroke
     * style with the progress colour and a wide stroke.
     */
    private void initPaint() {
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeWidth(1);
        p.setColor(baseColor);
        p.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();

        // 원형 그래프 바탕
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2, p);
        p.setColor(insideColor);
        // Filling the smaller inner circle over the outer one leaves a ring outlineSize thick in
        // baseColor.
        canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, (getMeasuredWidth() / 2) - outlineSize, p);

        if ("TM".equals(dDay)) {
            int startSecond = 0;
            if (mStartSecond == null || "".equals(mStartSecond)) {
            } else {
                startSecond = Integer.parseInt(mStartSecond);
            }

            if (startSecond > 10800) { // 3시간(10800초)을 초과하는 경우
                p.setColor(fontColor);
                p.setTextSize(getPixelFromDp(14));
                canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_start), canvas.getHeight() / 2, canvas.getHeight() / 2, p);

                p.setColor(fontColor);
                p.setTextSize(getPixelFromDp(14));
                canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_tomorrow), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(12), p);
            } else if (startSecond > 0) {
                // Splits the seconds into h:m:s with no zero padding, e.g. 3725 gives 1, 2 and 5
                // and is drawn as "1:2:5".
                int hours = (startSecond / 3600);
                int minutes = (startSecond - hours * 3600) / 60;
                int seconds = startSecond - (hours * 3600) - (minutes * 60);

                p.setColor(fontColor);
                p.setTextSize(getPixelFromDp(16));
                canvas.drawText(String.valueOf(hours + ":" + minutes + ":" + seconds), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(6), p);
            }
        } else {
            if (total == 0) {
                p.setColor(fontColor);
                p.setTextSize(getPixelFromDp(16));
                if ("GROUP".equals(kbn) || "ONE".equals(kbn) || "COMMUNITY".equals(kbn)) {
                    if (bLeader) {
                        canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_restart), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(6), p);
                        // Writing dataPercent here makes the arc below a full circle, and the
                        // value stays 100 for later draws until setData replaces it.
                        dataPercent = 100;
                    } else {
                        canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_see), canvas.getHeight() / 2, canvas.getHeight() / 2, p);
                        canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_invite), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(12), p);
                    }
                } else {
                    canvas.drawText(getResources().getString(R.string.bodykeychallengeapp_main_ui_graph_finish), canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(6), p);
                }
            } else {
                if (total != 0) {
                    p.setColor(fontColor);
                    p.setTextSize(getPixelFromDp(20));
                    canvas.drawText("第" + total + "天", canvas.getHeight() / 2, canvas.getHeight() / 2, p);
                } else {
                    p.setColor(fontColor);
                    p.setTextSize(getPixelFromDp(20));
                    canvas.drawText("第" + total + "天", canvas.getHeight() / 2, canvas.getHeight() / 2, p);
                }

                p.setColor(fontColor);
                p.setTextSize(getPixelFromDp(11));
                canvas.drawText("剩餘" + dDay + "天", canvas.getHeight() / 2, canvas.getHeight() / 2 + getPixelFromDp(12), p);
            }
        }

        p.setColor(circularColor);
        p.setStrokeWidth(outlineSize);
        p.setStyle(Paint.Style.STROKE);
        // The sweep uses integer math, e.g. 75% gives 75*360/100 = 270 degrees clockwise from the
        // top; the stroke style set just above turns the arc into a ring segment.
        canvas.drawArc(rectF, startAngel, dataPercent * 360 / 100, false, p);
    }

    /**
     * Converts dp to pixels with this view's display metrics, dropping any fraction.
     */
    private int getPixelFromDp(float dp) {
        // Convert the dps to pixels, based on the display metrics
        int dpToPxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return dpToPxValue;
    }
}
