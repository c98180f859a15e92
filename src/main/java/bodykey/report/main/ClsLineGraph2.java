/*
 * Draws a month of body readings as a dot-and-line chart on a white canvas. The constructor can
 * convert kg to lb, finds the first and last positive entries, records the indices of the largest
 * and smallest readings, and sets a value range centred on goal. onDraw then runs drawFrame,
 * drawGraph and drawText, which map a value to a height through getYPosition and an array index i
 * to x slot i + 1. Entries at or below zero count as empty: they get no dot, and lines bridge
 * across them.
 */
package bodykey.report.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;

import java.text.DecimalFormat;

@SuppressLint({ "ViewConstructor", "SimpleDateFormat", "DefaultLocale" })
public class ClsLineGraph2 extends View {
	// Readings per day, with index i drawn at x slot i + 1. The array is held by reference, so the
	// lb conversion writes into the caller's array.
	private double[] numerical;
	private int[] month;
	private int[] day;
	// Indices into numerical, not values: searchMaxMin sets them to the positions of the largest
	// and smallest positive readings, and drawText labels those points.
	private int max = 0, min = 1;
	private float width, height;
	private float goal;
	// interval is the width of one of 31 day slots; offset is the length of a long tick below the
	// x axis.
	private float interval, offset;
	private int lastDay;
	private DisplayMetrics metrics;
	private float fpixels;
	private String unit = "";

	// Index of the first positive reading and, once the constructor ends, of the last one; entries
	// outside this span are not drawn.
	private int startCnt = 0, endCnt = 0;
	// dMaxValue and dMinValue form the value range that getYPosition maps onto the plot band.
	private double change = 0.0, changeTemp = 0.0, dMaxValue = 0.0,
			dMinValue = 0.0;

	private TextView tvBottomLeftBodyMain;

	private Boolean isDouble;

	public ClsLineGraph2(Context context, float width, float height,
			double[] numerical, int[] month, int[] day, int lastDay,
			float getMinValue, float getMaxValue, float goal,
			TextView tvBottomLeftBodyMain, String unit, Boolean isDouble) {
		super(context);

		this.width = width;
		this.height = height;
		this.numerical = numerical;
		this.month = month;
		this.day = day;
		this.min = 1;
		this.max = 1;
		this.unit = unit;
		this.lastDay = lastDay;
		// 31 slots share 95% of the width, e.g. width 620 gives 589 / 31 = 19 px per day; the
		// margin on the left holds the y axis at 2.5%.
		this.interval = (float) (width * 0.95) / 31;
		this.offset = (float) ((height * 0.25) / 4);
		this.goal = goal;
		this.tvBottomLeftBodyMain = tvBottomLeftBodyMain;
		this.isDouble = isDouble;

		// The bounds are converted too, so they are in the same unit as the readings when
		// searchMaxMin uses them.
		if ("lb".equals(unit)) {
			kgTolb();
			getMaxValue = Util.strToFloat(CommonFc.ConvertKgToLb(getContext(),
					getMaxValue + ""));
			getMinValue = Util.strToFloat(CommonFc.ConvertKgToLb(getContext(),
					getMinValue + ""));
		}

		// 데이터 정제 전처리 과정
		for (int i = 0; i < numerical.length; i++) {
			// 앞쪽 고르기
			if (numerical[i] <= 0) {
				// Counts leading non-positive entries, leaving startCnt at the first positive
				// index; if none is positive it equals the length and the drawing code skips the
				// data.
				this.startCnt++;
			} else {
				break;
			}
		}

		// Counts trailing non-positive entries, then turns the count into the last positive index.
		// E.g. [0, 0, 5, 0, 7, 0] gives startCnt 2 and endCnt 6 - 1 - 1 = 4.
		for (int i = numerical.length - 1; i >= 0; i--) {
			// 뒤쪽 고르기
			if (numerical[i] <= 0) {
				this.endCnt++;
			} else {
				this.endCnt = numerical.length - 1 - this.endCnt;
				break;
			}
		}

		searchMaxMin(getMinValue, getMaxValue);
	}

	private void kgTolb() {
		for (int i = 0; i < numerical.length; i++) {
			numerical[i] = Util.strToDouble(CommonFc.ConvertKgToLb(
					getContext(), numerical[i] + ""));
		}
	}

