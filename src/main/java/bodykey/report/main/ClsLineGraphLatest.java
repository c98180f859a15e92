/*
 * Draws readings as dots joined by lines, one column each, with seven columns across the width.
 * Each column shows its value above the dot, and its date and time sit in a gray band along the
 * bottom quarter. The constructor finds the positive extremes, formats timestamps and works out
 * each point's y position before onDraw runs drawFrame, drawGraph and drawText. Entries at or
 * below zero get no dot, and lines bridge over them.
 */
package bodykey.report.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "ViewConstructor", "SimpleDateFormat" })
public class ClsLineGraphLatest extends View {
	private double[] numerical;
	private double max = 0, min;

	private float width, height;
	// Y position of each reading, sized for count columns; entries for non-positive readings stay
	// 0.
	private float[] heightPixels;
	private float heightGraph;
	private DisplayMetrics metrics;
	private float fpixels;

	private int dataCount = 7;
	private int count = 7;

	private String[] date;
	private String[] time;

	private Boolean isVFA = false;
	private String strFormat = "";

	public ClsLineGraphLatest(Context context, float width, float height,
			double[] numerical, int[] year, int[] month, int[] day, int[] hour,
			int[] minute, int[] check, Boolean isVFA, String strFormat) {
		super(context);

		this.width = width;
		this.height = height;
		this.numerical = numerical;
		this.heightGraph = (float) ((height / 4) * 3);
		// numerical needs at least one entry, since its first value seeds min.
		this.min = numerical[0];
		this.heightPixels = new float[count];
		this.dataCount = numerical.length;
		this.isVFA = isVFA;
		this.strFormat = strFormat;

		// searchMaxMin must run before getHeightPixels, which scales by min and max.
		searchMaxMin();
		dateFormating(year, month, day, hour, minute);
		getHeightPixels();
	}

	// Only positive values move max and min. max starts at 0; min starts at the first value and a
	// non-positive start is replaced by the first positive value.
	private void searchMaxMin() {
		for (int i = 0; i < dataCount; i++) {
			if (!(numerical[i] <= 0)) {
				if (numerical[i] > max) {
					max = numerical[i];
				}
				if (min <= 0 || numerical[i] < min) {
					min = numerical[i];
				}
			}
		}
	}

	// java.util.Date's constructor takes the year as years since 1900 and a zero-based month, so
	// the printed yy.MM.dd is right only if the arrays hold those forms. An all-zero entry gets
	// empty strings, and drawText skips its date.
	private void dateFormating(int[] year, int[] month, int[] day, int[] hour,
			int[] minute) {
		Date[] dateAll = new Date[dataCount];
		date = new String[dataCount];
		time = new String[dataCount];
		for (int i = 0; i < dataCount; i++) {
			if (year[i] == 0 && month[i] == 0 && day[i] == 0 && hour[i] == 0
					&& minute[i] == 0) {
				date[i] = "";
				time[i] = "";
			} else {
				dateAll[i] = new Date(year[i], month[i], day[i], hour[i],
						minute[i]);
				date[i] = new SimpleDateFormat("yy.MM.dd").format(dateAll[i]);
				time[i] = new SimpleDateFormat("HH:mm").format(dateAll[i]);
			}
		}
	}

