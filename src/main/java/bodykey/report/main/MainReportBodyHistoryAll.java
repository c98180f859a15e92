/*
 * Builds the body-history report card from a ReportGraphVO in its constructor: it fills the header
 * and bottom texts, appends a ClsLineGraph2 sized from 90% of the screen width, then adds the card
 * to the activity's container. It returns early, without touching the screen, when context is null
 * or the width is not positive. Along the way it derives a goal display value, which decides
 * whether isDouble is forced on, and the change between the last two positive measurements.
 */
package bodykey.report.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;
import bodykey.bodykey.R;

@SuppressLint({"InflateParams", "DefaultLocale"})
public class MainReportBodyHistoryAll {

	private LinearLayout llMain;
	private LinearLayout llBody; //인바디 측정값의 내용이 들어가는 LinearLayout
	
	@SuppressLint("DefaultLocale")
	public MainReportBodyHistoryAll(Context context, ReportGraphVO vo)
	{
		int deviceWidth = vo.getDeviceWidth();
		int id1 = vo.getMainLayout();
		double[] numerical = vo.getNumerical();
		String unit = vo.getUnit();
		String goalExeKcal = vo.getGoalExeKcal();
		int[] month = vo.getMonth();
		int[] day = vo.getDay();
		int lastDay = vo.getLastDay();
		double minValue = vo.getMinValue();
		double maxValue = vo.getMaxValue();
		double mainValue = vo.getMainValue();
		Boolean isDouble = vo.isDouble();
		
		// The vo getters run before this check, so vo itself must not be null.
		if(context == null || deviceWidth <= 0)
		{
			return;
		}
		
		deviceWidth -= (int)(deviceWidth*0.1); //디바이스의 width를 90%만 사용
		int deviceMiddleWidth = deviceWidth;
		int deviceHeight = (int)(deviceMiddleWidth*0.32);
		
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_inbodyapp_inbody_ui_mainreportbodyhistoryall, null);
		
		TextView tvTopLeft = (TextView)view.findViewById(R.id.tvTopLeft); //상단 좌측 메인 타이틀
		TextView tvTopLeftDescription = (TextView)view.findViewById(R.id.tvTopLeftDescription); //상단 좌측 메인 설명
		TextView tvTopRight = (TextView)view.findViewById(R.id.tvTopRight); //상단 우측 메인 타이틀
		TextView tvBottomLeftTop = (TextView)view.findViewById(R.id.tvBottomLeftTop); //하단 좌측 상단 타이틀
		TextView tvBottomLeftBodyMain = (TextView)view.findViewById(R.id.tvBottomLeftBodyMain); //하단 좌측 몸무게 값

		LinearLayout llParents = (LinearLayout)((Activity)context).findViewById(id1); //최초 LinearLayout
		
		//목표 값 계산
		String goalValue = "";
		try
		{
			if(mainValue != 0 && mainValue != 0) goalValue = String.valueOf(mainValue);
			else goalValue = "-";
		}
		catch(Exception e){}
		

		//이전 값과의 변화값 구하기
		int lastIndex = 0;
		int preLastIndex = 0;
		// Keeps the indexes of the last two positive entries among the first lastDay values, so
		// numerical needs at least lastDay elements. For [0, 60.2, 0, 59.8] with lastDay 4,
		// preLastIndex is 1 and lastIndex 3, giving -0.4 formatted as "-0.4"; with no positive
		// entry both stay 0 and the difference is skipped.
		for(int i=0; i<lastDay; i++)
		{
			if(numerical[i] > 0)
			{
				preLastIndex = lastIndex;
				lastIndex = i;
			}
		}

		String subValue = "";
		if(numerical[lastIndex] > 0 && numerical[preLastIndex] > 0)
		{
			double chValue = numerical[lastIndex] - numerical[preLastIndex];
			
			
			if(!unit.equals(""))
			{
				subValue = String.format("%.1f", chValue);
			}
			else
			{
				subValue = String.format("%.0f", chValue);
			}
			
		}

		String unitTemp = "("+unit+")";
		// Without this an empty unit would show as bare brackets.
		if(unitTemp.equals("()")) unitTemp = ""; 
		
		tvTopLeft.setText(vo.getTopLeft());
		tvTopLeftDescription.setText(unitTemp);
		
		// A zero mainValue means no goal, and the graph is then always told to use decimals.
		if(goalValue.equals("-")) isDouble = true;
		
		if("lb".equals(unit))
		{
			// For pounds the goal string goes through CommonFc.ConvertKgToLb and is shown with two
			// decimals; any other unit shows the goal as given.
			tvTopRight.setText("▶"+vo.getTopRight() + " " + String.format("%.2f",Util.strToDouble(CommonFc.ConvertKgToLb(context, goalExeKcal))));
		}
		else
		{
			tvTopRight.setText("▶"+vo.getTopRight() + " " + goalExeKcal);
		}
		tvBottomLeftTop.setText(vo.getBottomLeftTop());
		tvBottomLeftBodyMain.setText(vo.getBottomLeftBodyMain()+unit);
		
		llMain = (LinearLayout)view.findViewById(R.id.llMain);
		llBody = (LinearLayout)view.findViewById(R.id.llBody);

		//그래프 호출
		ClsLineGraph2 lineGraphMainReportBodyHistoryAll = new ClsLineGraph2(context, deviceWidth, deviceHeight,
				numerical, month, day, lastDay, (float)minValue, (float)maxValue, (float)mainValue, tvBottomLeftBodyMain, unit, isDouble);

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(deviceWidth, deviceHeight);
		
		llBody.addView(lineGraphMainReportBodyHistoryAll, layoutParams);
		
		llParents.addView(llMain);
	}
	
}