	// Scans startCnt..endCnt and skips non-positive entries; strict comparisons keep the first
	// index on ties. A positive getMaxValue or getMinValue replaces the found extreme, which fixes
	// the scale while max and min still mark the points to label.
	private void searchMaxMin(float getMinValue, float getMaxValue) {
		double minTemp = 99999, maxTemp = 0;

		if (numerical.length > this.startCnt) {
			for (int i = this.startCnt; i < this.endCnt + 1; i++) {
				if (!(numerical[i] <= 0)) {
					if (numerical[i] > maxTemp) {
						max = i;
						maxTemp = numerical[i];
					}

					if (numerical[i] < minTemp) {
						min = i;
						minTemp = numerical[i];
					}
				}
			}

			if ((this.startCnt - this.endCnt) == 0) {
				maxTemp = numerical[this.startCnt];
				minTemp = numerical[this.startCnt];
			}
		}

		if (getMaxValue > 0) {
			maxTemp = getMaxValue;
		}

		if (getMinValue > 0) {
			minTemp = getMinValue;
		}

		makeMaxMinValue(maxTemp, minTemp);
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		// drawText reads metrics, so it depends on this assignment; fpixels is one dp in pixels.
		metrics = getContext().getResources().getDisplayMetrics();
		fpixels = metrics.density * 1.0f; // 1dp-> pixels

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(fpixels);

		canvas.drawColor(android.graphics.Color.WHITE);

		// An exception in any step ends the frame there, and the later steps are skipped without a
		// report.
		try {
			drawFrame(canvas, paint);
			drawGraph(canvas, paint);
			drawText(canvas, paint);
		} catch (Exception e) {
		}

	}

	// The plot band is the top three quarters of the view, and its bottom edge is the x axis. The
	// light line at 6/16 of the height is the midpoint of the band between graphSize / 6 and
	// graphSize * 5 / 6, where goal lands.
	protected void drawFrame(Canvas canvas, Paint paint) {
		paint.setColor(android.graphics.Color.rgb(229, 229, 229));
		canvas.drawLine((float) (width * 0.025),
				(float) (height * (6.0f / 16.0f)), width
						- (float) (width * 0.01),
				(float) (height * (6.0f / 16.0f)), paint);

		paint.setColor(android.graphics.Color.rgb(175, 175, 175));
		canvas.drawLine(0, (float) ((height * 0.25) * 3), width
				- (float) (width * 0.01), (float) ((height * 0.25) * 3), paint);

		// y축 라인
		canvas.drawLine((float) (width * 0.025), 0, (float) (width * 0.025),
				(float) ((height * 0.25) * 3), paint);

		// Each day gets a tick at slot i + 1. Days 0, 7, 14, 21 and 28 get full-length ticks and
		// day numbers from drawText.
		for (int i = 0; i < this.lastDay; i++) {
			if (i % 7 == 0) {

				canvas.drawLine((float) (width * 0.025) + interval * (i + 1),
						(float) ((height * 0.25) * 3),
						(float) (width * 0.025) + interval * (i + 1),
						(float) ((height * 0.25) * 3 + offset), paint);

			} else {
				canvas.drawLine((float) (width * 0.025) + interval * (i + 1),
						(float) ((height * 0.25) * 3), (float) (width * 0.025)
								+ interval * (i + 1),
						(float) ((height * 0.25) * 3 + (offset / 2)), paint);
			}
		}

		// 삼각형 그리기
		drawTriangle(canvas, paint);
	}

	// Filled pointer in the current gray, pointing right at the goal line. E.g. width 400:
	// triangleValue 10 and offsetValue 1.25 put the tip at x 8.75, with the base 10 px further
	// left and 6.25 px above and below the line.
	private void drawTriangle(Canvas canvas, Paint paint) {
		float triangleValue = (float) (width * 0.025);
		float offsetValue = (float) (width * 0.025) / 8;

		Path path = new Path();
		path.moveTo((float) (width * 0.025) - offsetValue,
				(float) (height * (6f / 16f)));

		path.lineTo((float) (width * 0.025) - offsetValue - triangleValue,
				(float) (height * (6f / 16f)) - (triangleValue / 2)
						- offsetValue);

		path.lineTo((float) (width * 0.025) - offsetValue - triangleValue,
				(float) (height * (6f / 16f)) + (triangleValue / 2)
						+ offsetValue);

		path.lineTo((float) (width * 0.025) - offsetValue,
				(float) (height * (6f / 16f)));

		path.close();

		canvas.drawPath(path, paint);
	}