	// Places min at 3/4 and max at 1/4 of heightGraph, because temp3 runs from 0 down to -1. E.g.
	// height 200 gives heightGraph 150, min at 112.5 and max at 37.5. If all readings are equal,
	// temp3 is 0 and every point sits at 112.5.
	private void getHeightPixels() {
		for (int i = 0; i < dataCount; i++) {
			if (!(numerical[i] <= 0)) {
				double temp1 = numerical[i] - min;
				double temp2 = min - max;
				double temp3 = 0.0;
				if (temp2 == 0.0) {
					temp3 = 0.0;
				} else {
					temp3 = temp1 / temp2;
				}
				try {
					heightPixels[i] = (float) ((heightGraph * temp3 / 2) + (heightGraph / 4) * 3);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		metrics = getContext().getResources().getDisplayMetrics();
		fpixels = metrics.density * 1.5f; // 1dp -> pixels

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(fpixels);

		canvas.drawColor(android.graphics.Color.WHITE);

		// Reading i is centred in column i at interval * i + interval / 2.
		float interval = width / count;
		try {
			drawFrame(canvas, paint, interval);
			drawGraph(canvas, paint, interval);
			drawText(canvas, paint, interval);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void drawFrame(Canvas canvas, Paint paint, float interval) {

		paint.setColor(android.graphics.Color.rgb(229, 229, 229));
		canvas.drawRect(0, (height / 4) * 3, width, height, paint);

		DashPathEffect dashPath = new DashPathEffect(new float[] { fpixels * 2,
				fpixels * 2 }, 1);
		paint.setPathEffect(dashPath);
		// Dashed separators at each column boundary; stopping one pixel short of width leaves no
		// dashed line on the right edge.
		for (float i = interval; i < width - 1; i += interval) {
			canvas.drawLine(i, 0, i, height, paint);
		}
		paint.setColor(android.graphics.Color.rgb(155, 155, 155));
		paint.setPathEffect(null);
		paint.setColor(android.graphics.Color.rgb(175, 175, 175));
		// x축 라인
		canvas.drawLine(0, height - 2, width, height - 2, paint);
		canvas.drawLine(0, (height / 4) * 3, width, (height / 4) * 3, paint);

		// y축 라인
		canvas.drawLine(0, 0, 0, (height / 4) * 3, paint);
	}

	protected void drawGraph(Canvas canvas, Paint paint, float interval) {
		paint.setColor(android.graphics.Color.rgb(0, 0, 0));

		int lastidx = 1;
		int pointcnt = 0;

		for (int i = 1; i < dataCount; i++) {
			if (numerical[i] <= 0) {
				lastidx++;
			} else {
				// lastidx reaches back to the previous positive reading so lines bridge gaps. When
				// the first reading is exactly 0, the first positive point gets lastidx 0, so its
				// segment starts and ends at itself.
				if ((numerical[0] == 0) && (pointcnt == 0)) {
					lastidx = 0;
				}
				paint.setStrokeWidth(metrics.density * 1.0f); // 펜 굵기 저장
				canvas.drawLine(
						(interval * (i - lastidx)) + interval / 2,
						heightPixels[i - lastidx] + fpixels * 3,
						interval * i + interval / 2,
						heightPixels[i] + fpixels * 3, paint);
				paint.setColor(android.graphics.Color.rgb(0, 0, 0));
				lastidx = 1;
				pointcnt++;
			}
		}
		for (int i = 0; i < dataCount; i++) {
			if (!(numerical[i] <= 0)) {
				// Dots and lines sit 3 * fpixels below the stored heights; the dot radius is 2 *
				// fpixels, or 3 dp.
				canvas.drawCircle(interval * (i) + interval / 2,
						heightPixels[i] + fpixels * 3, fpixels * 2, paint);
				paint.setColor(android.graphics.Color.rgb(0, 0, 0));
			}
		}
	}

	protected void drawText(Canvas canvas, Paint paint, float interval) {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		float textPixels_1 = metrics.density * 14;
		paint.setColor(android.graphics.Color.rgb(109, 109, 109));
		String dateFormat = strFormat;
		// VFA values print with no decimals; others use the caller's format, applied to every
		// reading, including non-positive ones.
		if (this.isVFA) {
			dateFormat = "%.0f";
		}
		paint.setTextSize(textPixels_1);
		paint.setTextAlign(Paint.Align.CENTER);

		for (int i = 0; i < dataCount; i++) {
			canvas.drawText(String.format(dateFormat, numerical[i]), interval
					/ 2 + i * interval, heightPixels[i] - fpixels * 3, paint);
			paint.setColor(android.graphics.Color.rgb(109, 109, 109));
		}

		paint.setColor(android.graphics.Color.rgb(0, 0, 0));
		paint.setTextSize(metrics.density * 10);
		paint.setTypeface(Typeface.create((String) null, Typeface.BOLD));
		for (int i = 0; i < dataCount; i++) {
			if (date[i].equals(""))
				continue;
			// Date and time sit inside the bottom band, with the date one eighth of the height
			// above the time.
			canvas.drawText("" + date[i], interval / 2 + i * interval, height
					- fpixels * 2 - (height / 4) / 2, paint);
			canvas.drawText("" + time[i], interval / 2 + i * interval, height
					- fpixels * 2, paint);
		}
	}
}
