/*
 * Immutable record of one queued activity upload. Unlike OfflineInBodyVO it offers no JSON
 * parsing, so a reader that needs the body as an object parses getData itself. toString joins all
 * three fields into one line.
 */
package bodykey.base.interfaces;

/**
 * One activity upload that failed and waits in OfflineSportsDB: when it was queued, the URL to
 * post to, and the JSON body.
 */
public class OfflineSportsVO {
    private final String date;
    private final String url;
    private final String data;

    public OfflineSportsVO(String date, String url, String data) {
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

    @Override
    public String toString() {
        return "date=" + date + ", url=" + url + ", data=" + data;
    }
}
