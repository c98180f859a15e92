/*
 * Takes a copy of the field before each change and, when it rejects a change, writes that copy
 * back, so a refused keystroke leaves the text as it was. Writing the copy back fires the watcher
 * again; the reverting flag makes that second pass skip both the copy and the check.
 */
package bodykey.base.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a typed decimal number in an EditText within its range while the user types. An edit
 * that would go above max, or that can no longer reach min (a fixed whole part that is already
 * too small, such as "1." when min is 2), is undone. A shorter number below min is let through,
 * because more digits may still follow; the owner checks the lower bound when the answer is read.
 */
public class NumberWatcher implements TextWatcher {
    private final EditText editText;
    private final float min;
    private final float max;

    private String lastText = "";
    private boolean reverting = false;

    public NumberWatcher(EditText editText, float min, float max) {
        this.editText = editText;
        this.min = min;
        this.max = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!reverting) {
            lastText = s.toString();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (reverting) {
            return;
        }
        String text = s.toString();
        // Empty text and a lone point are steps on the way to a number, so no range check runs
        // yet.
        if (text.length() == 0 || ".".equals(text)) {
            return;
        }
        float value;
        try {
            // Text that is not a number, such as a lone minus sign, is undone.
            value = Float.parseFloat(text);
        } catch (NumberFormatException e) {
            undo();
            return;
        }
        // With min 2, "1.5" floors to 1 and 1 + 1 <= 2, so it is undone; "1" has no point and
        // stays, because "15" may still follow.
        boolean tooBig = value > max;
        // Once a point is typed, the whole part is fixed, so the value stays below whole + 1.
        boolean tooSmall = text.contains(".") && (float) Math.floor(value) + 1 <= min;
        if (tooBig || tooSmall) {
            undo();
        }
    }

    private void undo() {
        reverting = true;
        editText.setText(lastText);
        editText.setSelection(lastText.length());
        reverting = false;
    }
}