	@SuppressLint("DefaultLocale")
	protected void drawGraph(Canvas canvas, Paint paint) {
		paint.setColor(android.graphics.Color.rgb(0, 0, 0));
		float graphSize = (float) ((height * 0.25)) * 3;
		float graphMedium = (float) (height * (6f / 16f));

		// lastidx is the distance back to the previous positive entry: it grows by one per skipped
		// entry and resets to 1 after each drawn point.
		int lastidx = 1;
		int pointcnt = 0, pointcnt2 = 0;
		float fYPosition1 = 0, fYPosition2 = 0;

		if (numerical.length > this.startCnt) {
			changeTemp = numerical[this.startCnt];

			// Each positive entry draws the dot of the previous positive entry at i - lastidx, and
			// endCnt's own dot is drawn when i reaches it. E.g. [0, 5, 0, 0, 7, 6]: at i 4 the dot
			// for index 1 is drawn, at i 5 the dot for index 4, then index 5.
			for (int i = this.startCnt + 1; i < this.endCnt + 1; i++) {
				if ((numerical[i] <= 0) && (i != this.endCnt + 1)) {
					lastidx++;
				} else {
					if ((numerical[this.startCnt] == 0) && (pointcnt == 0)) {
						lastidx = 0;
					}

					if (numerical[i - lastidx] <= goal) {
						fYPosition1 = graphMedium
								* (float) (numerical[i - lastidx] / goal);
					} else {
						fYPosition1 = graphSize - (graphSize / 6);
					}

					canvas.drawCircle((float) (this.width * 0.025)
							+ (this.interval) * (i + 1 - lastidx),
							getYPosition(true, numerical[i - lastidx],
									graphSize, graphMedium),
							this.fpixels * 2, paint);

					lastidx = 1;
					pointcnt++;
				}

				if (i == this.endCnt) {
					if (numerical[this.endCnt] <= goal) {
						fYPosition1 = graphMedium
								* (float) (numerical[this.endCnt] / goal);
					} else {
						fYPosition1 = graphSize - (graphSize / 6);
					}

					canvas.drawCircle(
							(float) (this.width * 0.025)
									+ (this.interval) * (i + 1), getYPosition(
									true, numerical[this.endCnt], graphSize,
									graphMedium), this.fpixels * 2, paint);
				}
			}

			// 그래프 기록이 하나일 경우
			if (((this.startCnt - this.endCnt) == 0)
					&& !(numerical[this.startCnt] <= 0)) {
				if (numerical[this.startCnt] <= goal) {
					fYPosition1 = (graphMedium)
							* (float) (numerical[this.startCnt] / goal);
				} else {
					fYPosition1 = graphSize - (graphSize / 6);
				}

				canvas.drawCircle((float) (this.width * 0.025)
						+ (this.interval) * (this.startCnt + 1), getYPosition(
						true, numerical[this.startCnt], graphSize,
						graphMedium), this.fpixels * 2, paint);
			}

			// 라인
			lastidx = 1;
			// Each positive entry gets a segment from the previous positive entry, so a gap
			// becomes one straight line, e.g. 1 to 4 and 4 to 5 in the example above.
			for (int i = this.startCnt + 1; i < this.endCnt + 1; i++) {
				if ((numerical[i] <= 0)) {
					lastidx++;
				} else {
					if ((numerical[this.startCnt] == 0) && (pointcnt2 == 0)) {
						lastidx = 0;
					}

					if (numerical[i - lastidx] <= goal) {
						fYPosition1 = graphMedium
								* (float) (numerical[i - lastidx] / goal);
					} else {
						fYPosition1 = graphSize - (graphSize / 6);
					}

					if (numerical[i] <= goal) {
						fYPosition2 = graphMedium
								* (float) (numerical[i] / goal);
					} else {
						fYPosition2 = graphSize - (graphSize / 6);
					}

					canvas.drawLine((float) (this.width * 0.025)
							+ (this.interval) * (i + 1 - lastidx), getYPosition(
							true, numerical[i - lastidx], graphSize,
							graphMedium), (float) (this.width * 0.025)
							+ (this.interval) * (i + 1), getYPosition(true,
							numerical[i], graphSize, graphMedium), paint);

					lastidx = 1;
					pointcnt2++;
				}
			}

		}
	}

