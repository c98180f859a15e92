/*
 * Draws a small fixed-size gauge: a thin grey 270-degree track that opens at the bottom, with one
 * colored progress arc over it whose length comes from currentPercent. setData(int, int) sets that
 * percent and the arc color. The list-based setData overloads store text, icon and color and
 * request a redraw. Each onDraw resets the shared Paint through initPaint, draws the track, then
 * recolors the paint for the progress arc.
 */
package bodykey.challenge.ui.graph;

import android.content.Context;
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

public class GraphMainDashSmall  extends View {

    final int viewSizeWidthDP = 65;
    final int viewSizeHeightDP = 65;

    final int GraphWidthDP = 60;
    final int GraphHeightDP = 60;

    final int ProfileSizeDP = 12;
    final int outlineSizeDP = 2;

    /**
     * These initial numbers are replaced in init by the pixel values of the dp constants above.
     */
    int viewSizeWidth = 175;
    int viewSizeHeight = 175;

    int GraphWidth = 70;
    int GraphHeight = 70;
    int ProfileSize = 38;
    int outlineSize = 2;

    /**
     * Angles run clockwise from 3 o'clock: starting at 135 and sweeping 270 degrees leaves the
     * bottom quarter open.
     */
    final int GraphPercent = 270;
    final float startGraphPoint = 135f;

    /**
     * Progress in percent. It is not clamped, so values above 100 extend past the end of the
     * track.
     */
    int currentPercent = 0;
    int baseColor = Color.argb(230, 216, 220, 223);
    int oneColor = Color.WHITE;

    RectF rectF;
    Paint  paint;

    String strData = "0.0";
    String strKg = "kg";
    String strName ="";

    Bitmap bmpIcon;

    public GraphMainDashSmall(Context context) {
        super(context);
        init();
    }

    public GraphMainDashSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphMainDashSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setData(ArrayList<ChallengeUserInfoVO> list, String strData, String strKg, String strName, Bitmap bmp){
        // White is passed as the default progress color.
        setData(list, strData, strKg, strName, bmp, Color.WHITE);
    }

    public void setData(ArrayList<ChallengeUserInfoVO> list, String strData, String strKg, String strName, Bitmap bmp, int color){
        this.strData=strData;
        this.strKg = strKg;
        this.strName = strName;
        this.bmpIcon = bmp;
        oneColor = color;
        invalidate();
    }

    /**
     * The only setter for currentPercent; invalidate schedules the redraw.
     */
    public void setData(int currentPercent,  int color){
        this.currentPercent = currentPercent;
        oneColor = color;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes a 65dp square.
        setMeasuredDimension(getPixelFromDp(viewSizeWidthDP), getPixelFromDp(viewSizeHeightDP));
    }

    private void init(){

        viewSizeWidth = getPixelFromDp(viewSizeWidthDP);
        viewSizeHeight = getPixelFromDp(viewSizeHeightDP);

        GraphWidth = getPixelFromDp(GraphWidthDP);
        GraphHeight = getPixelFromDp(GraphHeightDP);

        ProfileSize = getPixelFromDp(ProfileSizeDP);

        outlineSize = getPixelFromDp(outlineSizeDP);

        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Inset by half the stroke so the 2dp line stays inside the view. At density 1: left =
        // (65-60)/2 + 1 = 3, right = 3 + 60 - 2 = 61, top 1, bottom 59.
        int left = ((viewSizeWidth - GraphWidth)/2) + outlineSize/2;
        int top =  (outlineSize/2);
        int right = left + GraphWidth - outlineSize;
        int bottom = top + GraphWidth - outlineSize;
        rectF = new RectF(left, top, right, bottom); // 곡선을 그리기 위한 영역 설정
    }

    /**
     * Runs at the start of every onDraw so the track gets the base color and stroke width again,
     * since the previous draw left the paint in the progress color.
     */
    private void initPaint(){
        paint.setAntiAlias(true); // 안티알리아스 설정
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outlineSize); // 선 굵기
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(baseColor); // 선 색상
    }

    @Override
    protected void onDraw(Canvas canvas) {

        initPaint();
        canvas.drawArc(rectF, startGraphPoint, GraphPercent, false, paint);

        //## 진행률 그래프
        float startMemberPoint = startGraphPoint;

        //color
        paint.setColor(oneColor);

        // The math is done in int before the float conversion, so fractions are dropped: 33
        // percent gives 8910 / 100 = 89 degrees, not 89.1.
        float itemPercent = currentPercent * GraphPercent / 100;
        canvas.drawArc(rectF, startMemberPoint, itemPercent, false, paint);
    }

    private int getColor(int index){
        int imgColor = Color.rgb(141, 198, 63);
        if(index == 1){
            imgColor = Color.rgb(206, 62, 206);
        }else if(index== 2) {
            imgColor = Color.rgb(248, 177, 71);
        }else if(index== 3) {
            imgColor = Color.rgb(37, 197, 193);
        }
        return imgColor;
    }

    //프로필 이미지 원형으로 만들어 주기..
    public Bitmap cropCircle(Bitmap bitmap){

        // The output is always a ProfileSize square. A circle drawn into it then masks the scaled
        // input through SRC_IN, and a null input leaves it transparent.
        Bitmap output = Bitmap.createBitmap(ProfileSize, ProfileSize, Bitmap.Config.ARGB_8888);
        if(bitmap != null){
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final Rect rectDst = new Rect(0, 0, ProfileSize, ProfileSize);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawCircle(ProfileSize/2, ProfileSize/2, ProfileSize/2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);
        }
        return output;
    }

    private void drawCenterBitmap(Canvas canvas, Bitmap bmp, int cx, int cy) {
        int c_x = cx - (bmp.getWidth()  / 2);
        int c_y = cy - (bmp.getHeight() / 2);
        canvas.drawBitmap(bmp, c_x, c_y, paint);
    }

    private int getPixelFromDp(float dp){
        // Truncates to int, e.g. 2dp at density 1.5 is 3 pixels and 65dp at density 2.625 returns
        // 170.
        int px= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , dp, getResources().getDisplayMetrics());
        return px;
    }
}
