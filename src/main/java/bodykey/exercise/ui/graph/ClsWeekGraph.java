package bodykey.exercise.ui.graph;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import bodykey.bodykey.R;

/**
 * Seven-day step bar chart. numerical, check and day need at least seven entries each, with index
 * 0 as Sunday. They are kept by reference, not copied.
 */
@SuppressLint({ "ViewConstructor", "SimpleDateFormat" })
public class ClsWeekGraph extends View{
	
	private float fpixels;				// DPI가져오기
	private float width, height;		// 전체 layout 크기 설정하기
	private int[] numerical;			// 하루 종합 걸음 수
	private int[] check;				// 지난 Data와 오늘날짜 구분
	private int[] day;					// 일주일
	
	private DisplayMetrics metrics;
	
	public ClsWeekGraph(Context context, float width, float height, int[] numerical, int[] check, int[] day) {
		super(context);
		this.width = width;			//전체 width크기 
		this.height = height;		//전체 height크기
		this.numerical = numerical;	//하루 종합 걸음 수
		this.check = check;			//지난 Data와 오늘날짜 구분
		this.day = day;
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// metrics is set only here but read by drawGraph and drawText, so those work only once
		// onDraw has run.
		metrics = getContext().getResources().getDisplayMetrics();
		fpixels = metrics.density * 1.5f;
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);	// Antialias는 안드로이드에서 곡선을 그릴때 곡선에 스므싱
														// 기법을 적용 가능
		paint.setStrokeWidth(fpixels);
		
		canvas.drawColor(Color.WHITE);					// 여기까지 기본적인 것
		
