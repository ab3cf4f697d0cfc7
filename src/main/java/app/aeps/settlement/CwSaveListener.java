/*
 * Adds nothing to BeSaveListener; it only passes the fragment and receipt layout up.
 */
package app.aeps.settlement;

import android.widget.LinearLayout;

/**
 * Save of the cash withdrawal receipt, the same as the balance enquiry's.
 */
public class CwSaveListener extends BeSaveListener {
    public CwSaveListener(MicroAtmFragment fragment, LinearLayout receiptLayout) {
        super(fragment, receiptLayout);
    }
}