	protected void drawText(Canvas canvas, Paint paint) {
		final float textPixels_1 = metrics.density * 8;

		paint.setColor(android.graphics.Color.rgb(0, 0, 0));
		paint.setTextSize(textPixels_1);
		paint.setTextAlign(Paint.Align.CENTER);

		float graphSize = (float) ((height * 0.25)) * 3;
		float graphMedium = (float) (height * (6f / 16f));

		float fYPosition1 = 0;

		if (numerical.length > this.startCnt) {
			if (numerical[this.startCnt] <= goal * 1.5) {
				fYPosition1 = graphMedium
						* (float) (numerical[this.startCnt] / goal);
			} else {
				fYPosition1 = graphSize - (graphSize / 6);
			}

			// The first point gets a label only if it is neither max nor min, which have their own
			// labels, and if max is not one or two slots to its right.
			if ((this.startCnt != max) && (this.startCnt != min)
					&& ((this.startCnt + 2) != max)
					&& ((this.startCnt + 1) != max)
					&& !(numerical[this.startCnt] <= 0)) {
				// With isDouble the text goes through setNumberPoint for the locale's decimal
				// separator; otherwise the value is printed as a float.
				if (isDouble) {
					canvas.drawText(
							setNumberPoint(numerical[this.startCnt] + ""),
							(float) (this.width * 0.025)
									+ (this.interval) * (this.startCnt + 1),
							getYPosition(true, numerical[this.startCnt],
									graphSize, graphMedium)
									- (paint.getTextSize()) / 2, paint);
				} else {
					canvas.drawText(
							(float) numerical[this.startCnt] + "",
							(float) (this.width * 0.025)
									+ (this.interval) * (this.startCnt + 1),
							getYPosition(true, numerical[this.startCnt],
									graphSize, graphMedium)
									- (paint.getTextSize()) / 2, paint);
				}
			}

			// Index 30 is the rightmost slot at 0.975 * width, so its label is right-aligned to
			// stay inside the view.
			if (this.endCnt == 30) {
				paint.setTextAlign(Paint.Align.RIGHT);
			} else {
				paint.setTextAlign(Paint.Align.CENTER);
			}

			if (numerical[this.endCnt] <= goal * 1.5) {
				fYPosition1 = graphMedium
						* (float) (numerical[this.endCnt] / goal);
			} else {
				fYPosition1 = graphSize - (graphSize / 6);
			}

			// Same rule as for the first point, but it checks for max one or two slots to the
			// left.
			if ((this.endCnt != max)
					&& (this.endCnt != min)
					&& ((this.endCnt - 2) != max)
					&& ((this.endCnt - 1) != max)
					&& !(numerical[this.endCnt] <= 0)) {
				if (isDouble) {
					canvas.drawText(
							setNumberPoint(numerical[this.endCnt] + ""),
							(float) (this.width * 0.025)
									+ (this.interval) * (this.endCnt + 1),
							getYPosition(true, numerical[this.endCnt],
									graphSize, graphMedium)
									- (paint.getTextSize()) / 2, paint);
				} else {
					canvas.drawText(
							(float) numerical[this.endCnt] + "",
							(float) (this.width * 0.025)
									+ (this.interval) * (this.endCnt + 1),
							getYPosition(true, numerical[this.endCnt],
									graphSize, graphMedium)
									- (paint.getTextSize()) / 2, paint);
				}
			}

			if (max == 30) {
				paint.setTextAlign(Paint.Align.RIGHT);
			} else {
				paint.setTextAlign(Paint.Align.CENTER);
			}

			if (!(numerical[max] <= 0)) {
				if (isDouble) {
					canvas.drawText(
							setNumberPoint(numerical[max] + ""),
							(float) (this.width * 0.025)
									+ (this.interval) * (max + 1),
							getYPosition(true, numerical[max], graphSize,
									graphMedium) - (paint.getTextSize()) / 2,
							paint);
				} else {
					canvas.drawText(
							(float) numerical[max] + "",
							(float) (this.width * 0.025)
									+ (this.interval) * (max + 1),
							getYPosition(true, numerical[max], graphSize,
									graphMedium) - (paint.getTextSize()) / 2,
							paint);
				}
			}

			if (min == 30) {
				paint.setTextAlign(Paint.Align.RIGHT);
			} else {
				paint.setTextAlign(Paint.Align.CENTER);
			}

			// The min label goes 1.2 text heights below its point and is skipped when min and max
			// are the same index, as with a single reading.
			if (!(numerical[min] <= 0) && (min != max)) {
				if (isDouble) {
					canvas.drawText(
							setNumberPoint(numerical[min] + ""),
							(float) (this.width * 0.025)
									+ (this.interval) * (min + 1),
							getYPosition(true, numerical[min], graphSize,
									graphMedium)
									+ ((float) (paint.getTextSize() * 1.2)),
							paint);
				} else {
					canvas.drawText(
							(float) numerical[min] + "",
							(float) (this.width * 0.025)
									+ (this.interval) * (min + 1),
							getYPosition(true, numerical[min], graphSize,
									graphMedium)
									+ ((float) (paint.getTextSize() * 1.2)),
							paint);
				}
			}
		}

		paint.setTextAlign(Paint.Align.CENTER);

		for (int i = 0; i < this.lastDay; i += 7)
			canvas.drawText("" + day[i], (float) (width * 0.025)
					+ interval * (i + 1),
					(float) ((height * 0.25) * 3) + offset + paint.getTextSize(),
					paint);
	}

