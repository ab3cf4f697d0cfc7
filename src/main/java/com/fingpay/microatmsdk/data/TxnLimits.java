/*
 * The reply to sdklimits, whose minAmount and maxAmount are shown formatted before the card is
 * read.
 */
package com.fingpay.microatmsdk.data;

/**
 * The smallest and largest amount the backend allows for a service.
 */
public class TxnLimits extends SdkResponse {
    public String service;
    public double minAmount;
    public double maxAmount;
}
