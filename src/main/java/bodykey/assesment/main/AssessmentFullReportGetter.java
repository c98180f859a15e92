/*
 * Opens the full assessment report as a PDF in whatever installed app handles that type. The
 * constructor does all the work: it builds the report URL and fires the view intent immediately,
 * so there is nothing to call afterwards. The URL query carries the tester name, the stored
 * motivation, six lifekey scores from preferences and a two-letter language code. For Australia
 * and New Zealand only, it also adds a country value of ANZ.
 */
package bodykey.assesment.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import bodykey.base.common.BodykeySeaPreferManager;

import java.net.URLEncoder;

public class AssessmentFullReportGetter {
    private Context context;
    private String tester;

    /**
     * The context must be able to start activities, because the launch happens during
     * construction.
     */
    public AssessmentFullReportGetter(Context context, String tester) {
        this.context = context;
        this.tester = tester;

        goFullReportPage(getURL());
    }

    private void goFullReportPage(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Setting the type to application/pdf lets apps that view PDFs claim the remote URL.
        intent.setDataAndType(Uri.parse(url), "application/pdf");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("FileManager : ", e.getMessage());
            Toast.makeText(context, "Can't find pdf viewer", Toast.LENGTH_SHORT).show();
        }
    }

    @Deprecated
    private String getURLold() {
        String url = "http://legacy-reports.example/bodykey/index.php?c=bodykey&f=getreport&";
        url += "Tester=" + getTester() + "&";
        url += "Motivation=" + getMotivationFromPrefer() + "&";
        url += "Diet=" + BodykeySeaPreferManager.getLifekeyDiet(context) + "&";
        url += "Activity=" + BodykeySeaPreferManager.getLifekeyActivity(context) + "&";
        url += "Mindset=" + BodykeySeaPreferManager.getLifekeyMindset(context) + "&";
        url += "Stress=" + BodykeySeaPreferManager.getLifekeyStress(context) + "&";
        url += "Sleep=" + BodykeySeaPreferManager.getLifekeySleep(context) + "&";
        url += "Meals=" + BodykeySeaPreferManager.getLifekeyMeal(context) + "&";
        url += "Language=" + getLanguage();

        Log.d(getClass().getSimpleName(), "\r\n---Full Report---\r\n" + url + "\r\n\r\n");
        return url;
    }

    /**
     * Lifekey and motivation values are appended as stored, without encoding; only a fallback
     * tester name is encoded. With country "AU", lowercasing gives "au", so "&Country=ANZ" is
     * added after the language value; any other country adds nothing.
     */
    private String getURL() {
        String url = "http://reports.example/bodykey_assessment/index.php?c=bodykey&f=getreport&";
        url += "Tester=" + getTester() + "&";
        url += "Motivation=" + getMotivationFromPrefer() + "&";
        url += "Diet=" + BodykeySeaPreferManager.getLifekeyDiet(context) + "&";
        url += "Activity=" + BodykeySeaPreferManager.getLifekeyActivity(context) + "&";
        url += "Mindset=" + BodykeySeaPreferManager.getLifekeyMindset(context) + "&";
        url += "Stress=" + BodykeySeaPreferManager.getLifekeyStress(context) + "&";
        url += "Sleep=" + BodykeySeaPreferManager.getLifekeySleep(context) + "&";
        url += "Meals=" + BodykeySeaPreferManager.getLifekeyMeal(context) + "&";
        url += "Language=" + getLanguage();

        String country = BodykeySeaPreferManager.getCountry(context);

        // 호주, 뉴질랜드는 ANZ 로 처리
        if (country != null && ("au".equals(country.toLowerCase()) || "nz".equals(country.toLowerCase()))) {
            url += "&Country=" + "ANZ";
        }

        Log.d(getClass().getSimpleName(), "\r\n---Full Report---\r\n" + url + "\r\n\r\n");
        return url;
    }

    /**
     * Maps the app language to an uppercase code; anything not listed, including "ms", becomes
     * "EN".
     */
    private String getLanguage() {
        String lang = BodykeySeaPreferManager.getLanguage(context);

        // 전세계 공통 lang 코드 기준으로 변경
        if ("th".equals(lang)) {
            lang = "TH";
        } else if ("cn".equals(lang)) {
            lang = "ZH";
        } else if ("in".equals(lang)) { // 이거 실제 indonesia 임.
            lang = "ID";
        } else if ("vi".equals(lang)) {
            lang = "VN";
        } else {
            lang = "EN";
        }

        return lang;
    }

    /**
     * A supplied tester is used exactly as given. When it is null or empty, the stored name is
     * URL-encoded with the platform default encoding, and any exception falls back to the raw
     * name.
     */
    private String getTester() {
        String resultTester;

        if (this.tester == null || "".equals(this.tester)) {
            String name = BodykeySeaPreferManager.getName(context);

            try {
                resultTester = URLEncoder.encode(name);
            } catch (Exception e) {
                e.printStackTrace();
                resultTester = name;
            }
        } else {
            resultTester = this.tester;
        }

        return resultTester;
    }

    /**
     * An empty or missing save-and-update confirmation selects the newer motivation value;
     * otherwise the earlier saved one is used.
     */
    private String getMotivationFromPrefer() {
        String result;
        String save = BodykeySeaPreferManager.getSaveAndUpdateConfirm(context);

        if (save == null || "".equals(save)) {
            result = BodykeySeaPreferManager.getAssessmentMotivationNew(context);
        } else {
            result = BodykeySeaPreferManager.getAssessmentMotivation(context);
        }

        return result;
    }

}
