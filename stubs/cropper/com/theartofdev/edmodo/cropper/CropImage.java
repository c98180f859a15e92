// Stand-in for the image-cropping library (not available here), written from the app's calls.
package com.theartofdev.edmodo.cropper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry points of the image cropper: an image source chooser (gallery or camera), the crop
 * screen (CropActivity) started through activity(uri)...getIntent(context), and reading its
 * result back in onActivityResult.
 */
public final class CropImage {
    private static final String TAG = "CropImage";

    /** Request code of startPickImageActivity. */
    public static final int PICK_IMAGE_CHOOSER_REQUEST_CODE = 200;

    /** Request code the app uses when it asks for the storage permission. */
    public static final int PICK_IMAGE_PERMISSIONS_REQUEST_CODE = 201;

    /** Request code the app starts the crop screen with. */
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    /** Result code of the crop screen when the image could not be loaded or saved. */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    // Intent extras between the builder, CropActivity and getActivityResult
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_ASPECT_X = "CROP_IMAGE_EXTRA_ASPECT_X";
    static final String EXTRA_ASPECT_Y = "CROP_IMAGE_EXTRA_ASPECT_Y";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    private CropImage() {
    }

    /**
     * Opens a chooser between the gallery (any image content) and the camera apps; the result
     * comes back under PICK_IMAGE_CHOOSER_REQUEST_CODE and is read with getPickImageResultUri.
     */
    public static void startPickImageActivity(Activity activity) {
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        gallery.addCategory(Intent.CATEGORY_OPENABLE);

        List<Intent> extraIntents = new ArrayList<Intent>();
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (capture.resolveActivity(activity.getPackageManager()) != null) {
            // Without EXTRA_OUTPUT the camera returns its picture as the "data" extra
            extraIntents.add(capture);
        }

        Intent chooser = Intent.createChooser(gallery, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents.toArray(new Parcelable[extraIntents.size()]));
        activity.startActivityForResult(chooser, PICK_IMAGE_CHOOSER_REQUEST_CODE);
    }

    /**
     * The picked image: the gallery's content Uri, or for a camera picture a file in the cache
     * directory holding the returned bitmap. Null when the result holds neither.
     */
    public static Uri getPickImageResultUri(Context context, Intent data) {
        if (data == null) return null;

        if (data.getData() != null) return data.getData();

        Object extra = data.getExtras() != null ? data.getExtras().get("data") : null;
        if (extra instanceof Bitmap) {
            File file = new File(context.getCacheDir(), "pick_image_" + System.currentTimeMillis() + ".jpg");
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                ((Bitmap) extra).compress(Bitmap.CompressFormat.JPEG, 95, out);
                return Uri.fromFile(file);
            } catch (Exception e) {
                Log.e(TAG, "camera picture not saved: " + e.toString());
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        return null;
    }

    /**
     * True on Android 6+ when the storage permission is not granted and the Uri cannot be read
     * without it.
     */
    public static boolean isReadExternalStoragePermissionsRequired(Context context, Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) return false;
        return !canRead(context, uri);
    }

    private static boolean canRead(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return in != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    /** Starts describing a crop of the image at uri. */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The crop screen's result, or null when there is no result Intent. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) return null;
        Uri uri = data.getParcelableExtra(EXTRA_RESULT_URI);
        Exception error = (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR);
        return new ActivityResult(uri, error);
    }

    /**
     * Options of the crop screen; getIntent gives the Intent to start it for result.
     */
    public static final class ActivityBuilder {
        private final Uri mSource;
        private int mAspectX = 1;
        private int mAspectY = 1;
        private boolean mFixAspectRatio = false;

        private ActivityBuilder(Uri source) {
            mSource = source;
        }

        /** Width to height ratio of the crop window, used when it is fixed. */
        public ActivityBuilder setAspectRatio(int aspectX, int aspectY) {
            mAspectX = aspectX;
            mAspectY = aspectY;
            return this;
        }

        /** Whether the crop window keeps the aspect ratio while resized. */
        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mFixAspectRatio = fixAspectRatio;
            return this;
        }

        public Intent getIntent(Context context) {
            Intent intent = new Intent(context, CropActivity.class);
            intent.putExtra(EXTRA_SOURCE, mSource);
            intent.putExtra(EXTRA_ASPECT_X, mAspectX);
            intent.putExtra(EXTRA_ASPECT_Y, mAspectY);
            intent.putExtra(EXTRA_FIX_ASPECT_RATIO, mFixAspectRatio);
            return intent;
        }
    }

    /**
     * What the crop screen returned: the file Uri of the cropped JPEG, or the error.
     */
    public static final class ActivityResult {
        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
