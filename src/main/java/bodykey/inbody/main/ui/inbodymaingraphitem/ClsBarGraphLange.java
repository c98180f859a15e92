/*
 * Builds one graph row for a body measure and adds it to a parent layout in the hosting Activity,
 * all within the constructor. The type argument, 0 to 6, selects a title and takes the minimum,
 * maximum and limit from indices 2, 4 and 11 of a twelve-value scale. The BMI scale takes its
 * indices 2 and 4 from the caller, and getPBFXRange computes one scale from gender and age. The
 * value text is shown in the given unit and format, and a ClsBarGraphStandard sized from the
 * device width is placed in the row's contents layout.
 */
package bodykey.inbody.main.ui.inbodymaingraphitem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bodykey.base.common.CommonFc;
import bodykey.base.common.Util;
import bodykey.bodykey.R;

public class ClsBarGraphLange
{
	private LinearLayout llInBodyMainMainGraphItem;
	private LinearLayout llInBodyMainMainGraphItemContents;
	
	/**
	 * Each scale has twelve values, and only indices 2, 4 and 11 are read below.
	 */
	double[] wtXRange;
	double[] smmXRange;
	double[] BFMXRange;
	double[] PBFXRange;
	double[] edmeaXRange;
	double[] legXRange;
	double[] bmiRange;
	
