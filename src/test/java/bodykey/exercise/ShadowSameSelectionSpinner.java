/*
 * Replaces AbsSpinner.setSelection in Robolectric tests so that the item-selected listener hears
 * only of a real change. This keeps screens whose listener selects the same item again from
 * looping. The real spinner does the selecting, and this shadow then calls the listener itself.
 */
package bodykey.exercise;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Spinner selection as a device does it: selecting the item that is already selected tells the
 * listener nothing. Robolectric's own shadow tells it every time, which loops forever in screens
 * whose listener selects the item again (SportsAddStep1Fragment's intensity spinner).
 */
@Implements(AbsSpinner.class)
public class ShadowSameSelectionSpinner extends ShadowAbsSpinner {
    @RealObject
    private AbsSpinner real;

    @Implementation
    @Override
    protected void setSelection(int position) {
        // Read before the real call, because afterwards the spinner already reports the new
        // position.
        int before = real.getSelectedItemPosition();
        // The Direct reflector runs AbsSpinner's own setSelection instead of this shadow, so the
        // call does not recurse back here.
        reflector(AbsSpinnerReflector.class, real).setSelection(position);
        // No listener call for an unchanged position, or when there is no listener or adapter; the
        // listener gets a null view and the adapter's id for the position.
        if (position != before && real.getOnItemSelectedListener() != null && real.getAdapter() != null) {
            real.getOnItemSelectedListener().onItemSelected(real, null, position, real.getAdapter().getItemId(position));
        }
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
