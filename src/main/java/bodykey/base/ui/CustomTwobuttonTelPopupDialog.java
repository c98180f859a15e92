/*
 * Reuses the parent's layout and button wiring unchanged, and only relabels the confirm button
 * with the widgets_call text once the parent constructor has inflated it.
 */
package bodykey.base.ui;

import android.content.Context;
import android.widget.Button;

import bodykey.base.R;

/**
 * Offers to call a phone number: the message is the number, with cancel and call buttons. Call
 * reports DialogInterface.BUTTON_POSITIVE to mSelectListItemListener, and the owner places the
 * call.
 */
public class CustomTwobuttonTelPopupDialog extends CustomTwobuttonPopupDialog {

    public CustomTwobuttonTelPopupDialog(Context context) {
        super(context);
        ((Button) findViewById(R.id.btn_twobutton_popup_positive)).setText(R.string.widgets_call);
    }
}
