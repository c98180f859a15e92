/*
 * Turns a list of strings into spinner rows by passing it, with two platform row layouts, to
 * ArrayAdapter.
 */
package bodykey.main.ui.setting.customspinner;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter for the setting screens. Each item is one of the given strings, shown with the
 * platform spinner row and drop-down row; getItem returns the string itself.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    public CustomSpinnerAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        // Without this the drop-down would reuse simple_spinner_item, the closed spinner's own row
        // layout.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
