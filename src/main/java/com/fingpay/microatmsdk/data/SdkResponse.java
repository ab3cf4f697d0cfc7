/*
 * The base of every reply type, where callers check status first and show message when it is
 * false.
 */
package com.fingpay.microatmsdk.data;

/**
 * What every SDK backend reply carries: whether the request succeeded and the backend's message.
 */
public class SdkResponse {
    public boolean status;
    public String message;
}
