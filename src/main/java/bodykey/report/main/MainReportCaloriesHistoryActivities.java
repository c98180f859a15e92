/*
 * Builds the calorie-history report card in its constructor. It counts the days above the calorie
 * goal and the days with any record, averages the recorded days, fills the header and three bottom
 * columns, and appends a ClsLineGraph of the daily values against the goal. When the energy unit
 * is kJ, the goal, the daily values and the average are converted before display. Everything sits
 * in one try block, so any failure, such as a non-numeric goal, is printed and the card is not
 * added.
 */
package bodykey.report.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.UnitEnergy;
import bodykey.bodykey.R;

public class MainReportCaloriesHistoryActivities {

	private LinearLayout llMain;
	private LinearLayout llBody; //인바디 측정값의 내용이 들어가는 LinearLayout
	
	@SuppressLint("InflateParams")
	public MainReportCaloriesHistoryActivities(Context context, ReportGraphVO vo)
	{
		try
		{
			int deviceWidth = vo.getDeviceWidth();
			int id1 = vo.getMainLayout();
			double[] numerical = vo.getNumerical();
			String unit = vo.getUnit();
			String goalExeKcal = vo.getGoalExeKcal();
			int[] month = vo.getMonth();	
			int[] day = vo.getDay();
			int lastDay = vo.getLastDay();
			
			if(context == null || deviceWidth <= 0)
			{
				return;
			}
			
			deviceWidth -= (int)(deviceWidth*0.1); //디바이스의 width를 90%만 사용
			int deviceMiddleWidth = deviceWidth;
			int deviceHeight = (int)(deviceMiddleWidth*0.32);
			
			View view = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_inbodyapp_exercise_ui_mainreportcalorieshistoryactivity, null);
			
			TextView tvTopLeft = (TextView)view.findViewById(R.id.tvTopLeft); //상단 좌측 메인 타이틀
			TextView tvTopLeftDescription = (TextView)view.findViewById(R.id.tvTopLeftDescription); //상단 좌측 메인 설명
			TextView tvTopRight = (TextView)view.findViewById(R.id.tvTopRight); //상단 우측 메인 타이틀
			TextView tvBottomLeftTop = (TextView)view.findViewById(R.id.tvBottomLeftTop); //하단 좌측 상단 타이틀
			TextView tvBottomLeftBodyMain = (TextView)view.findViewById(R.id.tvBottomLeftBodyMain); //하단 좌측 메인값
			TextView tvBottomLeftBodySub = (TextView)view.findViewById(R.id.tvBottomLeftBodySub); //하단 좌측 서브값
			
			TextView tvBottomMiddleTop = (TextView)view.findViewById(R.id.tvBottomMiddleTop); //하단 중앙 상단 타이틀
			TextView tvBottomMiddleBodyMain = (TextView)view.findViewById(R.id.tvBottomMiddleBodyMain); //하단 중앙 메인값
			TextView tvBottomMiddleBodySub = (TextView)view.findViewById(R.id.tvBottomMiddleBodySub); //하단 중앙 서브값
			
			TextView tvBottomRightTop = (TextView)view.findViewById(R.id.tvBottomRightTop); //하단 우측 상단 타이틀
			TextView tvBottomRightBodyMain = (TextView)view.findViewById(R.id.tvBottomRightBodyMain); //하단 우측 메인값
			TextView tvBottomRightBodySub = (TextView)view.findViewById(R.id.tvBottomRightBodySub); //하단 우측 서브값
			
			LinearLayout llParents = (LinearLayout)((Activity)context).findViewById(id1); //최초 LinearLayout
			
			int sum = 0;
			int avg = 0;
			int overCnt = 0;
			int isCnt = 0;
			
			String strAvg = "";
			
			// If this throws, the counts stay 0 and strAvg stays empty; a bad goal then throws
			// again at the graph's parseDouble below, and the outer catch skips the card.
			try
			{	
				if(UnitEnergy.isKj(context))
				{
					// temp stays in kcal, and each entry is compared and summed before it is
					// overwritten with its kJ value, so the count and the average are worked in
					// kcal. The overwrite changes the array held by the vo.
					double temp = Double.parseDouble(goalExeKcal);
					goalExeKcal = UnitEnergy.calcKcalToKjSimple(temp)+"";
					
					for(int i=0;i<lastDay;i++)
					{
						if(numerical[i]>temp)
						{
							overCnt++;
						}
						if(numerical[i]>0)
						{
							// The compound assignment casts back to int after each addition: 200.5
							// then 300.2 give 200 and then 500.
							sum +=numerical[i];
							numerical[i] = UnitEnergy.calcKcalToKjSimple(numerical[i]);
							isCnt++;
						}					
					}
					
					if(isCnt!=0 && sum!=0)
					{
						// Integer division: 500 over 2 recorded days gives 250; with no recorded
						// day avg stays 0.
						avg = sum/isCnt;
					}
					
					strAvg = UnitEnergy.calcKcalToKjSimple(avg)+"";
				}
				else
				{
					double temp = Double.parseDouble(goalExeKcal);
					
					for(int i=0;i<lastDay;i++)
					{
						if(numerical[i]>temp)
						{
							overCnt++;
						}
						if(numerical[i]>0)
						{
							sum +=numerical[i];
							isCnt++;
						}					
					}
					
					if(isCnt!=0 && sum!=0)
					{
						avg = sum/isCnt;
					}
					
					strAvg = avg+"";
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			tvTopLeft.setText(vo.getTopLeft());
			tvTopLeftDescription.setText(vo.getTopLeftDescription());
			tvTopRight.setText("▶"+vo.getTopRight() + " " + goalExeKcal);
			tvBottomLeftTop.setText(vo.getBottomLeftTop());
			
			// A caller-supplied main value takes precedence over the computed average.
			if(!vo.getBottomLeftBodyMain().equals(""))
			{
				tvBottomLeftBodyMain.setText(vo.getBottomLeftBodyMain()+unit);
			}
			else
			{
				tvBottomLeftBodyMain.setText(strAvg+unit);
			}
			
			tvBottomLeftBodySub.setText(vo.getBottomLeftBodySub());
			tvBottomMiddleTop.setText(vo.getBottomMiddleTop());
			
			// The middle and right columns get counts only when their titles are set, each shown
			// against the month length, e.g. "/30日".
			if(!vo.getBottomMiddleTop().equals(""))
			{
				tvBottomMiddleBodyMain.setText(String.valueOf(overCnt));
				tvBottomMiddleBodySub.setText("/"+lastDay+"日");
			}
			
			tvBottomRightTop.setText(vo.getBottomRightTop());
			
			if(!vo.getBottomRightTop().equals(""))
			{
				tvBottomRightBodyMain.setText(String.valueOf(isCnt));
				tvBottomRightBodySub.setText("/"+lastDay+"日");
			}
		
			llMain = (LinearLayout)view.findViewById(R.id.llMain);
			llBody = (LinearLayout)view.findViewById(R.id.llBody);
	
			//그래프 호출
			ClsLineGraph lineGraphMainReportBodyHistoryAll = new ClsLineGraph(context, deviceWidth, deviceHeight,
					numerical, month, day, lastDay, (float)Double.parseDouble(goalExeKcal), vo.isIntGraph());
	
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(deviceWidth, deviceHeight);
			
			llBody.addView(lineGraphMainReportBodyHistoryAll, layoutParams);
			
			llParents.addView(llMain);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
