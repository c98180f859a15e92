// Stand-in for the image-cropping library (not available here), written from the app's calls.
package com.theartofdev.edmodo.cropper;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an image with a crop window on top. The window is moved by dragging inside it and
 * resized by dragging a corner, always within the image; it can keep a fixed aspect ratio and
 * never gets smaller than 1/maxZoom of the shown image. The image is loaded from a Uri in the
 * background, and the crop (Bitmap.createBitmap of the window's part of the image) is made in
 * the background too; both report to their listeners.
 */
public class CropImageView extends View {
    // Longest side a loaded image is sampled down to
    private static final int MAX_IMAGE_SIZE = 2048;

    private static final int OVERLAY_COLOR = 0x99000000;
    private static final int BORDER_COLOR = 0xFFFFFFFF;

    /** How the image is fitted into the view. */
    public enum ScaleType {
        /** Scaled up or down to fill the view as far as it fits. */
        FIT_CENTER,
        /** Shown at its own size, only scaled down when larger than the view; centred. */
        CENTER
    }

    public interface OnSetImageUriCompleteListener {
        /** error is null when the image was loaded. */
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnGetCroppedImageCompleteListener {
        /** bitmap is null when error is set. */
        void onGetCroppedImageComplete(CropImageView view, Bitmap bitmap, Exception error);
    }

    // Which part of the crop window a touch holds
    private static final int HOLD_NONE = 0;
    private static final int HOLD_MOVE = 1;
    private static final int HOLD_TOP_LEFT = 2;
    private static final int HOLD_TOP_RIGHT = 3;
    private static final int HOLD_BOTTOM_LEFT = 4;
    private static final int HOLD_BOTTOM_RIGHT = 5;

    private Bitmap mBitmap;
    private final RectF mImageRect = new RectF();   // where the bitmap is drawn
    private final RectF mCropRect = new RectF();    // the crop window, in view coordinates

    private int mAspectX = 1;
    private int mAspectY = 1;
    private boolean mFixAspectRatio = false;
    private int mMaxZoom = 4;
    private ScaleType mScaleType = ScaleType.FIT_CENTER;

    private OnSetImageUriCompleteListener mOnSetImageUriCompleteListener;
    private OnGetCroppedImageCompleteListener mOnGetCroppedImageCompleteListener;

    private int mHold = HOLD_NONE;
    private float mLastX;
    private float mLastY;

    private float mTouchRadius;
    private float mHandleLength;
    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mOverlayPaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTouchRadius = dp(24);
        mHandleLength = dp(16);

        mOverlayPaint.setColor(OVERLAY_COLOR);

        mBorderPaint.setColor(BORDER_COLOR);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(dp(1));

        mHandlePaint.setColor(BORDER_COLOR);
        mHandlePaint.setStyle(Paint.Style.STROKE);
        mHandlePaint.setStrokeWidth(dp(3));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        mOnSetImageUriCompleteListener = listener;
    }

    public void setOnGetCroppedImageCompleteListener(OnGetCroppedImageCompleteListener listener) {
        mOnGetCroppedImageCompleteListener = listener;
    }

    /** Width to height ratio of the crop window; applies while the ratio is fixed. */
    public void setAspectRatio(int aspectX, int aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
        if (mFixAspectRatio) resetCropRect();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        mFixAspectRatio = fixAspectRatio;
        resetCropRect();
    }

    /** The crop window can not get smaller than the shown image divided by maxZoom. */
    public void setMaxZoom(int maxZoom) {
        mMaxZoom = Math.max(1, maxZoom);
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        requestLayout();
        updateImageRect();
    }

    /**
     * Puts the crop window back to its start: centred, as large as the image allows with the
     * aspect ratio when it is fixed, minus a small margin.
     */
    public void resetCropRect() {
        if (mBitmap == null || mImageRect.isEmpty()) {
            mCropRect.setEmpty();
            invalidate();
            return;
        }

        float width = mImageRect.width();
        float height = mImageRect.height();
        if (mFixAspectRatio && mAspectX > 0 && mAspectY > 0) {
            float ratio = (float) mAspectX / mAspectY;
            if (width / height > ratio)
                width = height * ratio;
            else
                height = width / ratio;
        }
        width *= 0.9f;
        height *= 0.9f;

        float cx = mImageRect.centerX();
        float cy = mImageRect.centerY();
        mCropRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
        invalidate();
    }

    /**
     * Loads the image in the background; the listener hears about the result.
     */
    public void setImageUriAsync(final Uri uri) {
        new AsyncTask<Void, Void, Bitmap>() {
            private Exception mError;

            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    return loadBitmap(getContext().getContentResolver(), uri);
                } catch (Exception e) {
                    mError = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    mBitmap = bitmap;
                    requestLayout();
                    updateImageRect();
                }
                if (mOnSetImageUriCompleteListener != null)
                    mOnSetImageUriCompleteListener.onSetImageUriComplete(CropImageView.this, uri, mError);
            }
        }.execute();
    }

    /**
     * Crops the shown image to the window in the background; the listener gets the bitmap.
     */
    public void getCroppedImageAsync() {
        final Bitmap source = mBitmap;
        final Rect area = getCropAreaInBitmap();

        new AsyncTask<Void, Void, Bitmap>() {
            private Exception mError;

            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    if (source == null || area == null) throw new IllegalStateException("No image to crop");
                    return Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
                } catch (Exception e) {
                    mError = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (mOnGetCroppedImageCompleteListener != null)
                    mOnGetCroppedImageCompleteListener.onGetCroppedImageComplete(CropImageView.this, bitmap, mError);
            }
        }.execute();
    }

    // The crop window mapped to bitmap pixels, at least 1x1 and inside the bitmap
    private Rect getCropAreaInBitmap() {
        if (mBitmap == null || mImageRect.isEmpty() || mCropRect.isEmpty()) return null;

        float scale = mBitmap.getWidth() / mImageRect.width();
        int left = Math.round((mCropRect.left - mImageRect.left) * scale);
        int top = Math.round((mCropRect.top - mImageRect.top) * scale);
        int right = Math.round((mCropRect.right - mImageRect.left) * scale);
        int bottom = Math.round((mCropRect.bottom - mImageRect.top) * scale);

        left = Math.max(0, Math.min(left, mBitmap.getWidth() - 1));
        top = Math.max(0, Math.min(top, mBitmap.getHeight() - 1));
        right = Math.max(left + 1, Math.min(right, mBitmap.getWidth()));
        bottom = Math.max(top + 1, Math.min(bottom, mBitmap.getHeight()));
        return new Rect(left, top, right, bottom);
    }

    // Decodes the image sampled down to MAX_IMAGE_SIZE and turned upright by its EXIF orientation
    private static Bitmap loadBitmap(ContentResolver resolver, Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("Can not open " + uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("Not an image: " + uri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > MAX_IMAGE_SIZE
                || bounds.outHeight / options.inSampleSize > MAX_IMAGE_SIZE)
            options.inSampleSize *= 2;

        Bitmap bitmap;
        in = resolver.openInputStream(uri);
        if (in == null) throw new IOException("Can not open " + uri);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) throw new IOException("Failed to decode " + uri);

        int degrees = readRotation(resolver, uri);
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) bitmap.recycle();
            bitmap = rotated;
        }
        return bitmap;
    }

    // EXIF rotation in degrees; 0 when unknown (reading EXIF from a stream needs Android 7)
    private static int readRotation(ContentResolver resolver, Uri uri) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return 0;
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) return 0;
            ExifInterface exif = new ExifInterface(in);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    // Scale that fits the bitmap into width x height for the scale type
    private float fitScale(float width, float height) {
        float scale = Math.min(width / mBitmap.getWidth(), height / mBitmap.getHeight());
        if (mScaleType == ScaleType.CENTER) scale = Math.min(scale, 1f);
        return scale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mBitmap == null) {
            setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            return;
        }

        float availableWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mBitmap.getWidth() : MeasureSpec.getSize(widthMeasureSpec);
        float availableHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? mBitmap.getHeight() : MeasureSpec.getSize(heightMeasureSpec);
        float scale = fitScale(availableWidth, availableHeight);

        setMeasuredDimension(resolveSize(Math.round(mBitmap.getWidth() * scale), widthMeasureSpec),
                resolveSize(Math.round(mBitmap.getHeight() * scale), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageRect();
    }

    // Places the bitmap centred in the view and starts the crop window over
    private void updateImageRect() {
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            mImageRect.setEmpty();
        } else {
            float scale = fitScale(getWidth(), getHeight());
            float width = mBitmap.getWidth() * scale;
            float height = mBitmap.getHeight() * scale;
            float left = (getWidth() - width) / 2;
            float top = (getHeight() - height) / 2;
            mImageRect.set(left, top, left + width, top + height);
        }
        resetCropRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mImageRect.isEmpty()) return;

        canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
        if (mCropRect.isEmpty()) return;

        // Darken the image outside the window
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mCropRect.top, mOverlayPaint);
        canvas.drawRect(mImageRect.left, mCropRect.bottom, mImageRect.right, mImageRect.bottom, mOverlayPaint);
        canvas.drawRect(mImageRect.left, mCropRect.top, mCropRect.left, mCropRect.bottom, mOverlayPaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, mImageRect.right, mCropRect.bottom, mOverlayPaint);

        canvas.drawRect(mCropRect, mBorderPaint);

        // Corner handles
        float l = mCropRect.left, t = mCropRect.top, r = mCropRect.right, b = mCropRect.bottom;
        float len = Math.min(mHandleLength, Math.min(mCropRect.width(), mCropRect.height()) / 2);
        canvas.drawLine(l, t, l + len, t, mHandlePaint);
        canvas.drawLine(l, t, l, t + len, mHandlePaint);
        canvas.drawLine(r, t, r - len, t, mHandlePaint);
        canvas.drawLine(r, t, r, t + len, mHandlePaint);
        canvas.drawLine(l, b, l + len, b, mHandlePaint);
        canvas.drawLine(l, b, l, b - len, mHandlePaint);
        canvas.drawLine(r, b, r - len, b, mHandlePaint);
        canvas.drawLine(r, b, r, b - len, mHandlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mBitmap == null || mCropRect.isEmpty()) return super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHold = findHold(x, y);
                mLastX = x;
                mLastY = y;
                if (mHold != HOLD_NONE && getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                return mHold != HOLD_NONE;

            case MotionEvent.ACTION_MOVE:
                if (mHold == HOLD_MOVE)
                    moveCropRect(x - mLastX, y - mLastY);
                else if (mHold != HOLD_NONE)
                    resizeCropRect(x, y);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHold = HOLD_NONE;
                return true;
        }
        return true;
    }

    private int findHold(float x, float y) {
        if (near(x, y, mCropRect.left, mCropRect.top)) return HOLD_TOP_LEFT;
        if (near(x, y, mCropRect.right, mCropRect.top)) return HOLD_TOP_RIGHT;
        if (near(x, y, mCropRect.left, mCropRect.bottom)) return HOLD_BOTTOM_LEFT;
        if (near(x, y, mCropRect.right, mCropRect.bottom)) return HOLD_BOTTOM_RIGHT;
        if (mCropRect.contains(x, y)) return HOLD_MOVE;
        return HOLD_NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= mTouchRadius && Math.abs(y - py) <= mTouchRadius;
    }

    private void moveCropRect(float dx, float dy) {
        dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
        dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
        mCropRect.offset(dx, dy);
    }

    // Moves the held corner to (x, y); the opposite corner stays
    private void resizeCropRect(float x, float y) {
        boolean left = mHold == HOLD_TOP_LEFT || mHold == HOLD_BOTTOM_LEFT;
        boolean top = mHold == HOLD_TOP_LEFT || mHold == HOLD_TOP_RIGHT;

        float anchorX = left ? mCropRect.right : mCropRect.left;
        float anchorY = top ? mCropRect.bottom : mCropRect.top;
        float maxWidth = left ? anchorX - mImageRect.left : mImageRect.right - anchorX;
        float maxHeight = top ? anchorY - mImageRect.top : mImageRect.bottom - anchorY;
        float minWidth = mImageRect.width() / mMaxZoom;
        float minHeight = mImageRect.height() / mMaxZoom;

        float width = left ? anchorX - x : x - anchorX;
        float height = top ? anchorY - y : y - anchorY;

        if (mFixAspectRatio && mAspectX > 0 && mAspectY > 0) {
            float ratio = (float) mAspectX / mAspectY;
            // Follow whichever side was dragged further
            width = Math.max(width, height * ratio);
            width = Math.max(width, Math.max(minWidth, minHeight * ratio));
            width = Math.min(width, Math.min(maxWidth, maxHeight * ratio));
            height = width / ratio;
        } else {
            width = Math.min(Math.max(width, minWidth), maxWidth);
            height = Math.min(Math.max(height, minHeight), maxHeight);
        }

        if (left) {
            mCropRect.left = anchorX - width;
        } else {
            mCropRect.right = anchorX + width;
        }
        if (top) {
            mCropRect.top = anchorY - height;
        } else {
            mCropRect.bottom = anchorY + height;
        }
    }
}
