/*
 * Plain mutable holder shared by both adapters; its defaults show "-" in the bank fields and empty
 * text elsewhere.
 */
package app.aeps.core.model;

/**
 * One row of the settlement screen: a beneficiary bank account, or a numbered term of the terms list
 * (historyNumber, historyName). A value the server leaves empty keeps its default.
 */
public class Beneficiary {
    public String name = "-", accountNumber = "-", ifscCode = "-", referenceId = "";
    public String historyNumber = "", historyName = "";
}
