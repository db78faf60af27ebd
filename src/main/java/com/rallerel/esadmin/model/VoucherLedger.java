/*
 * Pairs an int id with a ledger name as a plain mutable bean, storing whatever it is given without
 * checks.
 */
package com.rallerel.esadmin.model;

public class VoucherLedger {
    private int id;
    private String ledgerName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLedgerName() {
        return ledgerName;
    }

    public void setLedgerName(String ledgerName) {
        this.ledgerName = ledgerName;
    }
}
