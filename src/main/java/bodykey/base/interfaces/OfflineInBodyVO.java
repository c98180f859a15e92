/*
 * Immutable record of one queued upload. All three fields are fixed at construction, and the body
 * is kept as text and parsed again on every getDataByJSONObject call, so each call returns a new
 * object.
 */
package bodykey.base.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One body-composition upload that failed and waits in OfflineInBodyDB: when it was queued, the
 * URL to post to, and the JSON body.
 */
public class OfflineInBodyVO {
    private final String date;
    private final String url;
    private final String data;

    public OfflineInBodyVO(String date, String url, String data) {
        this.date = date;
        this.url = url;
        this.data = data;
    }

    public String getDate() {
        return date;
    }

    public String getUrl() {
        return url;
    }

    public String getData() {
        return data;
    }

    /** The body as JSON, or null when it isn't a JSON object. */
    public JSONObject getDataByJSONObject() {
        try {
            return new JSONObject(data);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "date=" + date + ", url=" + url + ", data=" + data;
    }
}
