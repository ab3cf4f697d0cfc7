// Stand-in for the PayUmoney SDK (served by no registry): the payment flow's request code and result
// key, and its start. No payment can be made here: the flow takes no money and returns no result.
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;

import com.payumoney.core.PayUmoneySdkInitializer;

public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /**
     * Empty here, unlike the PayUmoney SDK, which opens its payment screens and reports back
     * through onActivityResult.
     */
    public static void startPayUMoneyFlow(PayUmoneySdkInitializer.PaymentParam paymentParam, Activity activity, int style,
                                          boolean overrideResultScreen) {
    }
}
