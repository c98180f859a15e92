/*
 * The static fields act as process-wide globals. context is set once in onCreate, before any
 * activity runs, and both helpers below depend on it.
 */
package bodykey.challenge.challenge;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import bodykey.base.interfaces.ChallengeVO;

/**
 * The Application. Holds the app-wide state that screens share: the signed-in user's data
 * (MainData, filled from the login and login-info replies), the application context, and the
 * pictures picked for the profile and for a team being created.
 */
public class BodykeyChallengeApp extends Application {
    /**
     * Static, so it is null until something assigns it and then stays until it is replaced or the
     * process ends.
     */
    public static ChallengeVO MainData;
    public static Context context;
    public static Bitmap myProfileImage;
    public static Bitmap createNameImage;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Reads versionName for the app's own package. The NameNotFoundException case gives an empty
     * string.
     */
    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The folder where picked pictures are written before they are uploaded. */
    public static String getProfileImagePath() {
        // This is the app's internal files folder, which is private to the app.
        return context.getFilesDir().getAbsolutePath();
    }
}
