/*
 * Applies a new measurement entry to the cached InBody list and the home dashboard. setInBodyData
 * parses four Inut values from the entry, derives fat mass and BMI, then rescales the first cached
 * record's P-prefixed values by the ratio of new to old value and overwrites that record's
 * measurements. It then copies WT, SMM and PBF into the dashboard JSON and raises the dashboard
 * update flags so the screen is rebuilt from the cache.
 */
package bodykey.base.offline;

import android.content.Context;

import bodykey.base.common.NemoPreferManager;
import bodykey.challenge.challenge.BodykeyChallengeApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineInBodyBeforeServer {

    public static void setInBodyData(Context context, JSONObject json) {
        if (json != null) {

            try {
                // getString throws if any key is missing, and parseDouble throws on non-numeric
                // text; either way the catches log it and nothing is stored.
                String _wt = json.getString("InutWT");
                String _smm = json.getString("InutSMM");
                String _pbf = json.getString("InutPBF");
                String _ht = json.getString("InutHT");

                double wt = Double.parseDouble(_wt);
                double smm = Double.parseDouble(_smm);
                double pbf = Double.parseDouble(_pbf);
                double ht = Double.parseDouble(_ht);
                // Example: wt 70 with pbf 20 gives bfm 14; ht 175 gives bmi = 70 / (1.75 * 175 /
                // 100) = 70 / 3.0625, about 22.86.
                double bfm = wt * pbf / 100;
                double bmi = wt / (ht / 100 * ht / 100);

                String _datetimes = json.getString("Datetimes");

                String _gender = NemoPreferManager.getMyGender(context);

                JSONArray jArr = OfflineInbodyPrefer
                        .getInBodyDataContentByJSON(context);

                // With no cached list nothing below runs, so neither the list nor the dashboard
                // changes.
                if (jArr != null) {

                    double WT = jArr.getJSONObject(0).getDouble("WT");
                    double PWT = jArr.getJSONObject(0).getDouble("PWT");
                    // Each P value keeps its proportion to its base value: with stored WT 80 and
                    // PWT 40, a new wt of 70 gives PWTresult = 70 * 40 / 80 = 35.
                    double PWTresult = (wt * PWT) / WT;

                    double SMM = jArr.getJSONObject(0).getDouble("SMM");
                    double PSMM = jArr.getJSONObject(0).getDouble("PSMM");

                    double PSMMresult = (smm * PSMM) / SMM;

                    double BFM = jArr.getJSONObject(0).getDouble("BFM");
                    double PBFM = jArr.getJSONObject(0).getDouble("PBFM");

                    double PBFMresult = (bfm * PBFM) / BFM;

                    // Measurements are stored as the text of a float: the value times 10, cast to
                    // float, divided by 10.
                    jArr.getJSONObject(0).putOpt("WT",
                            (float) (wt * 10) / 10 + "");
                    jArr.getJSONObject(0).putOpt("SMM",
                            (float) (smm * 10) / 10 + "");

                    jArr.getJSONObject(0).putOpt("BFM",
                            (float) (bfm * 10) / 10 + "");

                    jArr.getJSONObject(0).putOpt("Pbf",
                            (float) (pbf * 10) / 10 + "");
                    jArr.getJSONObject(0).putOpt("Bmi",
                            (float) (bmi * 10) / 10 + "");

                    // The rescaled P values are stored as the text of a double, not passed through
                    // the float cast used above.
                    jArr.getJSONObject(0).putOpt("PWT", PWTresult + "");
                    jArr.getJSONObject(0).putOpt("PSMM", PSMMresult + "");
                    jArr.getJSONObject(0).putOpt("PBFM", PBFMresult + "");
                    jArr.getJSONObject(0).putOpt("Datetime", _datetimes);

                    jArr.getJSONObject(0).putOpt("Sex", _gender);

                    // The list is saved before the dashboard is read; if the dashboard has no
                    // cached content, maindata is null, putOpt throws, and the list change stays
                    // while the dashboard change and flags are skipped.
                    OfflineInbodyPrefer.setInBodyDataContent(
                            context, jArr.toString());

                    JSONObject maindata = OfflineHomePrefer
                            .getHomeDashboardContentByJSON(context);

                    maindata.putOpt("WT", (float) (wt * 10) / 10 + "");

                    maindata.putOpt("SMM", (float) (smm * 10) / 10 + "");

                    maindata.putOpt("PBF", (float) (pbf * 10) / 10 + "");

                    OfflineHomePrefer
                            .setHomeDashboardContent(context, maindata.toString());

                    OfflineHomePrefer.setHomeDashboardUpdate_true(context);
                    BodykeyChallengeApp.MainData.setNeedChange(true);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
