/*
 * Draws a line chart of up to 31 daily values, each measured against a goal, as an Android view.
 * The constructor finds the first and last positive entries and the indexes of the largest and
 * smallest values, and fixes the vertical scale at 0 to 1.2 times the goal. Each of these fields
 * is set once and then read on every draw. onDraw paints the axes, the goal line and day ticks,
 * then points joined across non-positive gaps, then value and day labels. Every vertical position
 * comes from getYPosition, which maps values into the top three quarters of the view and leaves
 * the bottom quarter for ticks and labels.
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

@SuppressLint({ "ViewConstructor", "SimpleDateFormat" })
public class ClsLineGraph extends View 
{
	// interval is the horizontal step per day slot and offset is the length of a long tick;
	// fpixels is one density-independent pixel, set in onDraw.
	private float width, height, interval, offset, goal, fpixels;	
	private double[] numerical;
	// startCnt and endCnt are indexes of the first and last positive values; min and max are
	// indexes into numerical, not values.
	private int min, max, startCnt, endCnt, lastDay, day[], month[];
	private double dMaxValue, dMinValue;
	
	private boolean isIntGraph;
	
	private DisplayMetrics metrics;
	
	public ClsLineGraph(Context context, float mWidth, float mHeight, double[] mNumerical, int[] mIntMonth, int[] mIntDay, int mLastDay, float mGoal, boolean mIsIntGraph) 
	{
		super(context);
		max = startCnt = endCnt = 0;
		
		dMaxValue = dMinValue = 0;
		
		isIntGraph = false;
		
		width 			= mWidth;
		height			= mHeight;
		
		numerical		= mNumerical;
		
		month			= mIntMonth;
		day				= mIntDay;
		
		min = max = 1;
		
		lastDay			= mLastDay;
		
		// 95% of the width is split into 31 slots and index i is drawn at width*0.025 +
		// interval*(i+1); with width 620, interval is 19, so index 0 sits at x 34.5 and index 30
		// at x 604.5.
		interval		= (float) (width * 0.95) / 31.0f;
		offset			= (float) ((height * 0.25)/4);
		
		goal			= mGoal;
		
		isIntGraph		= mIsIntGraph;
		
		// count the empty entries before the first value
		for(int i = 0; i < numerical.length-1; i++)
		{			
			// The loop stops before the last index, so startCnt never passes length-1 even when no
			// entry is positive.
			if(numerical[i] <=0 )
			{
				startCnt++;				
			}
			else
			{
				break;
			}
		}
		// endCnt becomes the index of the last value
		for(int i = numerical.length-1; i >= 0; i--)
		{			
			// Index 0 is never counted, so when nothing is positive endCnt ends up 0 rather than
			// negative.
			if(numerical[i] <=0 && i > 0)
			{
				endCnt++;				
			}
			else
			{
				// Turns the count of trailing non-positive entries into an index: for [0,5,0,7],
				// no entries trail, so endCnt is 3; for [0,0,4,0], endCnt is 2.
				endCnt = numerical.length-1 - endCnt;
				break;
			}
		}
		
		// Must run after startCnt and endCnt are set, because it searches only between them.
		searchMaxMin();
	}
	
	private void searchMaxMin()
	{		
		int endCount;
		double 	mnMax = 0.0;
		double 	mnMin = 99999.0;
		
		// The search covers startCnt through endCnt when endCnt is 30 or less; otherwise it stops
		// before index 30.
		if(endCnt <= 30)
			endCount = endCnt+1;
		else
			endCount = 30;
		
		for(int i = startCnt; i < endCount; i++)
		{
			// Exact zeros are skipped. If no value is found, min and max keep the 1 set in the
			// constructor.
			if(numerical[i] != 0.0)
			{
				if(numerical[i] > mnMax)
				{
					max = i;
					mnMax = numerical[i];
				}
				if(numerical[i] < mnMin)
				{
					min = i;
					mnMin = numerical[i];
				}
			}
		}
		
		makeMaxMinValue();
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas)
	{
		// metrics must be set here before drawText runs, because it reads metrics.density for the
		// text size.
		metrics = getContext().getResources().getDisplayMetrics();
		fpixels = 1 * metrics.density;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStrokeWidth(fpixels);
		canvas.drawColor(Color.WHITE);  		
		
		// Any exception in the three steps is swallowed, so the view still shows whatever was
		// drawn before the failure.
		try
		{
			drawFrame(canvas, p);
			drawGraph(canvas, p);
			drawText(canvas, p);
		}
		catch(Exception exception)
		{
		}
	}
	
	protected void drawFrame(Canvas canvas, Paint p)
	{
		//goal line
		float goalYPos = getYPosition(true, goal, ((float) (height * 0.25)) * 3);
		p.setColor(Color.rgb(229, 229, 229));
		canvas.drawLine( (float) (width * 0.025), goalYPos, width - ((float) (width * 0.01)), goalYPos, p);
		
		//x axis
		p.setColor(Color.rgb(175, 175, 175));
		canvas.drawLine(0, ((float) (height * 0.25)) * 3, width - ((float) (width * 0.01)), ((float) (height * 0.25)) * 3, p);
				
		//y axis
		canvas.drawLine( (float) (width * 0.025), 0, (float) (width * 0.025), ((float) (height * 0.25)) * 3, p);
		
		for(int i=0; i<lastDay; i++)
		{
			// Every seventh slot from day 0 gets a tick of full offset length, matching the day
			// labels drawn in drawText; the other slots get half-length ticks.
			if(i % 7 == 0)
			{				
				canvas.drawLine((float) (width * 0.025) + interval*(i+1), ((float) (height * 0.25)) * 3, (float) (width * 0.025) + interval*(i+1), (float) (height * 0.25*3 + offset),  p);
			}
			else
			{
				canvas.drawLine((float) (width * 0.025) + interval*(i+1), ((float) (height * 0.25)) * 3, (float) (width*0.025) + interval*(i+1), (float)(height * 0.25*3 + offset/2),  p);
			}
		}
		
		// The triangle is filled with the current paint color, which is the axis grey set just
		// above.
		drawTriangle(canvas, p);
	}
	
	private void drawTriangle(Canvas canvas, Paint p)
	{
		float goalYPos = getYPosition(true, goal, ((float) (height * 0.25)) * 3);
		float trRadius = (float) (width * 0.025);
		float offsetTri = (float) (width * 0.025) / 8;
		
		Path path = new Path();
		
		// The tip sits one eighth of the axis margin left of the y axis at the goal height, and
		// the base lies trRadius further left, so the triangle points right at the goal line.
		path.moveTo((float) (width * 0.025) - offsetTri, goalYPos);
		path.lineTo((float) (width * 0.025) - offsetTri - trRadius, goalYPos - trRadius/2 - offsetTri);
		path.lineTo((float) (width * 0.025) - offsetTri - trRadius, goalYPos + trRadius/2 + offsetTri);
		path.lineTo((float) (width * 0.025) - offsetTri, goalYPos);
		path.close();
		
		canvas.drawPath(path, p);
	}

	protected void drawGraph(Canvas canvas, Paint p)
	{
		p.setColor(Color.rgb(0, 0, 0));
		float pointY, pointY2;
		int nullCnt = 1;
		int drawCircleCheck = 0;
		int drawLineCheck = 0;
		
		// Each positive value at i draws the circle of the previous positive value, i - nullCnt,
		// which nullCnt reaches across any gap. For [0,5,0,7], i=2 raises nullCnt to 2 and i=3
		// draws index 1.
		for(int i = startCnt + 1; i < endCnt+1; i++)
		{
			if(numerical[i] <= 0 && i != endCnt + 1)
			{
				nullCnt++;
			}
			else
			{
				if(numerical[startCnt] == 0 && drawCircleCheck == 0)
				{
					nullCnt = 0;
				}
				if(numerical[i-nullCnt] <= goal)
					pointY = (float) (((float)(height * 0.25)) * 2 * (numerical[i-nullCnt] / goal));
				else
					pointY = ((float) (height * 0.25)) * 3 - ((float) (height * 0.25)) * 3 / 6;					
				canvas.drawCircle((float) (width * 0.025) + interval*(i+1 - nullCnt), getYPosition(true, numerical[i-nullCnt], ((float) (height * 0.25)) * 3), fpixels*2, p);
				nullCnt = 1;
				drawCircleCheck++;
			}
			// The last positive value has no later value to draw it, so it is drawn here.
			if(i == endCnt)
			{
				if(numerical[endCnt] <= goal)
					pointY = (float) (((float)(height * 0.25)) * 2 * (numerical[endCnt] / goal));
				else
					pointY = ((float) (height * 0.25)) * 3 - ((float) (height * 0.25)) * 3 / 6;					
				canvas.drawCircle((float) (width * 0.025) + interval*(i+1), getYPosition(true, numerical[endCnt], ((float) (height * 0.25)) * 3), fpixels*2, p);
			}
			
		}
		
		// With one positive value, startCnt equals endCnt, neither loop body runs, and only this
		// circle marks it.
		if(startCnt - endCnt == 0 && !(numerical[startCnt] <= 0))
		{
			if(numerical[startCnt] <= goal)
				pointY = (float) (((float)(height * 0.25)) * 2 * (numerical[startCnt] / goal));
			else
				pointY = ((float) (height * 0.25)) * 3 - ((float) (height * 0.25)) * 3 / 6;					
			canvas.drawCircle((float) (width * 0.025) + interval*(startCnt+1), getYPosition(true, numerical[startCnt], ((float) (height * 0.25)) * 3), fpixels*2, p);
		}
		
		nullCnt = 1;
		for(int i = startCnt+1; i < endCnt+1; i++)
		{
			if(numerical[i] <= 0 )
			{
				nullCnt++;
			}
			else
			{
				if(numerical[startCnt] == 0 && drawLineCheck == 0)
				{
					nullCnt = 0;
				}
				if(numerical[i-nullCnt] <= goal)
					pointY = (float) (((float)(height * 0.25)) * 2 * (numerical[i-nullCnt] / goal));
				else
					pointY = ((float) (height * 0.25)) * 3 - ((float) (height * 0.25)) * 3 / 6;	
				
				if(numerical[i] <= goal)
					pointY2 = (float) (((float)(height * 0.25)) * 2 * (numerical[i] / goal));
				else
					pointY2 = ((float) (height * 0.25)) * 3 - ((float) (height * 0.25)) * 3 / 6;
				
				// Draws a line from the previous positive value to this one, so a run of
				// non-positive days is bridged by one straight segment.
				canvas.drawLine((float) (width * 0.025) + interval*(i+1 - nullCnt), getYPosition(true, numerical[i-nullCnt], ((float) (height * 0.25)) * 3), (float) (width * 0.025) + interval*(i+1), getYPosition(true, numerical[i], ((float) (height * 0.25)) * 3), p);
				nullCnt = 1;
				drawLineCheck++;
			}
		}
		
	}
	
	protected void drawText(Canvas canvas, Paint p)
	{
		float fTextSize = (float) (8 * metrics.density);
		p.setColor(Color.rgb(0, 0, 0));  
		p.setTextSize(fTextSize);  
		p.setTextAlign(Paint.Align.CENTER);  
		
		// The start label is skipped when it coincides with the max or min point, or when max is
		// one or two slots to its right, to avoid overlapping labels.
		if(startCnt != max && startCnt != min && startCnt+2 != max && startCnt+1 != max)
		if(0.0 < numerical[startCnt])
		{
			if(isIntGraph)
				canvas.drawText(String.valueOf(Double.valueOf(numerical[startCnt]).intValue()), (float) (width * 0.025) + interval*(startCnt+1), getYPosition(true, numerical[startCnt], ((float) (height * 0.25)) * 3) - (p.getTextSize()/2), p); 
			else
				canvas.drawText(""+numerical[startCnt], (float) (width * 0.025) + interval*(startCnt+1), getYPosition(true, numerical[startCnt], ((float) (height * 0.25)) * 3) - (p.getTextSize()/2), p); 
		}
		
		// Slot 30 is the rightmost, so its label is right-aligned to keep the text inside the
		// view.
		if(endCnt == 30)
			p.setTextAlign(Paint.Align.RIGHT);
		else
			p.setTextAlign(Paint.Align.CENTER);
		// The end label uses the same overlap rule as the start label, checking whether max is one
		// or two slots to its left.
		if(endCnt != max && endCnt != min && endCnt-2 != max && endCnt-1 != max)
		if(0.0 < numerical[endCnt])
		{
			if(isIntGraph)
				canvas.drawText(String.valueOf(Double.valueOf(numerical[endCnt]).intValue()), (float) (width * 0.025) + interval*(endCnt+1), getYPosition(true, numerical[endCnt], ((float) (height * 0.25)) * 3) - (p.getTextSize()/2), p); 
			else
				canvas.drawText(""+numerical[endCnt], (float) (width * 0.025) + interval*(endCnt+1), getYPosition(true, numerical[endCnt], ((float) (height * 0.25)) * 3) - (p.getTextSize()/2), p); 
		}
		
		if(max == 30)
			p.setTextAlign(Paint.Align.RIGHT);
		else
			p.setTextAlign(Paint.Align.CENTER);
		// The max label is always drawn above its point when positive; the other labels defer to
		// it.
		if(0.0 < numerical[max])
		{
			if(isIntGraph)
				canvas.drawText(String.valueOf(Double.valueOf(numerical[max]).intValue()), (float) (width * 0.025) + interval*(max+1), getYPosition(true, numerical[max], ((float) (height * 0.25)) * 3) - (p.getTextSize()/2), p); 
			else
				canvas.drawText(""+numerical[max], (float) (width * 0.025) + interval*(max+1), getYPosition(true, numerical[max], ((float) (height * 0.25)) * 3) - (p.getTextSize()/2), p); 
		}
		
		if(min == 30)
			p.setTextAlign(Paint.Align.RIGHT);
		else
			p.setTextAlign(Paint.Align.CENTER);
		// The min label goes below its point, by 1.2 times the text size, and is skipped when min
		// and max are the same index.
		if(!(0.0 >= numerical[min]) && min != max)
		{
			if(isIntGraph)
				canvas.drawText(String.valueOf(Double.valueOf(numerical[min]).intValue()), (float) (width * 0.025) + interval*(min+1), getYPosition(true, numerical[min], ((float) (height * 0.25)) * 3) + (float)(p.getTextSize()*1.2), p);
			else
				canvas.drawText(""+numerical[min], (float) (width * 0.025) + interval*(min+1), getYPosition(true, numerical[min], ((float) (height * 0.25)) * 3) + (float)(p.getTextSize()*1.2), p);									
		}
		
		p.setTextAlign(Paint.Align.CENTER);
		
		// Day labels sit below the long ticks, reading day[i] for slots 0, 7, 14 and so on.
		for(int i=0; i<lastDay; i+=7)
		{
			if(isIntGraph)
				canvas.drawText(String.valueOf(Double.valueOf(day[i]).intValue()), (float) (width * 0.025) + interval*(i+1), ((float) (height * 0.25)) * 3 + offset + p.getTextSize(), p);
			else
				canvas.drawText(""+day[i], (float) (width * 0.025) + interval*(i+1), ((float) (height * 0.25)) * 3 + offset + p.getTextSize(), p);
		}
		
	}
	
	protected float getYPosition(Boolean need_check, double value, float Height)
	{
		float limit_top, limit_bottom, pixel_per_value, pixel_value;
		 		
		// The plot keeps a sixth of the given height free at the top and at the bottom. With
		// height 400, Height is 300, so values map between y 50 and y 250.
		limit_top = Height / 6;	
		limit_bottom = Height - limit_top;
		 
		// With goal 100, dMaxValue is 120 and dMinValue is 0, so each unit is 200/120 ≈ 1.67 px. A
		// value of 60 lands at 50 + 60*1.67 = 150, and the goal itself at about 83.
		pixel_per_value = (float)(limit_bottom - limit_top) / (float)(dMaxValue - dMinValue);
		
		float interval_line = (float) (height * 0.25);
		
		// Values at or above 1.2 times the goal are pinned to the top limit, and values at or
		// below zero to the bottom limit.
		if(value >= dMaxValue)
		{ 
		 return limit_top; 
		}
		else if(value <= dMinValue)
		{   
			return limit_bottom; 
		}
		else 
		{
		 pixel_value = (float)(dMaxValue - value) * pixel_per_value;   
		 return limit_top + pixel_value;    
 
		 }

	}
	
	protected void makeMaxMinValue()
	{
		// Only the top of the scale depends on data. dMinValue stays 0, so the goal line is always
		// five sixths of the way up the plotted range.
		dMaxValue = 1.2 * goal;
	}
}
