/*
 * The request body for TxnLimitsTask, serialized by AppUtils.gson. Its field names become the JSON
 * keys service and merchantId.
 */
package com.fingpay.microatmsdk.data;

/**
 * Asks the backend for the limits of one service (cw, bi, ms...) for a merchant.
 */
public class TxnLimitsReqModel {
    public String service;
    public String merchantId;

    public void setService(String service) {
        this.service = service;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
