/*
 * Draws a fixed-scale bar chart of up to 31 bars, with the same four grey grid lines as the 49-bar
 * chart, day labels 1 to 29 in steps of seven, and y labels up to 15,000. onDraw builds the paint
 * and runs the frame, bars and text in that order, and drawText reads the metrics that onDraw
 * sets. An exception in any step is swallowed and the remaining steps are skipped.
 */
package bodykey.exercise.ui.graph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

@SuppressLint({ "ViewConstructor", "SimpleDateFormat" } )
public class ClsMonthGraph extends View {
	private float width;
	private float height;
	private int[] numerical;
	private int[] check;
	
	private float fpixels;
	private DisplayMetrics metrics;
	
	public ClsMonthGraph(Context context, float width, float height, int[] numerical, int[] check) {
        super(context);
        
        this.width  = width;
        this.height = height;
        this.numerical = numerical;
        this.check     = check;
    }
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas){
		metrics = getContext().getResources().getDisplayMetrics();
	    fpixels = metrics.density * 1.5f;
			
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStrokeWidth(fpixels);
		
		//배경
	    canvas.drawColor(Color.WHITE);
	    
	    try{
          	//프레임 그리기
	    	drawFrame(canvas, paint);
	    	//그래프 그리기
	    	drawGraph(canvas, paint);
	    	//텍스트 그리기
	    	drawText (canvas, paint);
	    }catch(Exception e){
	    }
	}

	protected void drawFrame(Canvas canvas, Paint paint) {
		paint.setColor(Color.rgb(229, 229, 229));

		for(float h = (float)(height * 0.08); h < height; h += (float)(height * 0.27)) 
			 canvas.drawLine(0, h, width - (float)(width * 0.025), h, paint);
	 }

	protected void drawGraph(Canvas canvas, Paint paint)
	{
	    paint.setColor(Color.rgb(229, 229, 229));
	    
	    float gWidth = (float)(width * 0.95);
	    float gHeight= (float)(height * 0.81);
	    float y_axis = (float)(height * 0.08) + (float)(height * 0.27) * 3;
	    // There are 31 steps over the 0.15 to 0.95 span. Bar i is centered at 0.15 of the width +
	    // X * i, so bar 30 lands one step short of 0.95. With width 620, X is 16 px and each bar
	    // is 2 * 0.008 * 620 = 9.92 px wide.
	    float X = (gWidth - (float)(width * 0.15)) / 31;
	    float s = (float)(width * 0.008);
	      
	    // Values at or above this are drawn at one fixed height, gHeight * 1.0133333, which is
	    // 15200 / 15000. These bars therefore stop a little above the 15,000 line instead of
	    // growing further.
	    int upOver = 15200;// 오버플로우 15200
	    for(int i = 0; i < 31; i++) {
	    	if(numerical[i]!= 0){
	    		if(numerical[i] >= upOver){
	    			// A non-zero check paints the bar dark red and restores grey afterwards;
	    			// otherwise the bar is grey. Zero values draw nothing.
	    			if(check[i] != 0){
	    				paint.setColor(Color.rgb(138, 28, 34));
	    				canvas.drawRect
			    		(   (float)(width * 0.15 - s + (X * i)), y_axis - (gHeight * 1.0133333f),
			    		    (float)(width * 0.15 + s + (X * i)), y_axis	,paint);
	    			
	    				paint.setColor(Color.rgb(229, 229, 229));
	    			}else{
				    	canvas.drawRect
				        (   (float)(width * 0.15 - s + (X * i)), y_axis - (gHeight * 1.0133333f),
				            (float)(width * 0.15 + s + (X * i)), y_axis	,paint);
			    	}
	    		}else{
	    			// Below the cap, the height scales linearly up to 15000: for example, 7500
	    			// gives half of gHeight.
	    			if(check[i] != 0){
		    			paint.setColor(Color.rgb(138, 28, 34));
			    		canvas.drawRect
			    		(   (float)(width * 0.15 - s + (X * i)), y_axis - ( gHeight * (numerical[i] / 15000.0f)),
			    		    (float)(width * 0.15 + s + (X * i)), y_axis,	paint
			    		);
			    		paint.setColor(Color.rgb(229, 229, 229));
	    			}else{
	                    canvas.drawRect
			    		(   (float)(width * 0.15 - s + (X * i)), y_axis - ( gHeight * (numerical[i] / 15000.0f)),
			    		    (float)(width * 0.15 + s + (X * i)), y_axis,	paint
			    		);
	    			}
			    	
	    		}
	    	}
	    }  
	}
	
	protected void drawText(Canvas canvas, Paint paint)
	{
		float custom_pixels = (10.0f * metrics.density);
		
		paint.setColor(Color.rgb(109, 109, 109));
		paint.setTextSize(custom_pixels);
		
		paint.setTextAlign(Paint.Align.CENTER);
		
		canvas.drawText("15,000", (float)(width * 0.1), (float)(height * 0.08) - (float)(height * 0.01), paint); 
		canvas.drawText("10,000", (float)(width * 0.1), (float)(height * 0.08) - (float)(height * 0.01) + (float)(height * 0.27), paint);
		canvas.drawText(" 5,000", (float)(width * 0.1), (float)(height * 0.08) - (float)(height * 0.01) + (float)(height * 0.27) * 2, paint);
		
		// The day labels are left-aligned, unlike the centered y labels. Their positions come from
		// per-label factors rather than from X.
		paint.setTextAlign(Paint.Align.LEFT);

		canvas.drawText("1" , (float)(width * 0.141), (float)(height * 0.08) + (float)(height * 0.01) + (float)(height * 0.27) * 3 + paint.getTextSize(), paint);
		canvas.drawText("8" , (float)(width * 0.141) + (float)(width * 0.181), (float)(height * 0.08) + (float)(height * 0.01) + (float)(height * 0.27) * 3 + paint.getTextSize(), paint);
		canvas.drawText("15", (float)(width * 0.141) + (float)(width * 0.178) * 2, (float)(height * 0.08) + (float)(height * 0.01) + (float)(height * 0.27) * 3 + paint.getTextSize(), paint);
		canvas.drawText("22", (float)(width * 0.141) + (float)(width * 0.179) * 3, (float)(height * 0.08) + (float)(height * 0.01) + (float)(height * 0.27) * 3 + paint.getTextSize(), paint);
		canvas.drawText("29", (float)(width * 0.141) + (float)(width * 0.179) * 4, (float)(height * 0.08) + (float)(height * 0.01) + (float)(height * 0.27) * 3 + paint.getTextSize(), paint);
	}
}
