/*
 * Builds one report card in its constructor: it inflates the graph-item layout, sets the title
 * and, when unitWeight is non-empty, the unit in brackets, puts a ClsLineGraphLatest sized from
 * the reduced screen width into the card's content area, and appends the card to a container in
 * the activity. Creating the object is what adds the card, so context must be an Activity whose
 * current layout already holds the LinearLayout with id1.
 */
package bodykey.report.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.bodykey.R;

public class ClsLineGraphLatestItem {
	
	private LinearLayout llInBodyReportGraphItem; //인바디 측정값의 메인 LinearLayout
	private LinearLayout llInBodyReportGraphItemContents; //인바디 측정값의 내용이 들어가는 LinearLayout
	
	@SuppressLint("InflateParams")
	public ClsLineGraphLatestItem(Context context, 
			int deviceWidth, int id1, String mainTitle, String unitWeight, 
			double[] numerical, int[] year, int[] month, int[] day, int[] hour, int[] minute, int[] check,
			Boolean isVFA, String strFormat)
	{
		// Example: 1080 px becomes 1080 - 108 = 972, and the height below is (int)(972 * 0.32) =
		// 311; both sizes go to the graph and to its layout params.
		deviceWidth -= (int)(deviceWidth*0.1); //디바이스의 width를 90%만 사용
		int deviceMiddleWidth = deviceWidth;
		int deviceHeight = (int)(deviceMiddleWidth*0.32);
		
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_inbodyapp_inbody_ui_inbodyreportgraphitem, null);

		TextView tvMainTitle = (TextView)view.findViewById(R.id.tvInBodyReportGraphItemMainTitle); //메인 타이틀
		TextView tvMainUnit = (TextView)view.findViewById(R.id.tvInBodyReportGraphItemMainUnit); //메인 단위
		LinearLayout llParents = (LinearLayout)((Activity)context).findViewById(id1); //최초 LinearLayout
		
		tvMainTitle.setText(mainTitle);
		if(!unitWeight.equals("")) tvMainUnit.setText("("+unitWeight+")");
		
		llInBodyReportGraphItem = (LinearLayout)view.findViewById(R.id.llInBodyReportGraphItem);
		llInBodyReportGraphItemContents = (LinearLayout)view.findViewById(R.id.llInBodyReportGraphItemContents); //내용 LinearLayout

		//그래프 호출
		ClsLineGraphLatest lineGraphLatest = new ClsLineGraphLatest(context, deviceWidth, deviceHeight,
				numerical, year, month, day, hour, minute, check, isVFA, strFormat);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(deviceWidth, deviceHeight);
		
		llInBodyReportGraphItemContents.addView(lineGraphLatest, layoutParams);
		
		llParents.addView(llInBodyReportGraphItem);
	}
	
}
