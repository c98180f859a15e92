/*
 * Builds one shareable body-composition row: it picks a title and a standard range for the
 * measurement kind, shows the value with its unit, and appends a ClsBarGraphStandard bar to a
 * layout of the hosting Activity. The constructor does all the work in one pass. It sizes the bar
 * from the given pixel width and fills the twelve-entry range tables. It then reads entries 2, 4
 * and 11 of the chosen table as min, max and limit, inflates the share layout, fills its text
 * views and adds the bar. The context must be an Activity, since both the inflater and the parent
 * lookup cast to it.
 */
package bodykey.inbody.main.ui.inbodymaingraphitem;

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

public class ClsBarGraphLangeWithShare
{

    /**
     * Each table holds twelve entries; the constructor reads indexes 2, 4 and 11 as the lower
     * bound, upper bound and right end of the bar scale.
     */
    double[] wtXRange;
    double[] smmXRange;
    double[] BFMXRange;
    double[] PBFXRange;
    double[] edmeaXRange;
    double[] legXRange;
    double[] bmiRange;

    private LinearLayout llInBodyMainMainGraphItem = null;
    private LinearLayout llInBodyMainMainGraphItemContents = null;
    /**
     * iKind 0 to 6 selects a table below; any other value leaves the title empty and min, max and
     * limit at 0.
     */
    @SuppressLint("InflateParams")
    public ClsBarGraphLangeWithShare(Context context, int iPixcel, int iParentLL, double dNumerical, double dPNumerical, String strFomet, String strUnit, int iKind, String gender, Boolean isPeer, String strLanguage, String strCountryCode)
    {
        // The bar keeps 65% of iPixcel and is 4.2 times wider than high; for example iPixcel 1000
        // gives 1000 - 350 = 650 wide and (int)(650 / 4.2) = 154 high.
        int iWidth = (int)(iPixcel - (int)(iPixcel * 0.35));
        int iHeight = (int)(iWidth / 4.2);

        wtXRange = new double[]{55, 70, 85, 100, 115, 130, 145, 160, 175, 190, 205, 220};
        smmXRange = new double[]{70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180};
        BFMXRange = new double[]{40, 60, 80, 100, 160, 220, 280, 340, 400, 460, 520, 580};
        PBFXRange = new double[12];
        edmeaXRange = new double[]{0.32, 0.34, 0.36, 0.38, 0.39, 0.40, 0.41, 0.42, 0.43, 0.44, 0.45, 0.46};
        legXRange = new double[]{70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180};
        bmiRange = new double[]{10, 15, 18.5, 21, 23, 30, 35, 40, 45, 50, 55, 60};
        // PBFXRange must be filled before the iKind 3 branch reads it, and gender must be non-null
        // because getPBFXRange compares it directly.
        getPBFXRange(bmiRange[2], bmiRange[4],gender);

        double dMin = 0, dMax = 0, dLimit = 0;
        String strMainTitle = "";
        if(iKind == 0)
        {
            strMainTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_weight);
            dMin=wtXRange[2];
            dMax=wtXRange[4];
            dLimit=wtXRange[11];
        }
        else if(iKind == 1)
        {
            strMainTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_muscle_mass);
            dMin=smmXRange[2];
            dMax=smmXRange[4];
            dLimit=smmXRange[11];
        }
        else if(iKind == 2)
        {
            strMainTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_fat_mass);
            dMin=BFMXRange[2];
            dMax=BFMXRange[4];
            dLimit=BFMXRange[11];
        }
        else if(iKind == 3)
        {
            strMainTitle = context.getString(R.string.bodykeychallengeapp_challenge_ui_report_pbf);
            dMin=PBFXRange[2];
            dMax=PBFXRange[4];
            dLimit=PBFXRange[11];
        }
        else if(iKind == 4)
        {
            strMainTitle = "WED";
            dMin=edmeaXRange[2];
            dMax=edmeaXRange[4];
            dLimit=edmeaXRange[11];
        }
        else if(iKind == 5)
        {
            strMainTitle = "EVAL";
            dMin=legXRange[2];
            dMax=legXRange[4];
            dLimit=legXRange[11];
        }
        else if(iKind == 6)
        {
            // Country code "81" raises the BMI upper bound from 23 to 25, giving min 18.5, max 25
            // and limit 60; index 3 also changes, but only indexes 2 and 4 feed the bar bounds.
            if(strCountryCode != null && strCountryCode.equals("81")){
                bmiRange[2] = 18.5;
                bmiRange[3] = 22;
                bmiRange[4] = 25;
                if(gender != null && gender.equals("F")){
                    bmiRange[3] = 21.5;
                }
            }
            strMainTitle = "BMI";
            dMin=bmiRange[2];
            dMax=bmiRange[4];
            dLimit=bmiRange[11];
        }

        // The text always comes from dNumerical, even for kinds whose bar plots dPNumerical;
        // strUnit must be non-null since equals is called on it.
        String strValue = "" + dNumerical;
        String strUint = strUnit;

        if(strUnit.equals("lb"))
        {
            strValue = CommonFc.ConvertKgToLb(context,strValue);
        }

        View viewLayout = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_inbodyapp_inbody_ui_inbodymaingraphitem_share, null);
        LinearLayout llInBodyMainGraphItemMainTitleR = viewLayout.findViewById(R.id.llInBodyMainGraphItemMainTitle);
        TextView tvInBodyMainGraphItemMainTitleR = viewLayout.findViewById(R.id.tvInBodyMainGraphItemMainTitle);
        TextView tvInBodyMainGraphItemMainValueR = viewLayout.findViewById(R.id.tvInBodyMainGraphItemMainValue);
        TextView tvInBodyMainGraphItemMainValueUnitR = viewLayout.findViewById(R.id.tvInBodyMainGraphItemMainValueUnit);
        tvInBodyMainGraphItemMainTitleR.setText(strMainTitle);
        tvInBodyMainGraphItemMainTitleR.setSingleLine();
        // Zero or negative values show the fixed text "0.0" with the unit, skipping strFomet and
        // the peer colour.
        if(dNumerical > 0)
        {
            if(isPeer)
            {
                tvInBodyMainGraphItemMainValueR.setTextColor(context.getResources().getColor(R.color.inbody_red));
            }
            // strFomet is a String.format pattern applied to the value parsed back from strValue,
            // so the lb conversion carries into the display.
            tvInBodyMainGraphItemMainValueR.setText(String.format(strFomet, Util.strToDouble(strValue)));
            tvInBodyMainGraphItemMainValueUnitR.setText(strUint);
        }
        else
        {
            tvInBodyMainGraphItemMainValueR.setText("0.0");
            tvInBodyMainGraphItemMainValueUnitR.setText(strUint);
        }


        LinearLayout llParent = (LinearLayout)((Activity)context).findViewById(iParentLL);
        llInBodyMainMainGraphItem = (LinearLayout)viewLayout.findViewById(R.id.llInBodyMainGraphItem);
        llInBodyMainMainGraphItemContents = (LinearLayout)viewLayout.findViewById(R.id.llInBodyMainGraphItemContents);


        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(iWidth, iHeight);
        // Kinds 0, 1, 2 and 5 plot dPNumerical; every other kind plots dNumerical, so the bar and
        // the text can show different numbers.
        if (iKind == 0 || iKind == 1 || iKind == 2 || iKind == 5) {
            CommonFc.log("----------> A");
                ClsBarGraphStandard clsPBarGraphStandard = new ClsBarGraphStandard(context,iWidth, iHeight, dPNumerical, dMin, dMax, dLimit, strLanguage, strCountryCode);
                llInBodyMainMainGraphItemContents.addView(clsPBarGraphStandard, param);
        } else {
            CommonFc.log("----------> B");
            ClsBarGraphStandard clsPBarGraphStandard = new ClsBarGraphStandard(context,iWidth, iHeight, dNumerical, dMin, dMax, dLimit, strLanguage, strCountryCode);
            llInBodyMainMainGraphItemContents.addView(clsPBarGraphStandard, param);
        }
        // Only the graph item container is attached, and iParentLL must name a LinearLayout in the
        // Activity's current layout.
        llParent.addView(llInBodyMainMainGraphItem);

    }

    /**
     * Fills PBFXRange in steps of 5 from a gender base: "M" gives 0, 5, ..., 55 (min 10, max 20,
     * limit 55), and any other gender gives 8, 13, ..., 63 (min 18, max 28, limit 63).
     */
    private void getPBFXRange(double BMI_MIN, double BMI_MAX, String gender)
    {
        int IPBF;
        if(gender.equals("M")){IPBF=15;}else{IPBF=23;}
        for(int j=0;j<12;j++)
        {
            PBFXRange[j] = IPBF-15+(j*5);
        }
    }

}
