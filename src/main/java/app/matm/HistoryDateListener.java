/*
 * Turns a date picked in a dialog into day-month-year text and stores it on a history screen, in
 * both the text view and the field, as the start or end date chosen by the flag given at
 * construction.
 */
package app.matm;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.fingpay.microatmsdk.HistoryScreen;

public class HistoryDateListener implements DatePickerDialog.OnDateSetListener
{
    public final HistoryScreen screen;
    public final boolean isStart;

    public HistoryDateListener(HistoryScreen screen, boolean isStart)
    {
        this.screen = screen;
        this.isStart = isStart;
    }

    @Override
    public void onDateSet(DatePicker view, int year,
                          int month, int dayOfMonth)
    {
        // Picker months count from zero, so month 0 is written as 1; no part is zero-padded.
        String date = dayOfMonth + "-" + (month + 1) + "-" + year;
        if (isStart)
        {
            screen.startDateText.setText(date);
            screen.startDate = (date);
        } else
        {
            screen.endDateText.setText(date);
            screen.endDate = (date);
        }
    }
}
