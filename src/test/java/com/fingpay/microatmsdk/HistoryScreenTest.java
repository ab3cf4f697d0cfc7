/*
 * Drives the history screen under Robolectric: after a login it picks start and end dates through
 * date-picker dialogs, presses show, waits for the rows to fill and checks the two formatted rows.
 */
package com.fingpay.microatmsdk;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.matm.sdk.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {
    /**
     * The field's click is expected to open a DatePickerDialog; the newest dialog is set and
     * confirmed, and the main looper is idled so the button's callbacks have run before the caller
     * reads the field.
     */
    static void pick(TextView field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheMerchantsTransactionsBetweenTwoPickedDates() throws Exception {
        HistoryScreen screen = Robolectric.buildActivity(HistoryScreen.class).setup().get();
        MicroAtmLoginScreen.login(screen, "M1001", "kirana@1001", "SM100", "imei-1", 0, 0);
        // updateDate counts months from 0, so 2 is March, and the field below shows 1-3-2024.
        pick(screen.startDateText, 2024, 2, 1);
        pick(screen.endDateText, 2024, 2, 31);
        assertEquals("1-3-2024", screen.startDateText.getText().toString());
        screen.findViewById(R.id.show_history_button).performClick();
        Wait.until(() -> !screen.rows.isEmpty());
        assertEquals(2, screen.rows.getCount());
        assertEquals("2024-03-05  WDLS  3,000.00  607001XXXXXX7890", screen.rows.getItem(0));
        assertEquals("2024-03-18  BAL  0.00  421356XXXXXX5678", screen.rows.getItem(1));
    }
}
