/*
 * The backend's reply for a date range, listed by HistoryScreen as one row per transaction.
 */
package com.fingpay.microatmsdk.data;

import java.util.List;

/**
 * The merchant's transactions in a date range.
 */
public class History extends SdkResponse {
    public List<Transaction> transactions;
}