	@SuppressLint("InflateParams")
	public ClsBarGraphLange
	(
		Context context, int deviceWidth, int parentId,
		double Numerical, double pNumerical, String strDecimalPointFormat, String strUnit,
		int type, String gender, Boolean isNew, String strLanguage, String strCountryCode, double bmi_min, double bmi_max, float age
	) 
	{		
		// The graph width is the device width minus 35 percent, and the height is that width
		// divided by 4.2; e.g. 1080 gives 1080 - 378 = 702 wide by (int)167.14 = 167 high.
		int nWidth = deviceWidth - (int) (deviceWidth * 0.35);
		int nHeight = (int) (nWidth / 4.2);
		
		wtXRange = new double[] {55, 70, 85, 100, 115, 130, 145, 160, 175, 190, 205, 220};
		smmXRange = new double[] {70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180};
		BFMXRange = new double[] {40, 60, 80, 100, 160, 220, 280, 340, 400, 460, 520, 580};
		PBFXRange = new double[12];
		edmeaXRange = new double[] {0.32, 0.34, 0.36, 0.38, 0.39, 0.40, 0.41, 0.42, 0.43, 0.44, 0.45, 0.46};
		legXRange = new double[] {70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180};
		bmiRange = new double[] {10, 15, 18.5, 21, 23, 30, 35, 40, 45, 50, 55, 60};
		// Overwriting indices 2 and 4 makes the BMI minimum and maximum come straight from bmi_min
		// and bmi_max.
		bmiRange[2] = bmi_min;
		bmiRange[4] = bmi_max;
		// Must run before the type 3 branch reads PBFXRange, which holds only zeros until it is
		// filled here.
		getPBFXRange(bmiRange[2], bmiRange[4], gender, age);

		// 데이터별 범위값
		double dMainValueMin = 0.0;
		// A type outside 0 to 6 leaves the title empty and all three bounds at 0.
		double dMainValueMax = 0.0;
		double dMainValueLimit = 0.0;

		String strMainTitle = "";
		
		if(type == 0)
		{
			strMainTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_weight);
			dMainValueMin = wtXRange[2];
			dMainValueMax = wtXRange[4];
			dMainValueLimit = wtXRange[11];
		}
		else if(type == 1)
		{
			strMainTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_muscle_mass);
			dMainValueMin = smmXRange[2];
			dMainValueMax = smmXRange[4];
			dMainValueLimit = smmXRange[11];
		}
		else if(type == 2) 
		{
			strMainTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_fat_mass);
			dMainValueMin = BFMXRange[2];
			dMainValueMax = BFMXRange[4];
			dMainValueLimit = BFMXRange[11];
		}
		else if(type == 3) 
		{
			strMainTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_pbf);
			dMainValueMin = PBFXRange[2];
			dMainValueMax = PBFXRange[4];
			dMainValueLimit = PBFXRange[11];
		}
		else if(type == 4) 
		{
			strMainTitle = "WED";
			dMainValueMin = edmeaXRange[2];
			dMainValueMax = edmeaXRange[4];
			dMainValueLimit = edmeaXRange[11];
		}
		else if(type == 5) 
		{
			strMainTitle = "EVAL";
			dMainValueMin = legXRange[2];
			dMainValueMax = legXRange[4];
			dMainValueLimit = legXRange[11];
		}
		else if(type == 6) 
		{
			strMainTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_bmi);
			dMainValueMin = bmiRange[2];
			dMainValueMax = bmiRange[4];
			dMainValueLimit = bmiRange[11];
		}

		String strMainValue = "" + Numerical;
		String strMainValueUnit = strUnit;
		
		// Only "lb" converts the value; any other unit shows Numerical as given.
		if(strMainValueUnit.equals("lb"))
		{
			strMainValue = CommonFc.ConvertKgToLb(context, strMainValue);
		}
		
		// context must be an Activity, both for the inflater and for finding the parent by
		// parentId.
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();
		View mainItemView = inflater.inflate(R.layout.layout_inbodyapp_inbody_ui_inbodymaingraphitem, null);

		
		LinearLayout llMainTitle = (LinearLayout)mainItemView.findViewById(R.id.llInBodyMainGraphItemMainTitle);
		TextView tvMainTitle = (TextView)mainItemView.findViewById(R.id.tvInBodyMainGraphItemMainTitle);
		TextView tvMainValue = (TextView)mainItemView.findViewById(R.id.tvInBodyMainGraphItemMainValue);
		TextView tvMainValueUnit = (TextView)mainItemView.findViewById(R.id.tvInBodyMainGraphItemMainValueUnit);

		tvMainTitle.setText(strMainTitle);
		tvMainTitle.setSingleLine();
		
		// Values of zero or below show "0.0"; isNew colours a positive value red.
		if(Numerical > 0)
		{
			if(isNew) {
				tvMainValue.setTextColor(context.getResources().getColor(R.color.inbody_red));
			}

			// strMainValue is parsed back to a double so that strDecimalPointFormat, a format
			// pattern such as "%.1f", controls the shown decimals.
			tvMainValue.setText(String.format(strDecimalPointFormat,Util.strToDouble(strMainValue)));

			tvMainValueUnit.setText(strMainValueUnit);
		} else {
			tvMainValue.setText("0.0");
			tvMainValueUnit.setText(strMainValueUnit);
		}
		
		
		LinearLayout llParents = (LinearLayout)((Activity)context).findViewById(parentId);

		// 전체 레이아웃
		llInBodyMainMainGraphItem = (LinearLayout)mainItemView.findViewById(R.id.llInBodyMainGraphItem);

		// 서브 그래프 레이아웃
		llInBodyMainMainGraphItemContents = (LinearLayout)mainItemView.findViewById(R.id.llInBodyMainGraphItemContents);
		
		ViewGroup.LayoutParams paramFill = new ViewGroup.LayoutParams(nWidth, nHeight);
		
		// 진단값 그래프 그리기
		if(type == 0 || type == 1 || type == 2 || type == 5)
		{
			// Types 0, 1, 2 and 5 pass pNumerical to the graph while the text above still shows
			// Numerical; the other types graph Numerical itself.
			ClsBarGraphStandard clsPBarGraphStandard = new ClsBarGraphStandard(context, nWidth, nHeight, pNumerical, dMainValueMin, dMainValueMax,  dMainValueLimit, strLanguage, strCountryCode);
			llInBodyMainMainGraphItemContents.addView(clsPBarGraphStandard, paramFill);
		}

		// 일반 그래프 그리기
		else
		{
			ClsBarGraphStandard clsPBarGraphStandard = new ClsBarGraphStandard(context, nWidth, nHeight, Numerical, dMainValueMin, dMainValueMax,  dMainValueLimit, strLanguage, strCountryCode);
			llInBodyMainMainGraphItemContents.addView(clsPBarGraphStandard, paramFill);
		}

		// The contents layout is filled first, so the row is complete when it joins the parent.
		llParents.addView(llInBodyMainMainGraphItem);
	}

    /**
     * Picks a base value by age and gender, then fills PBFXRange with base - 15 + 5j for j from 0
     * to 11; an adult base of 15 gives 0, 5, ..., 55 (min 10, max 20, limit 55), and a base of 23
     * gives 8, 13, ..., 63 (min 18, max 28, limit 63).
     */
    private void getPBFXRange(double BMI_MIN, double BMI_MAX, String gender, float fage)
    {
        int IPBF = 0;

        // Under 18 the base follows age bands: "M" steps down from 17 below age 5 to 15 from age
        // 5.6, while any other gender dips from 18 to 16 for ages 5 to 9, then rises by 1 a year
        // to 23 from age 15.
        if (fage < 18) {
            if ("M".equals(gender)) {
                if (fage < 5) {
                    IPBF = 17;
                } else if (fage < 5.6) {
                    IPBF = 16;
                } else {
                    IPBF = 15;
                }
            } else {
                if (fage < 4) {
                    IPBF = 18;
                } else if (fage < 5) {
                    IPBF = 17;
                } else if (fage < 9) {
                    IPBF = 16;
                } else if (fage < 10) {
                    IPBF = 17;
                } else if (fage < 11) {
                    IPBF = 18;
                } else if (fage < 12) {
                    IPBF = 19;
                } else if (fage < 13) {
                    IPBF = 20;
                } else if (fage < 14) {
                    IPBF = 21;
                } else if (fage < 15) {
                    IPBF = 22;
                } else {
                    IPBF = 23;
                }
            }
        } else {
            // From age 18 on, only "M" gets 15; any other gender value gets 23.
            if (gender.equals("M")) IPBF = 15; else IPBF = 23;
        }
        for (int j = 0; j < 12; j++)
            PBFXRange[j] = IPBF - 15 + j * 5.0;
    }
}
