/*
 * The login reply, whose getId supplies merchantId for each transaction request.
 */
package com.fingpay.microatmsdk.data;

/**
 * The logged-in merchant, from the backend's login reply.
 */
public class Merchant extends SdkResponse {
    public String merchantId;
    public String merchantName;

    public String getId() {
        return merchantId;
    }
}
