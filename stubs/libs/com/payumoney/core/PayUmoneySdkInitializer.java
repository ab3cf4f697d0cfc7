// Stand-in for the PayUmoney SDK (served by no registry): the payment's parameters.
package com.payumoney.core;

import java.util.HashMap;

public class PayUmoneySdkInitializer {
    public static class PaymentParam {
        private final HashMap<String, String> params = new HashMap<>();

        public HashMap<String, String> getParams() {
            return params;
        }

        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }
    }
}