	// Maps a value into the band from graphSize / 6 at dMaxValue to graphSize * 5 / 6 at
	// dMinValue, clamping values outside it. E.g. height 160 and range 60..80 give band 20..100
	// and 4 px per unit, so 75 maps to (80 - 75) * 4 + 20 = 40.
	protected float getYPosition(Boolean isCircle, double value,
			float graphSize, float graphMedium) {

		float fYPosition = 0;
		float maxYPosition = graphSize / 6;
		float minYPosition = graphSize - maxYPosition;
		// If dMaxValue equals dMinValue this ratio is infinite or NaN. Every value then meets one
		// of the first two tests, so the ratio is never used.
		float pixelPerValue = (minYPosition - maxYPosition) / (float) (dMaxValue - dMinValue);

		if (value >= dMaxValue)
			fYPosition = maxYPosition;
		else if (value <= dMinValue)
			fYPosition = minYPosition;
		else if (value == goal) {
			fYPosition = graphMedium;
		} else {

			fYPosition = (float) (dMaxValue - value) * pixelPerValue
					+ maxYPosition;
		}

		return fYPosition;
	}

	// Makes the range reach the same distance on both sides of goal, using whichever extreme is
	// farther from it (when min is at or below max). E.g. goal 70, max 78, min 66: 8 >= 4 gives
	// 62..78. When both extremes equal goal, the range is goal ± 10.
	protected void makeMaxMinValue(double maxTemp, double minTemp) {
		if (maxTemp > goal) {
			if (Math.abs(maxTemp - goal) >= Math.abs(minTemp - goal)) {
				dMinValue = goal - Math.abs(maxTemp - goal);
				dMaxValue = maxTemp;
			} else {
				dMinValue = minTemp;
				dMaxValue = goal + Math.abs(minTemp - goal);
			}
		} else if (maxTemp == goal) {
			if (Math.abs(maxTemp - goal) > Math.abs(minTemp - goal)) {
				dMinValue = goal - Math.abs(maxTemp - goal);
				dMaxValue = maxTemp;
			} else if (Math.abs(maxTemp - goal) == Math.abs(minTemp - goal)) {
				dMaxValue = goal + 10;
				dMinValue = goal - 10;
			} else {
				dMaxValue = goal + Math.abs(minTemp - goal);
				dMinValue = minTemp;
			}
		} else {
			if (Math.abs(maxTemp - goal) > Math.abs(minTemp - goal)) {
				dMaxValue = goal + Math.abs(maxTemp - goal);
				dMinValue = maxTemp;
			} else if (Math.abs(maxTemp - goal) == Math.abs(minTemp - goal)) {
				dMinValue = maxTemp;
				dMaxValue = goal + Math.abs(maxTemp - goal);
			} else {
				dMaxValue = goal + Math.abs(minTemp - goal);
				dMinValue = minTemp;
			}
		}
	}

	// Replaces both '.' and ',' with the locale's decimal separator, e.g. 72.5 becomes 72,5 where
	// that separator is a comma.
	public String setNumberPoint(String str) {
		String strTemp = str.replace(".", getNumberSeparate()).replace(",",
				getNumberSeparate());

		return strTemp;
	}

	// Formats 0.0 in the default locale and strips the zeros, which leaves only the decimal
	// separator.
	public String getNumberSeparate() {
		DecimalFormat format = new DecimalFormat("0.0");
		String str = format.format(0.0).replace("0", "");
		return str;
	}
}
