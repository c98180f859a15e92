/*
 * Runs as an AsyncTask. doInBackground streams the response into a ".part" file beside the target
 * and publishes percentages. onProgressUpdate shows the dialog on its first call and updates it
 * after that. onPostExecute dismisses the dialog and passes the result and the target file to the
 * callback on the main thread. The target path is fixed in the constructor from its url, even when
 * execute is given a different address.
 */
package bodykey.base.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import bodykey.base.R;

/**
 * Downloads one file over HTTP into Util.getPathForSaveFile(url) (under /sdcard/inbody/), the
 * place the screens look for it later, and reports to the DownCallback on the main thread.
 * execute(url, saveName[, "1"]): saveName names the caller in the log. Without "1" a progress
 * dialog with the percentage is shown while it runs; "1" means the caller shows its own waiting
 * dialog. The file is written beside the target first and only replaces it when complete, so a
 * broken download never leaves a partial file under the final name.
 */
public class FileDownloader extends AsyncTask<String, Integer, Boolean> {

    public interface DownCallback {
        void afterFinishFileDownload(boolean success, File file);
    }

    /**
     * Connect and read timeouts in milliseconds.
     */
    private static final int TIMEOUT = 20000;

    private final Context context;
    private final String url;
    private final DownCallback callback;
    private final File file;
    /**
     * Created only on the first progress update, so a silent download never has one.
     */
    private ProgressDialog progressDialog;

    public FileDownloader(Context context, String url, DownCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.file = new File(Util.getPathForSaveFile(url));
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // All parameters are optional; with none, the constructor's url is used and the dialog is
        // shown.
        String fileUrl = params.length > 0 ? params[0] : url;
        String saveName = params.length > 1 ? params[1] : "";
        boolean silent = params.length > 2 && "1".equals(params[2]);
        if (!silent) {
            // Publishing 0 brings up the dialog before the connection opens.
            publishProgress(0);
        }

        File temp = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                // A failed mkdirs is not checked here; opening the output stream then throws and
                // the download returns false.
                dir.mkdirs();
            }
            connection = (HttpURLConnection) new URL(fileUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.connect();
            // Any response other than 200, including a redirect, counts as a failure; no partial
            // file exists yet.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                CommonFc.log(saveName, "download failed: HTTP " + connection.getResponseCode() + " " + fileUrl);
                return false;
            }
            // −1 when the server sends no length; the dialog then stays at 0.
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (!silent && total > 0) {
                    // The long keeps done * 100 from overflowing: 3,000,000 of 12,000,000 bytes
                    // gives 25.
                    publishProgress((int) (done * 100 / total));
                }
            }
            // Closing before the rename ensures all bytes are on disk. Setting out to null keeps
            // the finally block from closing it again.
            out.close();
            out = null;
            // If an old file can't be removed, the download fails and the old file stays.
            if (file.exists() && !file.delete()) {
                return false;
            }
            boolean moved = temp.renameTo(file);
            CommonFc.log(saveName, "downloaded " + fileUrl + " -> " + file.getPath() + " " + moved);
            return moved;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
            // After a successful rename the part file no longer exists, so this only removes
            // leftovers from failures.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(context.getString(R.string.download));
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        // values[0] is the 0 to 100 percentage from doInBackground.
        progressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (callback != null) {
            // The callback always gets the target file. On failure it may be an older copy or may
            // not exist, so success must be checked.
            callback.afterFinishFileDownload(success, file);
        }
    }
}
