/*
 * Turns a mismatch between two stored country settings into a message to show. isEnable reads both
 * through BodykeySeaPreferManager on every call, so a change in the settings counts at the next
 * check.
 */
package bodykey.base.common;

import android.app.Activity;

import bodykey.base.R;

/**
 * Decides whether the daily food advice can be shown. The advice is built from the foods of the
 * user's own country, so it needs the food database country chosen in the settings
 * (BodykeySeaPreferManager.getFoodDBCountryCode) to be that country
 * (BodykeySeaPreferManager.getCountry). While either is still unset there is nothing to compare
 * and the advice is allowed.
 */
public class FoodAdvicer {

    /**
     * Returns null when the advice may be shown, otherwise the message to show instead.
     */
    public static String isEnable(Activity activity) {
        String country = BodykeySeaPreferManager.getCountry(activity);
        String foodDBCountry = BodykeySeaPreferManager.getFoodDBCountryCode(activity);
        // Null or empty on either side returns before the name lookup, so the lookup only runs for
        // two non-empty, different codes; case is ignored, so "ab" matches "AB".
        if (country == null || "".equals(country) || foodDBCountry == null || "".equals(foodDBCountry)
                || country.equalsIgnoreCase(foodDBCountry)) {
            return null;
        }
        String countryName = Country.getName(activity, country.toUpperCase());
        // An empty name from Country.getName falls back to the stored code, so the message shows
        // the raw code instead of a blank.
        if ("".equals(countryName)) {
            countryName = country;
        }
        return activity.getString(R.string.widgets_food_advice_food_db_country, countryName);
    }
}
