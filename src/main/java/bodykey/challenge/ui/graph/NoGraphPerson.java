/*
 * Draws a round profile picture with an optional badge at its top left, sized by the layout rather
 * than fixed. Two setData overloads and loadPicture set the picture and badge state and request a
 * redraw; loadPicture fetches the bitmap with Picasso and passes the result back through setData.
 * onMeasure fixes ProfileSize. onDraw crops the current picture to a circle of that size, falling
 * back to a default picture while none is set.
 */
package bodykey.challenge.ui.graph;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import bodykey.challenge.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class NoGraphPerson extends View {

    final int ProfileSizeDP = 44;
    int ProfileSize = ProfileSizeDP;

    Bitmap bmpPerson = null;
    Bitmap bmpIcon = null;

    boolean isMyProfile = false;
    int baseColor = Color.argb(230, 216, 220, 223);

    // Members for Drawing
    Paint paint;
    RectF rectF;

    public NoGraphPerson(Context context) {
        super(context); init();
    }
    public NoGraphPerson(Context context, AttributeSet attrs) {
        super(context, attrs); init();
    }
    public NoGraphPerson(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); init();
    }

    /**
     * Keeps the badge decoded in init and only toggles whether it shows; a null bmp makes onDraw
     * show the default picture.
     */
    public void setData(Boolean isme, Bitmap bmp) {
        isMyProfile = isme;
        bmpPerson = bmp;
        this.invalidate();
    }

    /**
     * Shows the picture at path in place of the current one, which is cleared first. An earlier
     * load into this view is cancelled, so a recycled row never shows the previous picture.
     * Picasso throws IllegalArgumentException for some invalid paths; the view then stays empty.
     */
    public void loadPicture(String path) {
        // Clearing also hides the badge, so the default picture shows until the new bitmap
        // arrives.
        setData(false, null);
        try {
            // The pending target is stored as a tag keyed by this view's id. Cancelling it stops a
            // slower earlier load from overwriting the newer one.
            Target previous = (Target) getTag(getId());
            if (previous != null) {
                Picasso.with(getContext()).cancelRequest(previous);
            }
            Target target = new Target() {
                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
                    // Success goes through setData, which redraws. onBitmapFailed and
                    // onPrepareLoad do nothing, so a failed load leaves the default picture.
                    setData(false, bmp);
                }
            };
            // Held here as well, since Picasso keeps only a weak reference to its target.
            setTag(getId(), target);
            Picasso.with(getContext()).load(path).into(target);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Replaces the badge with the given icon and always shows it.
     */
    public void setData(Bitmap icon, Bitmap bmp) {
        isMyProfile = true;
        bmpPerson = bmp; bmpIcon = icon;
        this.invalidate();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 0;

        //Measure Width
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // An exact width becomes the picture size, while AT_MOST and UNSPECIFIED both use 44 dp.
        // The height spec is never read, so the view is always square with side ProfileSize.
        switch (widthMode) {
            //Must be this size
            case MeasureSpec.EXACTLY:
                // cropCircle also uses this value, so the cropped picture follows the measured
                // width.
                ProfileSize = widthSize;
                break;

            //Can't be bigger than...
            case MeasureSpec.AT_MOST:
                desiredWidth = getPixelFromDp(ProfileSizeDP);
                ProfileSize = desiredWidth;
                break;

            //Be whatever you want
            case MeasureSpec.UNSPECIFIED:
                desiredWidth = getPixelFromDp(ProfileSizeDP);
                ProfileSize = desiredWidth;
                break;
        }

        //MUST CALL THIS
        setMeasuredDimension(ProfileSize, ProfileSize);
    }

    private void init() {
        ProfileSize = getPixelFromDp(ProfileSizeDP);

        bmpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.challenge_creator);

        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        {
            rectF = new RectF(0, 0, ProfileSize, ProfileSize);
        }
    }

    private void initPaint() {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setColor(baseColor);
    }

    @Override protected void onDraw(Canvas canvas) {
        initPaint();

        {
            // The default picture is kept in the field, so later draws reuse it until setData or
            // loadPicture clears or replaces it.
            if(bmpPerson == null) bmpPerson = ((BitmapDrawable)getResources().getDrawable(R.drawable.setting_profilepic)).getBitmap();
            Bitmap bmpCircle = cropCircle(bmpPerson);
            drawCenterBitmap(canvas, bmpCircle, ProfileSize / 2, ProfileSize / 2);
        }

        if(isMyProfile) {
            canvas.drawBitmap(bmpIcon, 0, 0, paint);
        }
    }

    public Bitmap cropCircle(Bitmap bitmap) {
        // Masks the picture to a circle: the ProfileSize square is cleared to transparent, an
        // opaque circle is drawn, and the source is then drawn with SRC_IN so only pixels inside
        // the circle remain. The source is scaled to fill the whole square regardless of its
        // aspect ratio.
        Bitmap output = Bitmap.createBitmap(ProfileSize,
                ProfileSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rectSrc = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Rect rectDst = new Rect(0, 0, ProfileSize, ProfileSize);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(ProfileSize / 2, ProfileSize / 2,
                ProfileSize / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);
        return output;
    }

    private void drawCenterBitmap(Canvas canvas, Bitmap bmp, int x, int y) {
        // The cropped bitmap is exactly ProfileSize square, so centring it at ProfileSize / 2
        // places its top-left corner at the origin.
        int c_x = x - (bmp.getWidth() / 2);
        int c_y = y - (bmp.getHeight() / 2);
        canvas.drawBitmap(bmp, c_x, c_y, paint);
    }

    private int getPixelFromDp(float dp) {
        int val = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp , getResources().getDisplayMetrics());
        return val;
    }
}
