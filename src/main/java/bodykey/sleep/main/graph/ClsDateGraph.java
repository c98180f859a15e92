/*
 * Draws a 24-hour circular sleep chart onto an ImageView. getCircleGraphView builds the view,
 * decodes a background bitmap and copies it onto an ARGB canvas of the same size.
 * getDrawLinesInCanvas then paints one radial line per quarter minute of each event, colored by
 * event type. Each JSON entry carries "EventDurationTime" as "H:M~H:M", which calcStartRadian and
 * calcDuration turn into step indexes where a day is 1440 × 4 = 5760 steps. Call the setters
 * before getCircleGraphView, because margins, scale type, colors and background are read while the
 * view is built.
 */
package bodykey.sleep.main.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClsDateGraph
{
    /**
     * Margin in dp for all four sides of the view; dpToPx truncates, so 10 dp at density 2.625
     * becomes 26 px.
     */
    private int gftMarginUnitDp = 10;
    private boolean adjustViewBound = true;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    
    /**
     * -1 means unset. A stored -1 is replaced on read by the matching default below.
     */
    private int sleepDeepColor = -1;
    private int sleepLightColor = -1;
    private int sleepAwakeColor = -1;

    private final String DFT_SLEEP_DEEP_COLOR      = "#180B0B";
    private final String DFT_SLEEP_LIGHT_COLOR     = "#9FC3E7";
    private final String DFT_SLEEP_AWAKE_COLOR     = "#0066CF";

    /**
     * Drawable resource id for the background; any negative value makes getBitmapImageBg load the
     * bundled default file instead.
     */
    private int bgImageId = -1;
    public int getGftMarginUnitDp()
    {
        return gftMarginUnitDp;
    }
    public void setGftMarginUnitDp(int gftMarginUnitDp)
    {
        this.gftMarginUnitDp = gftMarginUnitDp;
    }
    public boolean isAdjustViewBound()
    {
        return adjustViewBound;
    }
    public void setAdjustViewBound(boolean adjustViewBound)
    {
        this.adjustViewBound = adjustViewBound;
    }
    public ImageView.ScaleType getScaleType()
    {
        return scaleType;
    }
    public void setScaleType(ImageView.ScaleType scaleType)
    {
        this.scaleType = scaleType;
    }
    
    /**
     * The parsed default is written back into the field, so it is parsed again only if a setter
     * stores -1 later.
     */
    public int getSleepDeepColor()
    {
        if(sleepDeepColor == -1){
            sleepDeepColor = Color.parseColor(DFT_SLEEP_DEEP_COLOR);
        }
        return sleepDeepColor;
    }
    public void setSleepDeepColor(int sleepDeepColor)
    {
        this.sleepDeepColor = sleepDeepColor;
    }
    public int getSleepLightColor()
    {
        if(sleepLightColor == -1){
            sleepLightColor = Color.parseColor(DFT_SLEEP_LIGHT_COLOR);
        }
        return sleepLightColor;
    }
    public void setSleepLightColor(int sleepLightColor)
    {
        this.sleepLightColor = sleepLightColor;
    }
    public int getSleepAwakeColor()
    {
        if(sleepAwakeColor == -1){
            sleepAwakeColor = Color.parseColor(DFT_SLEEP_AWAKE_COLOR);
        }
        return sleepAwakeColor;
    }
    public void setSleepAwakeColor(int sleepAwakeColor)
    {
        this.sleepAwakeColor = sleepAwakeColor;
    }
    public int getBgImageId()
    {
        return bgImageId;
    }
    public void setBgImageId(int bgImageId)
    {
        this.bgImageId = bgImageId;
    }
    
    
    /**
     * Resolved relative to this class's package by getResourceAsStream, so the file must sit
     * beside the class on the class path.
     */
    private final String DFT_BG_FILE_NAME = "circle_graph_bg.png";
    
    /**
     * inScaled is off so the bitmap keeps its stored pixel size on any screen density; the fixed
     * pixel coordinates used for drawing rely on that size.
     */
    private Bitmap getBitmapImageBg(Context cxt)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        
        Bitmap bitmapImageBg = null;
        int bgId = getBgImageId();
        
        if(bgId < 0){
            bitmapImageBg = BitmapFactory.decodeStream(getClass().getResourceAsStream(DFT_BG_FILE_NAME), null, options);
        }
        else{
            bitmapImageBg = BitmapFactory.decodeResource(cxt.getResources(), bgId, options);
        }
        return bitmapImageBg;
    }
    
   
    /**
     * If clsArray holds malformed JSON, the stack trace is printed and the lines drawn before the
     * failure stay on the bitmap.
     */
    public ImageView getCircleGraphView(Context cxt,JSONArray clsArray) 
    {
        ImageView graphImageView = getImageViewForGraphDrawing(cxt);
        
        Bitmap graphBitmapImageBg = getBitmapImageBg(cxt);

        Bitmap graphBitmap = Bitmap.createBitmap(graphBitmapImageBg.getWidth(),
                graphBitmapImageBg.getHeight(), Bitmap.Config.ARGB_8888);

        Rect rect = new Rect(0, 0, graphBitmap.getWidth(),
                graphBitmap.getHeight());

        Canvas canvas = new Canvas(graphBitmap);

        canvas.drawBitmap(graphBitmapImageBg, null, rect, null);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        try {
			getDrawLinesInCanvas(canvas, paint, clsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        graphImageView.setImageBitmap(graphBitmap);

        return graphImageView;
    }
        
    /**
     * Entries are drawn in array order, and the first entry whose "Result" is "0" ends the loop,
     * so no later entry is drawn.
     */
    public void getDrawLinesInCanvas(Canvas canvas, Paint paint, JSONArray jArray) throws JSONException
    {
        for (int i = 0; i < jArray.length(); i++)
    	{
    		JSONObject json = jArray.getJSONObject(i);
        	String strResult = json.getString("Result");
        	if (strResult.equals("0")) {
        		break;
        	}
    		// Example: "23:30~01:15" gives start 5640 and duration 420, so j runs from 5640 to
    		// 6059; indexes past 5760 wrap round through the periodic cos and sin.
    		String[] arrDuration = json.getString("EventDurationTime").split("~");
			String[] arrStart = arrDuration[0].split(":");
			String[] arrEnd = arrDuration[1].split(":");
			int nDuration = calcDuration(arrStart, arrEnd);
			int nStartRadian = calcStartRadian(arrStart);

			for (int j = nStartRadian; j < nStartRadian + nDuration; j++) {
				String strEventType = json.getString("EventType");
				if(strEventType.equals("Sleep")) {
	        		paint.setColor(getSleepDeepColor());
	        	} else if(strEventType.equals("Awake")) {
	        		paint.setColor(getSleepAwakeColor());
	        	} else {
	        		paint.setColor(getSleepLightColor());
	        	}
				
				// Step j maps to the angle 2π·(j + 4340)/5760, so the 5760-step day makes one full
				// turn and 4340 rotates where step 0 lands; each line is 240 px long from the
				// fixed point (306, 311).
				double dblx = 240 * Math.cos(2 * Math.PI * (j + 4340) / 5760);
				double dbly = 240 * Math.sin(2 * Math.PI * (j + 4340) / 5760);
				float fx = Float.parseFloat(String.valueOf(dblx));
				float fy = Float.parseFloat(String.valueOf(dbly));
				
				canvas.drawLine(306, 311, 306 + fx, 311 + fy, paint);
			}
    	}
    }

	/**
	 * Adds 24 to the hour difference when the end hour is smaller, so spans that cross midnight
	 * stay positive; a negative minute difference is taken up by the hour term. Example: 23:30 to
	 * 01:15 gives hours 2 and minutes −15, so (120 − 15) × 4 = 420.
	 */
	private int calcDuration(String[] arrStart, String[] arrEnd) {
		int nStartHour = Integer.parseInt(arrStart[0]);
		int nStartMin = Integer.parseInt(arrStart[1]);
		int nEndHour = Integer.parseInt(arrEnd[0]);
		int nEndMin = Integer.parseInt(arrEnd[1]);
		int nHour = nEndHour - nStartHour;
		int nMin = nEndMin - nStartMin;
		if (nEndHour < nStartHour) {
			nHour = 24 + nHour;
		}

		return (nHour * 60 + nMin) * 4;
	}

	/**
	 * Minutes since midnight times four; 23:30 gives 1410 × 4 = 5640.
	 */
	private int calcStartRadian(String[] arrStart) {
		int nStartHour = Integer.parseInt(arrStart[0]);
		int nStartMin = Integer.parseInt(arrStart[1]);
		
		return (nStartHour * 60 + nStartMin) * 4;
	}
    
    /**
     * Uses LinearLayout params because SleepGraphMake adds the view to a LinearLayout.
     */
    public ImageView getImageViewForGraphDrawing(Context cxt)
    {
        int margin = dpToPx(cxt, getGftMarginUnitDp());
        boolean adjustViewBound = isAdjustViewBound();
        ImageView.ScaleType scaleType = getScaleType();
        
        LinearLayout.LayoutParams imageViewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        imageViewParam.setMargins(margin, margin, margin, margin);

        ImageView imageView = new ImageView(cxt);
        imageView.setLayoutParams(imageViewParam);
        imageView.setAdjustViewBounds(adjustViewBound);
        imageView.setScaleType(scaleType);

        return imageView;
    }
    /**
     * Uses the system display density; pxToDp divides by the same factor, and both truncate.
     */
    public int dpToPx(Context cxt, int dp)
    {
        return (int) (dp * cxt.getResources().getSystem().getDisplayMetrics().density);
    }
    public int pxToDp(Context cxt, int px)
    {
        return (int) (px / cxt.getResources().getSystem().getDisplayMetrics().density);    
    }
}
