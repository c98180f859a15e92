/*
 * Builds all its content in the constructor: no title bar, a transparent window background so only
 * the spinner shows, and a bare ProgressBar as the content view. requestWindowFeature comes before
 * setContentView, as Android requires.
 */
package bodykey.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner with no frame, shown while a request runs.
 */
public class CustomLoadingDialog extends Dialog {

    public CustomLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
    }
}
