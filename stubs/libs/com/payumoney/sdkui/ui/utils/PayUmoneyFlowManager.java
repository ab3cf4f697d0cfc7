// Stand-in for the PayUmoney SDK (served by no registry): the payment flow's request code and result key.
package com.payumoney.sdkui.ui.utils;

public class PayUmoneyFlowManager {
    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";
}
