/*
 * setTextField must be called before the dialog is shown, because both the starting date and the
 * result go through that field. Parsing and formatting use Locale.US, so digits are read and
 * written the same way on every device.
 */
package com.mob.mobilewl.app;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date dialog for the report forms. It opens on the field's date, or today when the field holds
 * none, and writes the chosen date back as yyyy/MM/dd, the form the reports send.
 */
public class DatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String FORMAT = "yyyy/MM/dd";
    private EditText textField;

    public void setTextField(EditText textField) {
        this.textField = textField;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range day such as 2020/02/30 is
            // accepted and rolled over to 1 March 2020.
            c.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(textField.getText().toString()));
        } catch (ParseException e) {
            // Not a date yet: today stays.
        }
        // Calendar.MONTH is already 0-based, as the dialog expects, so no adjustment is needed on
        // the way in.
        return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * E.g. year 2020, month 0, day 5 is written as 2020/01/05.
     */
    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int day) {
        // month is 0-based.
        textField.setText(String.format(Locale.US, "%04d/%02d/%02d", year, month + 1, day));
    }
}
