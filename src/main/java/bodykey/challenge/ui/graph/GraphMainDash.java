/*
 * Draws a 175dp square dashboard gauge. It has a grey 270-degree arc open at the bottom, coloured
 * member progress segments laid along it, an optional inner ring that splits graphList values by
 * share, a centre value with a unit or subtitle, and a circle-cropped profile icon with a name
 * below. setData stores the members, texts and icon and requests a redraw; setStrSub,
 * setGraphList, setStrNameColor and setOneColor only store values for the next draw. init converts
 * every dp size to pixels once and builds both arc rectangles, and onDraw reads all of that state
 * in one pass with a single shared Paint.
 */
package bodykey.challenge.ui.graph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import bodykey.base.interfaces.ChallengeUserInfoVO;

import java.util.ArrayList;

public class GraphMainDash extends View {
    /**
     * Sizes in dp; init converts each one into the matching pixel field below, and those pixel
     * fields are what onDraw uses.
     */
    final int viewSizeWidthDP = 175;
    final int viewSizeHeightDP = 175;
    final int GraphWidthDP = 170;
    final int GraphHeightDP = 170;
    final int ProfileSizeDP = 38;

    int viewSizeWidth = 175;
    int viewSizeHeight = 175;
    int GraphWidth = 170;
    int GraphHeight = 170;
    int ProfileSize = 38;

    int outlineSize = 10;

    /**
     * Gauge sweep and start in degrees: starting at 135 and sweeping 270 ends at 405 (45), which
     * leaves a 90-degree gap at the bottom.
     */
    final int GraphPercent = 270;
    final float startGraphPoint = 135;


    int baseColor = Color.argb(230, 216, 220, 223);
    /**
     * Colour override for the member segments; -1 makes each segment take getColor of its index.
     */
    int oneColor = -1;

    String strData = "0.0";
    String strKg = "kg";
    String strName = "";
    String strSub = "";


    Paint p;
    RectF rectF;
    RectF rectF2;

    Bitmap bmpIcon;

    /**
     * Member segments; only the first four are drawn, and each uses its achievement rate as a
     * percent of the gauge.
     */
    ArrayList<ChallengeUserInfoVO> alMemberList;

    // user graph
    ArrayList<Integer> graphList;

    /**
     * An index passed through getColor2 when the name is drawn; the default 0 gives yellow.
     */
    int strNameColor;

    public GraphMainDash(Context context) {
        super(context);
        init();
    }

