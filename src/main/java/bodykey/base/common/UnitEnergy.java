/*
 * Converts energy values and their unit labels between kcal and kJ. Every choice rests on isKj,
 * which compares the stored setting with the kJ label text. The TextView helpers rewrite a view in
 * place, and the value helpers convert numbers both ways with the single KJ_PER_KCAL factor.
 */
package bodykey.base.common;

import android.content.Context;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bodykey.base.R;

/**
 * kcal/kJ helpers. The server always works in kcal; the user's energy unit setting
 * (NemoPreferManager.getUnitEnergy, the settingsUnitKj or settingsUnitKcal text) decides whether
 * values are shown in kJ. 1 kcal = 4.184 kJ. "Simple" results are rounded to whole numbers,
 * "Detail" results keep one decimal.
 */
public class UnitEnergy {

    private static final double KJ_PER_KCAL = 4.184;

    /** The first number in a text, with or without thousands commas and decimals. */
    private static final Pattern NUMBER = Pattern.compile("\\d[\\d,]*(\\.\\d+)?");

    /** True when the user's energy unit is kJ. */
    public static boolean isKj(Context context) {
        // This is a string comparison, so any stored value other than exactly the settingsUnitKj
        // text, null included, counts as kcal.
        return context.getResources().getString(R.string.settingsUnitKj)
                .equals(NemoPreferManager.getUnitEnergy(context));
    }

    /** The unit label of the user's setting: the settingsUnitKj or the settingsUnitKcal text. */
    public static String getUnit(Context context) {
        if (isKj(context)) {
            return context.getResources().getString(R.string.settingsUnitKj);
        }
        return context.getResources().getString(R.string.settingsUnitKcal);
    }

    /**
     * For kJ users, rewrites a kcal text such as "1,234kcal" or "Goal 300kcal": the first number
     * is taken as kcal and becomes whole kJ, and whatever followed it becomes the kJ label. A text
     * without a number only has its unit changed. kcal users, and a text already in kJ, keep the
     * text as it is.
     */
    public static void convertEnergy(Context context, TextView textView) {
        String text = textView.getText().toString();
        // Checking for the kJ label first stops a second call from converting again: 300kcal
        // becomes 1255 kJ once, not 5251.
        if (!isKj(context) || text.contains(context.getResources().getString(R.string.settingsUnitKj))) {
            return;
        }
        Matcher matcher = NUMBER.matcher(text);
        if (matcher.find()) {
            // Commas are stripped before parsing: "1,234" parses as 1234, and 1234 × 4.184 =
            // 5163.06 rounds to 5163.
            double kcal = Double.parseDouble(matcher.group().replace(",", ""));
            // "Goal 300kcal" becomes "Goal 1255" followed by the kJ label.
            textView.setText(text.substring(0, matcher.start()) + calcKcalToKjSimple(kcal)
                    + context.getResources().getString(R.string.settingsUnitKj));
        } else {
            textView.setText(replaceUnit(context, text));
        }
    }

    /** For kJ users, changes only the kcal label in the view's text; the number stays. */
    public static void convertOnlyUnit(Context context, TextView textView) {
        if (isKj(context)) {
            textView.setText(replaceUnit(context, textView.getText().toString()));
        }
    }

    /** For kJ users, returns the text with its kcal label changed to kJ; otherwise the text. */
    public static String convertOnlyUnit(Context context, String text) {
        if (isKj(context)) {
            return replaceUnit(context, text);
        }
        return text;
    }

    /** A kcal value in the user's unit, rounded: kJ for kJ users, kcal otherwise. */
    public static int convertOnlyValueSimple(Context context, double kcal) {
        if (isKj(context)) {
            return calcKcalToKjSimple(kcal);
        }
        return (int) Math.round(kcal);
    }

    /** The reverse of convertOnlyValueSimple: a value in the user's unit back to whole kcal. */
    public static int revertOnlyValueSimple(Context context, double value) {
        if (isKj(context)) {
            return calcKjToKcalSimple(value);
        }
        return (int) Math.round(value);
    }

    /** kcal to whole kJ. */
    public static int calcKcalToKjSimple(double kcal) {
        // Math.round on a double returns a long, hence the cast; 250 kcal × 4.184 = 1046.0 gives
        // 1046.
        return (int) Math.round(kcal * KJ_PER_KCAL);
    }

    /** kJ to whole kcal. */
    public static int calcKjToKcalSimple(double kj) {
        // Round trips are not one-to-one: 418 / 4.184 = 99.90 and 420 / 4.184 = 100.38 both round
        // to 100 kcal.
        return (int) Math.round(kj / KJ_PER_KCAL);
    }

    /** kJ to kcal with one decimal, e.g. 200 kJ gives 47.8. */
    public static double calcKjToKcalDetail(double kj) {
        // Multiplying by 10, rounding and dividing by 10.0 keeps one decimal: 100 / 4.184 = 23.90,
        // × 10 = 239.0, rounds to 239, / 10.0 = 23.9.
        return Math.round(kj / KJ_PER_KCAL * 10) / 10.0;
    }

    /**
     * The first number in a text without its thousands commas, e.g. "1,234.5kcal" gives
     * "1234.5". Returns "" when the text has no number.
     */
    public static String getNumber(String text) {
        if (text == null) {
            return "";
        }
        // The pattern must start with a digit, so ".5" matches as "5" and a minus sign is never
        // part of the match.
        Matcher matcher = NUMBER.matcher(text);
        if (matcher.find()) {
            return matcher.group().replace(",", "");
        }
        return "";
    }

    /** getNumber on the view's text. */
    public static String getNumber(TextView textView) {
        return getNumber(textView.getText().toString());
    }

    /**
     * Swaps the kcal label for the kJ label: the settingsUnitKcal text if present, else any
     * "kcal" written in the code (any case).
     */
    private static String replaceUnit(Context context, String text) {
        String kcalUnit = context.getResources().getString(R.string.settingsUnitKcal);
        String kjUnit = context.getResources().getString(R.string.settingsUnitKj);
        // The resource label is replaced literally wherever it occurs; the regex fallback runs
        // only when that label is absent.
        if (text.contains(kcalUnit)) {
            return text.replace(kcalUnit, kjUnit);
        }
        // (?i) also matches "KCAL" and "Kcal"; quoteReplacement keeps a $ or \ in the kJ label
        // from being read as a group reference.
        return text.replaceAll("(?i)kcal", Matcher.quoteReplacement(kjUnit));
    }
}
