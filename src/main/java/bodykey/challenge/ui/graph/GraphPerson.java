/*
 * Draws a small round avatar in four layers: a translucent grey disc, the person's picture cropped
 * to a 44 dp circle in the centre, a progress ring from twelve o'clock in a caller-chosen colour,
 * and a leader badge at the top left when the flag is set. setData stores the flag, percent,
 * colour and bitmap and requests a redraw. init converts the dp sizes to pixels, decodes the badge
 * once and builds the ring bounds. Each onDraw begins with initPaint because the ring step leaves
 * the shared paint in stroke mode.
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
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import bodykey.challenge.R;

public class GraphPerson extends View {

    final int viewSizeWidthDP =50, viewSizeHeightDP = 50;
    final int GraphWidthDP = 50, GraphHeightDP = 50;
    final int ProfileSizeDP = 44;

    int viewSizeWidth = viewSizeWidthDP,
        viewSizeHeight = viewSizeHeightDP;
    int GraphWidth = GraphWidthDP,
        GraphHeight = GraphHeightDP;
    int ProfileSize = ProfileSizeDP;

    int outlineSize = 3;

    final int GraphPercent = 270;
    final float startGraphPoint = 90 + (360 - GraphPercent)/2f;

    Bitmap bmpPerson = null;
    Bitmap bmpIcon = null;

    boolean isMyProfile = false;
    int baseColor = Color.argb(230, 216, 220, 223);

    int circularColor = Color.argb(255, 141, 198, 63);

    float dataPercent;

    // Members for Drawing
    Paint paint;
    RectF rectF;

    /**
     * -90 degrees is twelve o'clock in Android's clockwise angle system; onDraw starts the ring
     * here.
     */
    int startAngel =-90;

    public GraphPerson(Context context) {
        super(context); init();
    }
    public GraphPerson(Context context, AttributeSet attrs) {
        super(context, attrs); init();
    }
    public GraphPerson(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr); init();
    }

    public void setData(Boolean isme, float percent, int color, Bitmap bmp) {
        isMyProfile = isme;
        circularColor = color; dataPercent = percent; bmpPerson = bmp;
        this.invalidate();
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs; the view is always 50 dp square.
        setMeasuredDimension(getPixelFromDp(viewSizeWidthDP), getPixelFromDp(viewSizeHeightDP));
    }

    private void init() {
        viewSizeWidth = getPixelFromDp(viewSizeWidthDP);
        viewSizeHeight = getPixelFromDp(viewSizeHeightDP);

        GraphWidth = getPixelFromDp(GraphWidthDP);
        GraphHeight = getPixelFromDp(GraphHeightDP);

        ProfileSize = getPixelFromDp(ProfileSizeDP);

        outlineSize = getPixelFromDp(3);

        bmpIcon = BitmapFactory.decodeResource(getResources(), R.drawable.maindash_teammembergraph_leader);

        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        {
            // Insets by half the 3 dp stroke so the ring stays within the view; bottom also uses
            // GraphWidth, keeping the bounds square.
            int left = (viewSizeWidth-GraphWidth)/2+outlineSize/2;
            int top = (outlineSize/2);

            int right = left + GraphWidth - outlineSize;
            int bottom = top + GraphWidth - outlineSize;

            rectF = new RectF(left, top, right, bottom);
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

        canvas.drawCircle(viewSizeWidth / 2, GraphWidth / 2, GraphWidth / 2, paint);
        {
            // A null picture is replaced by the default image and kept in the field, so later
            // draws reuse it until setData supplies another.
            if(bmpPerson == null)
                bmpPerson = BitmapFactory.decodeResource(getResources(), R.drawable.image_default_no_image);;
            Bitmap bmpCircle = cropCircle(bmpPerson);
            drawCenterBitmap(canvas, bmpCircle, viewSizeWidth / 2, GraphWidth / 2);
        }

        paint.setStrokeWidth(outlineSize);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(circularColor);
        // The sweep is 360 * percent / 100 degrees clockwise, e.g. 25 gives 90 degrees (twelve to
        // three o'clock) and 100 gives a full circle.
        canvas.drawArc(rectF, startAngel, 360 * dataPercent / 100f, false, paint);

        if(isMyProfile) {
            // The badge is drawn at its natural size in the top-left corner, over the ring.
            canvas.drawBitmap(bmpIcon, 0, 0, paint);
        }
    }

    public Bitmap cropCircle(Bitmap bitmap) {
        // Crops by masking: the output is cleared to transparent, an opaque circle is drawn, and
        // SRC_IN then keeps source pixels only where that circle is. The whole source is scaled
        // into the ProfileSize square without keeping its aspect ratio, and each call makes a new
        // bitmap.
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
        int c_x = x - (bmp.getWidth() / 2);
        int c_y = y - (bmp.getHeight() / 2);
        canvas.drawBitmap(bmp, c_x, c_y, paint);
    }

    private int getPixelFromDp(float dp) {
        int val = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp , getResources().getDisplayMetrics());
        return val;
    }
}
