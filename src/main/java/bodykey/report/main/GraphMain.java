/*
 * Custom view that draws a 270-degree ring gauge: a background arc in a fixed base color and, over
 * it, a second arc whose sweep is the percentage passed to setData. Sizes are dp constants
 * converted to pixels once in init, which also precomputes the arc bounds. onMeasure always
 * reports that fixed square and ignores the parent's specs. setData stores the values and
 * invalidates, and onDraw reads them on the next pass.
 */
package bodykey.report.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class GraphMain extends View {

	public GraphMain(Context context) {
		super(context);
		init();
	}

	public GraphMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GraphMain(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	// 변수 및 상수
	final int viewSizeWidthDP = 175;
	final int viewSizeHeightDP = 175;
	final int GraphWidthDP = 170;
	final int GraphHeightDP = 170;
	final int ProfileSizeDP = 38;

	int viewSizeWidth = viewSizeWidthDP;
	int viewSizeHeight = viewSizeHeightDP;
	int GraphWidth = GraphWidthDP;
	int GraphHeight = GraphHeightDP;
	int ProfileSize = ProfileSizeDP;
	int outlineSize = 8; // 라인 굵기

	Paint p;
	RectF rectF;
	RectF rectF2;

	final int GraphPercent = 270; // 그래프 퍼센트 (3/4)
	final float startGraphPoint = 135; // 그래프 시작지점

	int percent = 0; // 몇 퍼센트 찍을 것인가?

	int baseColor = Color.parseColor("#DC5E01"); // 바탕색상
	/**
	 * Until setData is called this stays -1, which is Color.WHITE.
	 */
	int oneColor = -1; // 해당 색상

	public void setData(int percent, int color)
	{
		this.percent = percent;
		this.oneColor = color;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int desiredWidth = getPixelFromDp(viewSizeWidthDP);
		int desiredHeight = getPixelFromDp(viewSizeHeightDP);
		setMeasuredDimension(desiredWidth, desiredHeight);
	}

	private void init()
	{
		viewSizeWidth = getPixelFromDp(viewSizeWidthDP);
		viewSizeHeight = getPixelFromDp(viewSizeHeightDP);
		GraphWidth = getPixelFromDp(GraphWidthDP);
		GraphHeight = getPixelFromDp(GraphHeightDP);
		ProfileSize = getPixelFromDp(ProfileSizeDP);

		outlineSize = getPixelFromDp(8F);

		p = new Paint();
		p.setStrokeCap(Paint.Cap.ROUND);

		// The bounds are inset by half the stroke so the thick line stays inside the view; at
		// density 2 (view 350, graph 340, stroke 16) this gives left 13, top 8, right 337, bottom
		// 332.
		int left = ((viewSizeWidth - GraphWidth) / 2) + (outlineSize / 2);
		int top = ((outlineSize / 2));
		int right = GraphWidth + left - outlineSize;
		int bottom = GraphWidth + top - outlineSize;

		rectF = new RectF(left, top, right, bottom);
		int inSide = 20;
		rectF2 = new RectF(left + inSide, top + inSide, right - inSide, bottom
				- inSide);
	}

	private void initPaint()
	{
		p.setAntiAlias(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(outlineSize);
		p.setTextAlign(Paint.Align.CENTER);
		p.setColor(baseColor);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		initPaint();
		// Angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 leaves the gap
		// centred at the bottom.
		canvas.drawArc(rectF, startGraphPoint, GraphPercent, false, p); // 바탕 원

		float startMemberPoint = 135; // 해당 그래프

		p.setStrokeWidth(outlineSize);
		p.setColor(oneColor);

		// The arithmetic is done in int before the float cast: percent 50 gives 135 degrees,
		// percent 33 gives 8910 / 100 = 89.
		float itemPercent = (percent * GraphPercent) / 100;

		canvas.drawArc(rectF, startMemberPoint, itemPercent, false, p);

		p.setStrokeWidth(outlineSize);
	}

	private int getPixelFromDp(float dp)
	{
		return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
}
