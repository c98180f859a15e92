/*
 * Inflates a fixed layout in the constructor and wires its single button. setMessage writes into
 * that layout's text view, so it can be called any time after construction.
 */
package bodykey.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import bodykey.base.R;

/**
 * A message with one confirm button. The button closes the popup, then runs the listener given
 * to setClickListener, if any.
 */
public class CustomPopupDialog extends Dialog {
    private View.OnClickListener clickListener;

    public CustomPopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.layout_bodykeychallengeapp_main_ui_forgotpassword_popup);
        Button button = (Button) findViewById(R.id.btn_base_popup_positive);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing before the listener runs means the listener can open another dialog
                // or finish the activity with this popup already closed; with no listener, the
                // button only closes it.
                dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void setMessage(String message) {
        ((TextView) findViewById(R.id.tv_base_popup_context)).setText(message);
    }

    public void setClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }
}
