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
 * Offers to call a phone number: the message is the number, with cancel and call buttons. Both
 * buttons close the popup. Call then calls mSelectListItemListener.onSelectItem(int) with
 * DialogInterface.BUTTON_POSITIVE, and the owner places the call; cancel reports nothing.
 */
public class CustomTwobuttonTelPopupDialog extends Dialog {
    public SelectListItemListener mSelectListItemListener;

    public CustomTwobuttonTelPopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.custom_twobutton_tel_popup_dialog);

        Button cancel = (Button) findViewById(R.id.btn_twobutton_tel_popup_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Button call = (Button) findViewById(R.id.btn_twobutton_tel_popup_call);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mSelectListItemListener != null) {
                    mSelectListItemListener.onSelectItem(DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_twobutton_tel_popup_number)).setText(message);
    }
}
