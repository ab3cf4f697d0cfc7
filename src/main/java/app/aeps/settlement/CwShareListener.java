/*
 * Adds nothing to BeShareListener; the image, cache folder and chooser are the same.
 */
package app.aeps.settlement;

import android.widget.LinearLayout;

/**
 * Share of the cash withdrawal receipt, the same as the balance enquiry's.
 */
public class CwShareListener extends BeShareListener {
    public CwShareListener(MicroAtmFragment fragment, LinearLayout receiptLayout) {
        super(fragment, receiptLayout);
    }
}
