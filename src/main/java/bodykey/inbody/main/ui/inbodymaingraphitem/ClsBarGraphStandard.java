/*
 * Draws a horizontal range bar on a white background whose coloured length shows where a value
 * falls against a lower bound, upper bound and limit. The constructor stores the sizes and bounds
 * and derives the band geometry. onDraw splits the width into eleven columns and hands off to
 * drawGraph, which fills yellow up to the lower-bound mark, green up to the upper-bound mark, red
 * beyond it, and a light blank colour for the rest. drawFrame relies on fpixels, which only onDraw
 * sets.
 */
package bodykey.inbody.main.ui.inbodymaingraphitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

@SuppressLint("ViewConstructor")
public class ClsBarGraphStandard extends View
{
    private Context context;

    private float width, height; // 가로 픽셀// 세로 픽셀
    private double numerical; // 값
    private double min, max, limit; //기준값

    /**
     * One density-independent pixel in screen pixels, recomputed on each onDraw and used as the
     * line stroke width.
     */
    private float fpixels;
    private float half; //높이의 반
    private float cell;
    private String strLanguage;
    private String strCountryCode;

    public ClsBarGraphStandard(Context context, float width, float height, double numerical, double min, double max, double limit, String strLanguage, String strCountryCode)
    {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;
        this.numerical = numerical;
        this.min = min;
        this.max = max;
        this.limit = limit;
        // The bar band runs from half + 3 cells to half + 6 cells; for height 154, half is 77 - 10
        // = 67 and cell 6.7, so the band spans y 87.1 to 107.2.
        this.half = (float)(height / 2) - 10;
        this.cell = (float)((half) / 10);
        this.strLanguage = strLanguage;
        this.strCountryCode = strCountryCode;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        fpixels = 1 * (metrics.density);

        //상위레이아웃의 색상
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(fpixels);

        // Eleven columns with a tick at the middle of each; for width 650, column is about 59.09
        // and cellWidth about 29.55.
        float column = width / 11;
        float cellWidth = (float)(column / 2);

        try
        {
            // An exception while drawing is only printed, so a failed draw leaves just the white
            // background.
            this.drawGraph(canvas, paint, column, cellWidth);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 그려지는 프레임 (현재 사용하지 않음)
     * */
    protected void drawFrame(Canvas canvas, Paint _paint, float column, float cellWidth)
    {
        _paint.setColor(Color.rgb(185, 185, 185));

        //프레임(밑줄 + 메모리)선
        canvas.drawLine(0, half, width, half, _paint);
        canvas.drawLine(0, half, 0, height - (height / 10), _paint);
        for (float x = cellWidth; x < width; x += column)
        {
            canvas.drawLine(x, half, x, half + (cell * 1), _paint);
        }

        //기준값
        _paint.setColor(Color.rgb(155, 155, 155));
        _paint.setStrokeWidth((int) (fpixels + (fpixels * 0.5)));
        canvas.drawLine(cellWidth + (column * 2), half - (cell * 2), cellWidth + (column * 2), half + (cell * 2), _paint);
        canvas.drawLine(cellWidth + (column * 4), half - (cell * 2), cellWidth + (column * 4), half + (cell * 2), _paint);

        _paint.setStrokeWidth(fpixels);

    }

    /**
     * Std Range Graph
     * */
    protected void drawGraph(Canvas canvas, Paint _paint, float column, float cellWidth)
    {
        int iColorYellow = Color.parseColor("#FFd50F");
        int iColorGreen = Color.parseColor("#8DC63F");
        int iColorRed = Color.parseColor("#F44336");
        int iColorBlank = Color.parseColor("#f9f9f9");

        _paint.setColor(Color.rgb(0, 0, 0));

        // x of the lower-bound mark (tick 2) and the upper-bound mark (tick 4); width 650 gives
        // about 147.73 and 265.91.
        float PXpixel = cellWidth + column * 2;
        float PYpixel = cellWidth + column * 4;

        // The branches split at min and max; a value of 0 falls in the first one and gives a
        // zero-length yellow bar with a fully blank band.
        if(numerical <= min)
        {
            // Under Range
            _paint.setColor(iColorYellow);
            // Below the range, yellow scales from x 0 by numerical / min toward the lower-bound
            // mark; for example min 10 and value 5 end it at about 73.9 for width 650.
            canvas.drawRect(0, half + (cell * 3), (PXpixel * (float)(numerical / min)), half + (cell * 6), _paint);

            _paint.setColor(iColorBlank);
            canvas.drawRect((PXpixel * (float)(numerical / min)),half + (cell * 3), width, half + (cell * 6), _paint);
        }
        else if(min < numerical && numerical < max)
        {
            // Normal Range
            _paint.setColor(iColorYellow);
            canvas.drawRect(0, half + (cell * 3), PXpixel, half + ((half / 10) * 6), _paint);

            _paint.setColor(iColorGreen);
            // Green grows from the lower-bound mark by the value's share of max - min; with min
            // 10, max 20 and value 15 it ends at 147.73 + 118.18 × 0.5 ≈ 206.82.
            canvas.drawRect(PXpixel,
                    (half + (cell * 3)),
                    (PXpixel + (float)(1 *(PYpixel - PXpixel) * ((numerical - min) / (max - min)))),
                    half + (cell * 6),
                    _paint);

            _paint.setColor(iColorBlank);
            canvas.drawRect((PXpixel + (float)(1 *(PYpixel - PXpixel) * ((numerical - min) / (max - min)))),
                    (half + (cell * 3)),
                    width,
                    half + (cell * 6),
                    _paint);

        }
        else if(max <= numerical)
        {
            // Over Range
            _paint.setColor(iColorYellow);
            canvas.drawRect(0, (half + (cell * 3)), PXpixel, half + (cell * 6), _paint);

            _paint.setColor(iColorGreen);
            canvas.drawRect(PXpixel, (half + (cell * 3)), PYpixel, half + (cell * 6), _paint);

            _paint.setColor(iColorRed);
            // Red starts at the upper-bound mark and grows in proportion to (numerical - max) /
            // (limit - max), reaching the last tick at width - cellWidth when the value equals
            // limit.
            canvas.drawRect(PYpixel,
                    (half + (cell * 3)),
                    (PYpixel + (float)(1* (width - cellWidth - PYpixel) * ((numerical - max) / (limit - max)))),
                    half + (cell * 6),
                    _paint);

            _paint.setColor(iColorBlank);
            canvas.drawRect((PYpixel + (float)(1* (width - cellWidth - PYpixel) * ((numerical - max) / (limit - max)))),
                    (half + (cell * 3)),
                    width,
                    half + (cell * 6),
                    _paint);

        }

        //칸막이
        _paint.setColor(Color.rgb(255, 255, 255));
        // White vertical lines drawn over the band after the fill split it into segments at each
        // tick.
        for (float x = cellWidth; x < width; x += column)
        {
            canvas.drawLine(x, half + (cell * 3), x, half + (cell * 6), _paint);
        }
    }

    //텍스트 정렬(현재 사용하지 않음)
    protected void drawText(Canvas canvas, Paint _paint, float column, float cellWidth)
    {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Labels use a 14 dp text size, centered over the under, normal and over regions, with the
        // baseline at 13 cells minus the text size.
        float fontSize = 14 * (metrics.density);

        _paint.setColor(Color.rgb(109, 109, 109));
        _paint.setTextAlign(Paint.Align.CENTER);
        _paint.setTextSize(fontSize);
        _paint.setTextSize(fontSize);
        canvas.drawText("Under", cellWidth / 2 + column, (cell * 13) - _paint.getTextSize(), _paint);
        canvas.drawText("Normal", (column * 3) + cellWidth, (cell * 13) - _paint.getTextSize(), _paint);
        canvas.drawText("Over", (column * 8), (cell * 13) - _paint.getTextSize(), _paint);
    }
}
