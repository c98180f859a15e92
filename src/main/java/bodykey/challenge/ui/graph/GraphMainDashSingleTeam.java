/*
 * Draws a fixed-size circular gauge. It has a grey 270-degree track that opens at the bottom,
 * colored outer segments for up to four members' achievement rates laid end to end, and an
 * optional thinner inner ring split by the shares of graphList. A value text, a name and a
 * circular profile icon sit in the center. Callers fill state through setData and the setters;
 * setData and setIcon call invalidate, while setStrSub, setGraphList and setStrNameColor only show
 * on the next redraw. Every onDraw reuses one Paint, so initPaint resets it first.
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

import bodykey.base.common.CommonFc;
import bodykey.challenge.base.vo.ChallengeInfoMemberVO;

import java.util.ArrayList;

public class GraphMainDashSingleTeam extends View {

    /**
     * Sizes in dp; init converts them into the pixel fields below, whose initial numbers are
     * replaced before any draw.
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

    int outlineSize = 8;

    /**
     * Sweep of the track in degrees. Android measures angles clockwise from 3 o'clock, so starting
     * at 135 the arc runs from lower left over the top to 45 degrees at lower right.
     */
    final int GraphPercent = 270;
    final float startGraphPoint = 135f;

    ArrayList<ChallengeInfoMemberVO> alMemberList;

    /**
     * Raw values for the inner ring; each entry's share of the sum sets its segment length.
     */
    ArrayList<Integer> graphList;

    int baseColor = Color.argb(230, 216, 220, 223);
    int oneColor = Color.WHITE;

    RectF rectF;
    RectF innerRectF;
    Paint  paint;

    String strData = "0.0";
    String strKg = "kg";
    String strName ="";
    String strSub = "";
    //멤버이름 색상
    int strNameColor;
    Bitmap bmpIcon;

    public GraphMainDashSingleTeam(Context context) {
        super(context);
        init();
    }

    public GraphMainDashSingleTeam(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GraphMainDashSingleTeam(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Passing Color.WHITE means no single color, so onDraw colors each member segment by its
     * index.
     */
    public void setData(ArrayList<ChallengeInfoMemberVO> list, String strData, String strKg, String strName, Bitmap bmp){
        setData(list, strData, strKg, strName, bmp, Color.WHITE);
    }

    public void setData(ArrayList<ChallengeInfoMemberVO> list, String strData, String strKg, String strName, Bitmap bmp, int color){
        // The list is kept by reference, so later changes to it show on the next draw.
        this.alMemberList = list;
        this.strData=strData;
        this.strKg = strKg;
        this.strName = strName;
        this.bmpIcon = bmp;
        oneColor = color;
        invalidate();
    }

    public void setIcon(Bitmap bmp){
        bmpIcon = bmp;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always takes a 175dp square.
        setMeasuredDimension(getPixelFromDp(viewSizeWidthDP), getPixelFromDp(viewSizeHeightDP));
    }

    private void init(){

        viewSizeWidth = getPixelFromDp(viewSizeWidthDP);
        viewSizeHeight = getPixelFromDp(viewSizeHeightDP);

        GraphWidth = getPixelFromDp(GraphWidthDP);
        GraphHeight = getPixelFromDp(GraphHeightDP);

        ProfileSize = getPixelFromDp(ProfileSizeDP);

        outlineSize = getPixelFromDp(8);

        alMemberList = new ArrayList<ChallengeInfoMemberVO>();

        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The arc box is centered horizontally and inset by half the stroke width so the stroke
        // stays inside the view; it is square because bottom also uses GraphWidth. At density 1:
        // left = (175-170)/2 + 4 = 6, right = 6 + 170 - 8 = 168.
        int left = ((viewSizeWidth - GraphWidth)/2) + outlineSize/2;
        int top =  (outlineSize/2);
        int right = left + GraphWidth - outlineSize;
        int bottom = top + GraphWidth - outlineSize;
        rectF = new RectF(left, top, right, bottom); // 곡선을 그리기 위한 영역 설정
        int inSide = 20;
        // The inner ring is inset a further 20 raw pixels per side, not converted from dp.
        innerRectF = new RectF(left + inSide, top + inSide, right - inSide, bottom - inSide);
    }

    public void setStrSub(String strSub){
        this.strSub = strSub;
    }
    //설정
    public void setGraphList(ArrayList<Integer> graphList){
        this.graphList = graphList;
    }

    public void setStrNameColor(int strNameColor){
        this.strNameColor = strNameColor;
    }

    /**
     * Resets style, width, color and alignment, because the text drawing at the end of onDraw
     * leaves the paint in FILL mode with a text color.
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

        //## 팀멤버 그래프
        float startMemberPoint = startGraphPoint;
        paint.setStrokeWidth(outlineSize);
        if(alMemberList != null){
            int mCount = alMemberList.size();
            // Only the first four members are drawn, each starting where the previous one ended.
            if(mCount > 4) mCount = 4;
            for(int i = 0; i< mCount; i++){

                //color
                if(oneColor != Color.WHITE) paint.setColor(oneColor);
                else paint.setColor(getColor(i));

                // Converts a 0-100 rate to degrees of the 270 track, e.g. rate 50 gives 135
                // degrees; the next step rounds to two decimals, so 33.333 becomes 33.33.
                float itemPercent = alMemberList.get(i).getAchievementRate() * GraphPercent / 100f;

                //## 소수점 2번째 자리에서 반올림을 한다.
                float newPercent = (float) (Math.round(itemPercent*100)/100.0);

                CommonFc.log("====================> " + alMemberList.get(i).getAchievementRate() + "__" + newPercent  );

                //## achievementRate 값이 0이면 그리지 않는다.
                if(newPercent > 0f)
                    canvas.drawArc(rectF, startMemberPoint, newPercent, false, paint);

                // Segments are stacked end to end, so rates summing above 100 run past the end of
                // the track.
                startMemberPoint += newPercent;
            }
        }

        if(graphList != null){

            //그래프 그리기 ##
            paint.setStrokeWidth(6);
            // The inner ring starts one degree before the track, and its segments total up to 275
            // degrees rather than 270, so they overlap as the existing comment intends.
            startMemberPoint = startGraphPoint -1;
            //구성원 값의 합계를 기준으로 퍼센트 구하기..
            int max = 0;
            for(int i = 0; i<graphList.size(); i++){
                max += graphList.get(i);
            }

            //합계가 0이면 나눌 수 없으므로 그리지 않는다.
            if(max > 0){
                for(int i = 0; i<graphList.size(); i++){

                    paint.setColor(getColor2(i));
                    // Integer division truncates each share before it becomes a float. For values
                    // [1, 2]: max 3, shares 33 and 66, sweeps 90.75 and 181.5 degrees, totalling
                    // 272.25.
                    float percent = (graphList.get(i) * 100)/ max;

                    float itemPercent = 275f * percent / 100f;

                    //계산 오류 맞추기 위해서 겹치도록 그림.
                    canvas.drawArc(innerRectF, startMemberPoint, itemPercent, false, paint);

                    startMemberPoint += itemPercent;
                }
            }
        }

        paint.setStrokeWidth(outlineSize);

        //데이터 그리기.
        if(!"".equals(strSub)){
            //가운데 텍스스트 그리기...(큰글씨)
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#3C4F5E"));
            paint.setTextSize(getPixelFromDp(30));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(strData, viewSizeWidth/2, GraphWidth/2, paint);
            //서브 텍스트
            paint.setColor(Color.parseColor("#727272"));
            paint.setTextSize(getPixelFromDp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(strSub, viewSizeWidth/2, (GraphWidth/2)+getPixelFromDp(14), paint);

            paint.setColor(Color.parseColor("#3C4F5E"));
        }else {
            //가운데 텍스스트 그리기...(큰글씨)
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#3C4F5E"));
            paint.setTextSize(getPixelFromDp(30));
            paint.setTextAlign(Paint.Align.RIGHT);
            // strData is right-aligned and strKg left-aligned at the same x, 25dp right of center,
            // so the number ends exactly where the unit begins.
            canvas.drawText(strData, (viewSizeWidth/2) + getPixelFromDp(25), GraphWidth/2, paint);
            //가운데 텍스스트 그리기...(작은글씨)
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(getPixelFromDp(20));
            canvas.drawText(strKg, (viewSizeWidth/2) + getPixelFromDp(25), GraphWidth/2, paint);
        }

        //###
        //가운데 이름그리기
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getPixelFromDp(11));
        // strNameColor is used as an index into getColor2, so any value other than 1, 2 or 3 gives
        // the yellow default.
        paint.setColor(getColor2(strNameColor));

        // cropCircle returns a transparent bitmap for a null icon, so drawCenterBitmap always
        // receives a bitmap.
        Bitmap mainIcon = cropCircle(bmpIcon);

        // The name sits 1dp below the graph height. The icon is then centered 30dp above that,
        // inside the opening at the bottom of the arc.
        canvas.drawText(strName, viewSizeWidth/2, GraphWidth + getPixelFromDp(1), paint);

        //그래프 상단 표시 프로파일...이미지
        drawCenterBitmap(canvas, mainIcon, viewSizeWidth/2, GraphWidth - getPixelFromDp(30));
    }

    /**
     * Indexes 1 to 3 pick fixed colors; any other index, including 0, gives green.
     */
    private int getColor(int index){
        int imgColor = Color.rgb(141, 198, 63);
        if(index == 1){
            imgColor = Color.rgb(248, 177, 71);
        }else if(index== 2) {
            imgColor = Color.rgb(37, 197, 193);
        }else if(index== 3) {
            imgColor = Color.rgb(206, 62, 206);
        }

        return imgColor;
    }

    /**
     * Colors for the inner ring and the name; any index other than 1 to 3, including 0, gives
     * yellow.
     */
    private int getColor2(int index){
        int imgColor = Color.rgb(255, 213, 15);
        if(index == 1){
            imgColor = Color.rgb(141, 198, 63);
        }else if(index== 2) {
            imgColor = Color.rgb(244, 67, 54);
        }else if(index== 3) {
            imgColor = Color.rgb(37, 197, 193);
        }

        return imgColor;
    }

    //프로필 이미지 원형으로 만들어 주기..
    public Bitmap cropCircle(Bitmap bitmap){

        // The output is always a ProfileSize square; for a null input it stays fully transparent.
        Bitmap output = Bitmap.createBitmap(ProfileSize, ProfileSize, Bitmap.Config.ARGB_8888);
        if(bitmap != null){
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final Rect rectDst = new Rect(0, 0, ProfileSize, ProfileSize);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // The opaque circle is the mask: SRC_IN keeps bitmap pixels only where the circle was
            // drawn. The source is stretched to the square without keeping its aspect ratio.
            canvas.drawCircle(ProfileSize/2, ProfileSize/2, ProfileSize/2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);
        }

        return output;
    }

    private void drawCenterBitmap(Canvas canvas, Bitmap bmp, int cx, int cy) {
        // Offsets by half the bitmap's size so that (cx, cy) becomes its center.
        int c_x = cx - (bmp.getWidth()  / 2);
        int c_y = cy - (bmp.getHeight() / 2);
        canvas.drawBitmap(bmp, c_x, c_y, paint);
    }

    private int getPixelFromDp(float dp){
        // Truncates to int, e.g. 38dp at density 2.625 is 99.75 and returns 99.
        int px= (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP , dp, getResources().getDisplayMetrics());
        return px;
    }
}
