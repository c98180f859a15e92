/*
 * Wraps the platform DatePickerDialog in a support DialogFragment. The start date travels in the
 * fragment arguments as epoch milliseconds, and onCreateDialog rebuilds the picker from them every
 * time. The fragment is its own date listener and passes both outcomes to the host activity by
 * casting it, so a host that does not implement OnDateSetListener fails with a ClassCastException.
 */
package bodykey.base.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker opened at a given date. The host activity must implement OnDateSetListener:
 * OK hands it the picked day as a Date (midnight, local time), and cancel or back tells it
 * that nothing was picked.
 */
public class CustomDatePickDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public interface OnDateSetListener {
        void onDialogPositiveClick(DialogFragment dialog, Date date);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    private static final String ARG_DATE = "date";

    /** Used by the system when it recreates the dialog; the date is then in the arguments. */
    public CustomDatePickDialog() {
    }

    public CustomDatePickDialog(Date date) {
        Bundle args = new Bundle();
        // Keeping the date in the arguments rather than in a field lets a recreated fragment
        // reopen at the same day.
        args.putLong(ARG_DATE, date.getTime());
        setArguments(args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // Without arguments, as with the no-argument constructor used directly, the picker opens
        // on today.
        if (getArguments() != null && getArguments().containsKey(ARG_DATE)) {
            calendar.setTimeInMillis(getArguments().getLong(ARG_DATE));
        }
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** month is zero-based, as DatePicker gives it. */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // clear() wipes the current time that getInstance filled in, so only the picked day
        // remains, with the time fields at zero.
        calendar.clear();
        calendar.set(year, month, dayOfMonth);
        ((OnDateSetListener) getActivity()).onDialogPositiveClick(this, calendar.getTime());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // super.onCancel runs first, so the framework's cancel handling is done before the host is
        // told.
        super.onCancel(dialog);
        ((OnDateSetListener) getActivity()).onDialogNegativeClick(this);
    }
}
