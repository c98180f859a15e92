/*
 * Draws a fixed-scale bar chart on a 0 to 24(H) axis: four grey grid lines, up to 49 bars and axis
 * labels. The size and data come from the constructor and are not recomputed. onDraw rebuilds the
 * paint and runs the frame, bars and text in that order, and drawText relies on the metrics that
 * onDraw sets first. Any exception in that block is swallowed, so an array shorter than 49 stops
 * drawing at the failing bar and the labels never appear.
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
public class ClsDateGraph extends View {
	private float width;
	private float height;
	private int[] numerical;
	private int[] check;
	
	private float fpixels;
	private DisplayMetrics metrics;
	
	public ClsDateGraph(Context context, float width, float height, int[] numerical, int[] check) {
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

		// Lines sit at 0.08, 0.35, 0.62 and 0.89 of the height. The next step, 1.16, ends the
		// loop, so there are four lines, and the last one is the baseline the bars rise from.
		for(float h = (float)(height * 0.08); h < height; h += (float)(height * 0.27)) 
			 canvas.drawLine(0, h, width - (float)(width * 0.025), h, paint);
	 }
	
	protected void drawGraph(Canvas canvas, Paint paint)
	{	
	    paint.setColor(Color.rgb(229, 229, 229));
	    
	    float gWidth = (float)(width * 0.95);
	    float gHeight= (float)(height * 0.81);
	    // 0.08 + 0.27 * 3 = 0.89 of the height, which is the bottom grid line. gHeight (0.81) is
	    // the gap up to the top line, so a value of 3000 reaches it. For example, with height 400
	    // the baseline is 356, and a value of 1500 gives a bar top at 356 - 324 * 0.5 = 194.
	    float y_axis = (float)(height * 0.08)+ (float)(height * 0.27) * 3;
	    // 48 steps over the 0.15 to 0.95 span place bar 0 at 0.15 of the width and bar 48 at 0.95.
	    // With width 480, X is 8 px and each bar is 2 * 0.006 * 480 = 5.76 px wide.
	    float X = (gWidth - (float)(width * 0.15)) / 48;
	    float s = (float)(width * 0.006);
	    
	    for(int i = 0; i < 49; i++) {
	    	// A zero value draws nothing. A non-zero check paints the bar green and then restores
	    	// grey; otherwise the bar stays grey. Values above 3000 are not clamped.
	    	if(numerical[i]!= 0){
	    		if(check[i]!=0){
		    		paint.setColor(Color.rgb(113, 178, 26));
		    		canvas.drawRect
		    		(   (float)(width * 0.15 - s + (X * i)), y_axis - ( gHeight * (numerical[i] / 3000.0f ) ),
		    		    (float)(width * 0.15 + s + (X * i)), y_axis
		    		,paint);
		    		paint.setColor(Color.rgb(229, 229, 229));
	    		}else{
	    			canvas.drawRect
		    		(   (float)(width * 0.15 - s + (X * i)), y_axis - ( gHeight * (numerical[i] / 3000.0f ) ),
		    		    (float)(width * 0.15 + s + (X * i)), y_axis
		    		,paint);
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
		
		// The y labels sit 0.01 of the height above each of the top three grid lines; the x labels
		// below go one text height under the baseline.
		canvas.drawText("3,000", (float)(width * 0.1), (float)(height * 0.08) - (float)(height * 0.01), paint); 
		canvas.drawText("2,000", (float)(width * 0.1), (float)(height * 0.08) - (float)(height * 0.01) + (float)(height * 0.27), paint);
		canvas.drawText("1,000", (float)(width * 0.1), (float)(height * 0.08) - (float)(height * 0.01) + (float)(height * 0.27) * 2, paint);

		canvas.drawText("0" , (float)(width * 0.16) , (float)(height * 0.08) + (float)(height * 0.01) + (float)(height * 0.27) * 3 + paint.getTextSize(), paint);
		canvas.drawText("6" , (float)(width * 0.16) + (float)(width * 0.197), (float)(height * 0.08) + (float)(height * 0.01) + (float)(height * 0.27) * 3 + paint.getTextSize(), paint);
		canvas.drawText("12", (float)(width * 0.16) + (float)(width * 0.197) * 2, (float)(height * 0.08) + (float)(height * 0.01) + (float)(height * 0.27) * 3 + paint.getTextSize(), paint);
		canvas.drawText("18", (float)(width * 0.16) + (float)(width * 0.197) * 3, (float)(height * 0.08) + (float)(height * 0.01) + (float)(height * 0.27) * 3 + paint.getTextSize(), paint);
		canvas.drawText("24(H)", (float)(width * 0.15) + (float)(width * 0.1919) * 4, (float)(height * 0.08) + (float)(height * 0.01) + (float)(height * 0.27) * 3 + paint.getTextSize(), paint);
	}
}