    public GraphMainDash(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphMainDash(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setData(ArrayList<ChallengeUserInfoVO> mlist, String data, String kg, String name, Bitmap bmp) {
        setData(mlist, data, kg, name, bmp, -1);
    }

    /**
     * selectItemNumber is stored unchanged in oneColor and used directly as a paint colour,
     * whereas setOneColor maps an index through getColor2; -1 keeps the per-member colours.
     */
    public void setData(ArrayList<ChallengeUserInfoVO> mlist, String data, String kg, String name, Bitmap bmp, int selectItemNumber) {
        alMemberList = mlist;
        strData = data;
        strKg = kg;
        strName = name;
        bmpIcon = bmp;

        oneColor = selectItemNumber;

        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed 175dp square whatever the parent's measure specs are.
        setMeasuredDimension(getPixelFromDp(viewSizeWidthDP), getPixelFromDp(viewSizeHeightDP));
    }

    private void init() {
        viewSizeWidth = getPixelFromDp(viewSizeWidthDP);
        viewSizeHeight = getPixelFromDp(viewSizeHeightDP);
        GraphWidth = getPixelFromDp(GraphWidthDP);
        GraphHeight = getPixelFromDp(GraphHeightDP);
        ProfileSize = getPixelFromDp(ProfileSizeDP);
        outlineSize = getPixelFromDp(8);

        alMemberList = new ArrayList<ChallengeUserInfoVO>();

        p = new Paint();
        p.setStrokeCap(Paint.Cap.ROUND);
        // Centres the 170dp graph horizontally in the 175dp view and insets by half the stroke, so
        // the stroke stays inside the graph box.
        int startX = (viewSizeWidth - GraphWidth) / 2 + outlineSize / 2;

        // The bottom edge also uses GraphWidth, so the arc rectangle is square.
        rectF = new RectF(startX, outlineSize / 2, startX + GraphWidth - outlineSize, (GraphWidth + outlineSize / 2) - outlineSize);

        int innerPadding = getPixelFromDp(8);
        // Inner ring rectangle, 8dp inside rectF on every side.
        rectF2 = new RectF(startX + innerPadding, (outlineSize / 2) + innerPadding, startX + GraphWidth - outlineSize - innerPadding, ((GraphWidth + outlineSize / 2) - outlineSize) - innerPadding);
    }

    public void setStrSub(String strSub) {
        this.strSub = strSub;
    }

    public void setGraphList(ArrayList<Integer> graphList) {
        this.graphList = graphList;
    }

    public void setStrNameColor(int strNameColor) {
        this.strNameColor = strNameColor;
    }

    /**
     * Restores the shared Paint on each draw, because the previous draw left it in fill style with
     * text settings and other colours.
     */
    private void initPaint() {
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(outlineSize);
        p.setTextAlign(Paint.Align.CENTER);
        p.setColor(baseColor);
    }

    public void setOneColor(int val) {
        oneColor = getColor2(val);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        initPaint();

        // 원형 그래프 바탕
        canvas.drawArc(rectF, startGraphPoint, GraphPercent, false, p);

        float startMemberPoint = startGraphPoint;

        // 원형 그래프 이미지
        p.setStrokeWidth(outlineSize);
        if (alMemberList != null) {
            int memberlist = alMemberList.size();

            // At most four segments are drawn, which matches the four distinct colours getColor
            // returns.
            if (memberlist > 4)
                memberlist = 4;

            for (int i = 0; i < memberlist; i++) {
                if (oneColor != -1)
                    p.setColor(oneColor);
                else
                    p.setColor(getColor(i));


                // Each segment's sweep is its rate scaled to the 270-degree gauge, e.g. a rate of
                // 50 gives 135 degrees; advancing startMemberPoint lays the segments end to end.
                float itemPercent = alMemberList.get(i).getAchievementRate() * GraphPercent / 100;

                canvas.drawArc(rectF, startMemberPoint, itemPercent, false, p);

                startMemberPoint = itemPercent + startMemberPoint;
            }
        }

        // user graph
        if (graphList != null) {
            p.setStrokeWidth(dpToPx(getContext(), 5));
            // Starts one degree before the outer gauge; with the 275-degree total used below, a
            // full inner ring reaches past both ends of the outer arc.
            startMemberPoint = startGraphPoint - 1;


            // Sum of all values, used as the denominator for each value's share.
            int total = 0;

            for (int i = 0; i < graphList.size(); i++) {
                int item = graphList.get(i);
                total += item;
            }

            for (int i = 0; i < graphList.size(); i++) {
                p.setColor(getColor2(i));

                int item = graphList.get(i);

                // A zero value draws the whole 275-degree inner ring in the base colour from the
                // current point and ends the loop; when all values are zero this happens on the
                // first item, before any division by total.
                if (item == 0) {
                    float itemPercent = (float) (GraphPercent + 5);

                    p.setColor(baseColor);

                    canvas.drawArc(rectF2, startMemberPoint, itemPercent, false, p);
                    break;
                }

                // Share and sweep both use integer division, e.g. values 1 and 3 give 25% and 75%,
                // then 68 and 206 degrees; truncation can leave the ring a little short of 275.
                int graphPercent = (int) ((int) (graphList.get(i) * 100) / total);
                float itemPercent = graphPercent * (GraphPercent + 5) / 100;

                canvas.drawArc(rectF2, startMemberPoint, itemPercent, false, p);

                startMemberPoint = itemPercent + startMemberPoint;
            }
        }

        // 텍스트 표시
        p.setStrokeWidth(outlineSize);

        // A non-empty subtitle centres the value and puts the subtitle 14dp lower; otherwise the
        // value is right-aligned and the unit left-aligned at the same x, 25dp right of centre, so
        // the two meet there.
        if (!"".equals(strSub)) {
            p.setStyle(Paint.Style.FILL);

            p.setColor(Color.parseColor("#3C4F5E"));
            p.setTextSize(getPixelFromDp(30));
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(strData, viewSizeWidth / 2, GraphWidth / 2, p);

            p.setColor(Color.parseColor("#727272"));
            p.setTextSize(getPixelFromDp(12));
            p.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(strSub, viewSizeWidth / 2, (GraphWidth / 2 + getPixelFromDp(14)), p);

            p.setColor(Color.parseColor("#3C4F5E"));

        } else {
            p.setStyle(Paint.Style.FILL);
            p.setColor(Color.parseColor("#3C4F5E"));
            p.setTextSize(getPixelFromDp(30));
            p.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(strData, viewSizeWidth / 2 + getPixelFromDp(25), GraphWidth / 2, p);

            p.setTextAlign(Paint.Align.LEFT);
            p.setTextSize(getPixelFromDp(20));
            canvas.drawText(strKg, viewSizeWidth / 2 + getPixelFromDp(25), GraphWidth / 2, p);
        }

        // 명칭
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(getPixelFromDp(11));
        // strNameColor is treated as an index here, not as a colour.
        p.setColor(getColor2(strNameColor));

        // 아이콘
        Bitmap mainIcon = cropCircle(bmpIcon);

        // The name sits 1dp below the graph box, and the icon is centred 30dp above the box's
        // bottom edge.
        canvas.drawText(strName, viewSizeWidth / 2, GraphWidth + getPixelFromDp(1), p);
        drawCenterBitmap(canvas, mainIcon, viewSizeWidth / 2, GraphWidth - getPixelFromDp(30));
    }

    /**
     * Uses the system display density rather than the context's resources and truncates, e.g. 5dp
     * at density 2.75 gives 13px.
     */
    public int dpToPx(Context c, int dp) {
        c.getResources();
        int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        return px;
    }

    /**
     * Inverse of dpToPx, also truncating toward zero.
     */
    public int pxToDp(Context c, int px) {
        c.getResources();
        int dp = (int) (px / Resources.getSystem().getDisplayMetrics().density);
        return dp;
    }

    /**
     * Colour for member index: 1 to 3 get their own colours, while 0 and any other index get
     * green.
     */
    private int getColor(int val) {
        int getcolor = Color.rgb(141, 198, 63);
        if (val == 1) getcolor = Color.rgb(206, 62, 206);
        else if (val == 2) getcolor = Color.rgb(248, 177, 71);
        else if (val == 3) getcolor = Color.rgb(37, 197, 193);

        return getcolor;
    }

    /**
     * Second palette, used by the inner ring, the name and setOneColor: 1 to 3 get their own
     * colours and any other value gets yellow.
     */
    private int getColor2(int val) {
        int getcolor = Color.rgb(255, 213, 15);
        if (val == 1) getcolor = Color.rgb(141, 198, 63);
        else if (val == 2) getcolor = Color.rgb(244, 67, 54);
        else if (val == 3) getcolor = Color.rgb(37, 197, 193);

        return getcolor;
    }

    /**
     * Scales src into a ProfileSize square clipped to a circle: the opaque circle is drawn first,
     * then SRC_IN keeps bitmap pixels only where the circle is. A null src returns the blank
     * transparent square.
     */
    public Bitmap cropCircle(Bitmap src) {
        Bitmap output = Bitmap.createBitmap(ProfileSize,
                ProfileSize, Bitmap.Config.ARGB_8888);

        if (src != null) {
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect rectSrc = new Rect(0, 0, src.getWidth(), src.getHeight());
            Rect rectDst = new Rect(0, 0, ProfileSize, ProfileSize);

            paint.setAntiAlias(true);

            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawCircle(ProfileSize / 2, ProfileSize / 2, ProfileSize / 2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(src, rectSrc, rectDst, paint);
        }

        return output;
    }

    /**
     * Draws bmp centred on (x, y) by offsetting it by half its width and height; bmp must not be
     * null.
     */
    private void drawCenterBitmap(Canvas canvas, Bitmap bmp, int x, int y) {
        int left = x - bmp.getWidth() / 2;
        int top = y - bmp.getHeight() / 2;

        canvas.drawBitmap(bmp, left, top, p);
    }

    private int getPixelFromDp(float dp) {
        int dpToPxValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        return dpToPxValue;
    }
}
