package com.ixnetra.shootyourdream.customview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Shows a DatePickerDialog opened at the given date and reports the chosen date to the listener.
 */
public class DatePickerFragment extends DialogFragment {

	private Calendar calendar;
	private DatePickerDialog.OnDateSetListener listener;

	/**
	 * Must be called before the fragment is shown; returns this so show() can follow.
	 */
	public DatePickerFragment init(Calendar calendar, DatePickerDialog.OnDateSetListener listener) {
		this.calendar = calendar;
		this.listener = listener;
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Calendar months are 0-based, as DatePickerDialog expects, so MONTH passes unchanged: May
		// is 4. The listener receives the month the same way.
		return new DatePickerDialog(getActivity(), listener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}
}
