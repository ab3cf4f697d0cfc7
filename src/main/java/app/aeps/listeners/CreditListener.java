/*
 * Stores the "credit" design settings under the key "credit" on success.
 */
package app.aeps.listeners;

import com.dralatro.fingerpaysolutions.activity.FirstActivity;

public class CreditListener extends DesignListener {
    public CreditListener(FirstActivity activity) {
        super(activity, "credit");
    }
}
