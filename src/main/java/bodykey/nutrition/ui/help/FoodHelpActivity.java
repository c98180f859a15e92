/*
 * Shows the details of a chosen food portion: a unit label, weight, energy and three nutrient
 * amounts, all scaled by a unit factor from the starting Intent. onCreate sets the content view,
 * looks up the views through setLayout, then reads the extras and fills the views. If any number
 * fails to parse, it falls back to the unscaled or raw text. Custom transitions run when the
 * screen opens and when it finishes, and onClick simply closes it.
 */
package bodykey.nutrition.ui.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import bodykey.base.common.UnitEnergy;
import bodykey.bodykey.R;

import com.microsoft.azure.engagement.activity.EngagementActivity;

public class FoodHelpActivity extends EngagementActivity {

    private TextView tvUnit;
    private TextView tvUnitInfo;
    private TextView tvWeight;
    private TextView tvKcal;
    private TextView tvCar;
    private TextView tvPro;
    private TextView tvFat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
        setContentView(R.layout.food_help_activity);

        setLayout();

        Intent intent = getIntent();
        String strChoiceFoodUnit = intent.getStringExtra("choiceFoodUnit");
        // Read but never used; only the float extra under the same key drives the scaling.
        String strChoiceFoodUnitFac = intent.getStringExtra("choiceFoodUnitFac");

        // -1233 is returned when the extra is missing or is not a float, which the check below
        // then treats as a factor of 1.
        float floatChoiceFoodUnitFac = intent.getFloatExtra("choiceFoodUnitFac", -1233);
        String strChoiceFoodUnitDetail = intent.getStringExtra("choiceFoodUnitDetail");
        String strChoiceFoodWeight = intent.getStringExtra("choiceFoodWeight");
        String strChoiceFoodKcal = intent.getStringExtra("choiceFoodKcal");
        String strChoiceFoodCar = intent.getStringExtra("choiceFoodCar");
        String strChoiceFoodPro = intent.getStringExtra("choiceFoodPro");
        String strChoiceFoodFat = intent.getStringExtra("choiceFoodFat");

        // A missing, zero or negative factor is replaced by 1, so the labels read "1" followed by
        // the unit and every amount below is shown unscaled.
        if (0 >= floatChoiceFoodUnitFac) {
            floatChoiceFoodUnitFac = 1;
            tvUnit.setText("1" + strChoiceFoodUnit);
            tvUnitInfo.setText("1" + strChoiceFoodUnit +" " + getString(R.string.foodUnitInfo));
        } else {
            String temp = "" + floatChoiceFoodUnitFac;
            try {
                // String conversion of a whole float ends in ".0", so for example 2.0f prints as
                // "2", while 1.5f keeps "1.5". Text shorter than two characters throws from
                // substring and falls to the catch, which prints the float as is.
                if ("".equals(temp) || !".0".equals(temp.substring(temp.length()-2, temp.length()))) {
                    tvUnit.setText(floatChoiceFoodUnitFac + strChoiceFoodUnit);
                    tvUnitInfo.setText(floatChoiceFoodUnitFac + strChoiceFoodUnit + " " + getString(R.string.foodUnitInfo));
                } else {
                    tvUnit.setText((int) floatChoiceFoodUnitFac + strChoiceFoodUnit);
                    tvUnitInfo.setText((int) floatChoiceFoodUnitFac + strChoiceFoodUnit + " " + getString(R.string.foodUnitInfo));
                }
            } catch (Exception e) {
                tvUnit.setText(floatChoiceFoodUnitFac + strChoiceFoodUnit);
                tvUnitInfo.setText(floatChoiceFoodUnitFac + strChoiceFoodUnit + " " + getString(R.string.foodUnitInfo));
            }
        }
        try {
            // Weight and energy are multiplied by the factor and then truncated: a weight of "100"
            // with factor 1.5 gives "150g".
            tvWeight.setText((int)(Float.parseFloat(strChoiceFoodWeight) * floatChoiceFoodUnitFac) + "g");
            tvKcal.setText((int)(Float.parseFloat(strChoiceFoodKcal) * floatChoiceFoodUnitFac) + "kcal");
            // Called after the kcal text is set, so it receives the scaled value.
            UnitEnergy.convertEnergy(this, tvKcal);
            // Each nutrient is rounded to thousandths before scaling. For example, "12.3456" gives
            // 12346, which times 1.5 is 18519, truncated and divided by 1000.0 to show "18.519g".
            tvCar.setText(((int)(Math.round(Float.parseFloat(strChoiceFoodCar) * 1000.0) * floatChoiceFoodUnitFac))/1000.0 + "g");
            tvPro.setText(((int)(Math.round(Float.parseFloat(strChoiceFoodPro) * 1000.0) * floatChoiceFoodUnitFac))/1000.0 + "g");
            tvFat.setText(((int)(Math.round(Float.parseFloat(strChoiceFoodFat) * 1000.0) * floatChoiceFoodUnitFac))/1000.0 + "g");
        } catch (Exception e) {
            tvWeight.setText(strChoiceFoodWeight + "g");
            try {
                // Energy gets its own retry as a truncated number, then falls back to the raw
                // text.
                tvKcal.setText((int) Float.parseFloat(strChoiceFoodKcal) + "kcal");
                UnitEnergy.convertEnergy(this, tvKcal);
            } catch (Exception e2) {
                tvKcal.setText(strChoiceFoodKcal + "kcal");
            }
            tvCar.setText(strChoiceFoodCar + "g");
            tvPro.setText(strChoiceFoodPro + "g");
            tvFat.setText(strChoiceFoodFat + "g");
        }
    }

    /**
     * Must run after setContentView, or each lookup finds no view.
     */
    private void setLayout() {
        this.tvUnit = ((TextView) findViewById(R.id.tvUnit));
        this.tvUnitInfo = ((TextView) findViewById(R.id.tvUnitInfo));
        this.tvWeight = ((TextView) findViewById(R.id.tvWeight));
        this.tvKcal = ((TextView) findViewById(R.id.tvKcal));
        this.tvCar = ((TextView) findViewById(R.id.tvCar));
        this.tvPro = ((TextView) findViewById(R.id.tvPro));
        this.tvFat = ((TextView) findViewById(R.id.tvFat));
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish() so the closing transition replaces the default one.
        overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
    }

    /**
     * Any click routed to this method closes the screen.
     */
    public void onClick(View view) {
        finish();
    }
}