		// The frame is drawn first so the bars cover the grid lines. Any exception skips the steps
		// after it for this frame.
		try{
			drawFrame(canvas, paint);		// 그래프 틀 그리기
			drawGraph(canvas, paint);		// 그래프 그리기
			drawText(canvas, paint);		// 문자열 넣기
		}catch(Exception e) {
		}
	}
	
	protected void drawFrame(Canvas canvas, Paint paint){
		
		paint.setColor(Color.rgb(229, 229, 229));														// Color설정하기
		
		// This draws four lines at 8%, 35%, 62% and 89% of height, the last being the zero line.
		// With height 400 they fall at y = 32, 140, 248 and 356.
		for(float f=(float) (height*0.08); f<height; f+=(float) (height*0.27)){							// 선 그리기
			canvas.drawLine(0, f, width-(float) (width*0.025), f, paint);
		}
	}
	
	protected void drawGraph(Canvas canvas, Paint paint){
		float fontSize = metrics.density * 10.0f;
		paint.setTextSize(fontSize);
		paint.setTextAlign(Paint.Align.CENTER);
		
		paint.setColor(Color.rgb(229,229,229));	// 그래프 색설정
		// fGraph spans from the zero line (0.89h) up to the 15,000 line (0.08h), so n steps rise
		// fGraph*n/15000. With height 400, 7,500 steps reach y = 356 - 162 = 194.
		float fGraph = (float) (height*0.81);		// 그래프 높이 설정
		float l = (float) (height*0.08)+(float) (height*0.27)*3.0f;		// 0 선의 y 좌표
		// Bar centres start at 20% of width and step 11.85%, so index 6 sits near 91%. Each bar is
		// 3% of width wide.
		float space = (float) (width*0.1185);// 사각기둥 간 간격 설정
		float square = (float) (width*0.015); // 직사각형 가로 길이--> 길이가 아니라 width길이의 1.5%임.
		int itmp;
		for(int i=0; i<7; i++){
			// check==0이면 지난 데이터, != 0이면 오늘 날짜
				if(numerical[i]!=0){
					// Bars stop at 15,500, a little above the top line, but the label still shows
					// the raw count. A zero day gets no bar and no label.
					itmp = numerical[i]>=15500?15500:numerical[i];	//15500으로 상한 제한
					if(check[i]!=0){ //오늘 날짜 체크
						paint.setColor(Color.rgb(113,178,26));	//오늘 날짜 그래프 바 색
						canvas.drawRect((float) (width*0.2-square+i*space), l-fGraph*(itmp/(float)15000), 
								(float) (width*0.2+square+i*space), l, paint);
						paint.setColor(Color.rgb(109,109,109)); // 오늘 표시 문자열 색
						// The today label sits one text line below the date label drawn in
						// drawText.
						canvas.drawText(getContext().getString(R.string.today), 										// 오늘 날짜
								(float) (width*0.2) + (float) (width*0.1185)*i, 
								(float) (height*0.08)+(float) (height*0.01)+(float) (height*0.27)*3.0f+paint.getTextSize()+paint.getTextSize(), 		// y
								paint);
					}else{
						paint.setColor(Color.rgb(229,229,229));	//지난 데이터들 그래프 바 색
						canvas.drawRect((float) (width*0.2-square+i*space), l-fGraph*(itmp/(float)15000), 
								(float) (width*0.2+square+i*space), l, paint);
					}
					paint.setColor(Color.rgb(109,109,109));	// 그래프 위 걸음 수 문자열 색
					canvas.drawText(numerical[i]+"",   // 그래프 위 걸음 수 표시 
							(float) (width*0.2)+(float) (width*0.1185)*i, 
							(float) l-fGraph*(itmp/(float)15000)-paint.getTextSize()/4.0f, 
							paint);
				}
		}
	}
	
	protected void drawText(Canvas canvas, Paint paint){
		
		float fontSize = metrics.density * 10.0f;
		
		paint.setColor(Color.rgb(109,109,109));
		paint.setTextSize(fontSize);
		paint.setTextAlign(Paint.Align.CENTER);
		
		canvas.drawText("15,000",
				(float) (width*0.1),
				(float) (height*0.08)-(float) (height*0.01),
				paint);
		canvas.drawText("10,000",
				(float) (width*0.1),
				(float) (height*0.08)-(float) (height*0.01)+(float) (height*0.27),
				paint);
		canvas.drawText(" 5,000",
				(float) (width*0.1),
				(float) (height*0.08)-(float) (height*0.01)+(float) (height*0.27)*2.0f,
				paint);
		canvas.drawText(day[0]+"("+getContext().getString(R.string.sunday)+")",
				(float) (width*0.2)+(float) (width*0.1185)*0,
				(float) (height*0.08)+(float) (height*0.01)+(float) (height*0.27)*3.0f+paint.getTextSize(),
				paint);    
		canvas.drawText(day[1]+"("+getContext().getString(R.string.monday)+")",
				(float) (width*0.2)+(float) (width*0.1185)*1,
				(float) (height*0.08)+(float) (height*0.01)+(float) (height*0.27)*3.0f+paint.getTextSize(),
				paint);
		canvas.drawText(day[2]+"("+getContext().getString(R.string.tuesday)+")",
				(float) (width*0.2)+(float) (width*0.1185)*2,
				(float) (height*0.08)+(float) (height*0.01)+(float) (height*0.27)*3.0f+paint.getTextSize(),
				paint);
		canvas.drawText(day[3]+"("+getContext().getString(R.string.wednesday)+")",
				(float) (width*0.2)+(float) (width*0.1185)*3,
				(float) (height*0.08)+(float) (height*0.01)+(float) (height*0.27)*3.0f+paint.getTextSize(),
				paint);
		canvas.drawText(day[4]+"("+getContext().getString(R.string.thursday)+")",
				(float) (width*0.2)+(float) (width*0.1185)*4,
				(float) (height*0.08)+(float) (height*0.01)+(float) (height*0.27)*3.0f+paint.getTextSize(),
				paint);
		canvas.drawText(day[5]+"("+getContext().getString(R.string.friday)+")",
				(float) (width*0.2)+(float) (width*0.1185)*5,
				(float) (height*0.08)+(float) (height*0.01)+(float) (height*0.27)*3.0f+paint.getTextSize(),
				paint);
		canvas.drawText(day[6]+"("+getContext().getString(R.string.saturday)+")",
				(float) (width*0.2)+(float) (width*0.1185)*6,
				(float) (height*0.08)+(float) (height*0.01)+(float) (height*0.27)*3.0f+paint.getTextSize(),
				paint);
	}
}
