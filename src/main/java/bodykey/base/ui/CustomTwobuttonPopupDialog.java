/*
 * Inflates a two-button layout in the constructor and wires both buttons. The listener is a public
 * field read at click time, so it can be set or replaced any time before the user taps confirm.
 * setMessage fills the layout's message view.
 */
package bodykey.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import bodykey.base.R;
import bodykey.base.listener.SelectListItemListener;

/**
 * A question with cancel and confirm buttons. Both buttons close the popup. Confirm then calls
 * mSelectListItemListener.onSelectItem(int) with DialogInterface.BUTTON_POSITIVE; cancel reports
 * nothing.
 */
public class CustomTwobuttonPopupDialog extends Dialog {
    public SelectListItemListener mSelectListItemListener;

    public CustomTwobuttonPopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_twobutton_popup_dialog);

        Button negative = (Button) findViewById(R.id.btn_twobutton_popup_negative);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the listener hears nothing, the same as closing the popup
                // with back.
                dismiss();
            }
        });

        Button positive = (Button) findViewById(R.id.btn_twobutton_popup_positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the popup is closed by the time onSelectItem runs;
                // BUTTON_POSITIVE is the only value this class ever passes.
                dismiss();
                if (mSelectListItemListener != null) {
                    mSelectListItemListener.onSelectItem(DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_twobutton_popup_message)).setText(message);
    }
}
