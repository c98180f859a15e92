/*
 * Converts a list of ClsSleepDayVO events into the JSON entries ClsDateGraph expects, then puts
 * the resulting chart into a LinearLayout of the current activity in place of its existing
 * children.
 */
package bodykey.sleep.main.graph;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SleepGraphMake
{
  public SleepGraphMake()
  {
    
  }
  
  /**
   * cxt must be an Activity and rid the id of a LinearLayout in its content; an entry whose time
   * or duration fails to parse is left out.
   */
  public void clsDateGraphInit(Context cxt, int rid, ArrayList<ClsSleepDayVO> dataArray) {
    JSONArray jsonArray = new JSONArray();
    
    for(int i = 0; i < dataArray.size(); i++) {
      ClsSleepDayVO clsSleepDayVO = dataArray.get(i);
      JSONObject jsonObject = new JSONObject();
      try {
        String[] str_time = clsSleepDayVO.getEVENT_TIME().split(":");
        int int_hour = Integer.parseInt(str_time[0]) * 60;
        int int_minutes = Integer.parseInt(str_time[1]);
        // The end time is start minutes plus duration and is not wrapped at midnight: "23:30" plus
        // 120 gives "25:30". calcDuration still reads this as a 2-hour span because the end hour
        // is the larger one. Minutes are not zero-padded.
        int int_sum_minute = int_hour + int_minutes + Integer.parseInt( clsSleepDayVO.getEVENT_DURATION() );
        String str_hour = String.valueOf(int_sum_minute / 60);
        String str_minutes = String.valueOf(int_sum_minute % 60);
        String str_sum_time = str_hour + ":" + str_minutes;
        jsonObject.put("Result", clsSleepDayVO.getSN()); 
        jsonObject.put("EventDurationTime", clsSleepDayVO.getEVENT_TIME() + "~" + str_sum_time); 
        jsonObject.put("EventType", clsSleepDayVO.getEVENT_TYPE()); 
        jsonArray.put(jsonObject);
      }catch ( Exception e ) {
      }      
    }
        
    LinearLayout ll_sleep_day = (LinearLayout) ((Activity) cxt).findViewById(rid);
    ClsDateGraph clsDateGraph = new ClsDateGraph();    
    ImageView imageView = clsDateGraph.getCircleGraphView(cxt, jsonArray);
    ll_sleep_day.removeAllViews();
    ll_sleep_day.addView(imageView);
  }
}
