/*
 * Serves both as the sdktransaction reply, copied into MicroAtmLoginScreen's result extras, and as
 * a HistoryScreen row. Each place reads only some of the fields.
 */
package com.fingpay.microatmsdk.data;

/**
 * One card transaction as the backend reports it.
 */
public class Transaction extends SdkResponse {
    public String txnId;
    public String transactionType;
    public double transactionAmount;
    public double balanceAmount;
    public String bankRRN;
    public String bankName;
    public String cardType;
    public String cardNumber;
    public String fpTransactionId;
    public String terminalId;
    public String date;
}
