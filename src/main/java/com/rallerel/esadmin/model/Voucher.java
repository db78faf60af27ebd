/*
 * Carries one voucher between screens and requests as a mutable bean: amounts and tax parts,
 * dates, vendor and ledger references, cheque, receipt and status details, and two flags. Apart
 * from the two flags, every value is a String, amounts included, so callers parse and format
 * numbers themselves, and an unset field reads as null. Nothing here validates input, converts
 * types or keeps related fields consistent with each other.
 */
package com.rallerel.esadmin.model;

public class Voucher {
    /**
     * Amounts are stored as the exact text given, so "1000" and "1000.0" are different values
     * here, and any comparison must parse them first.
     */
    private String amount;
    /**
     * cgst, igst, sgst and tds are kept apart from amount and netAmount, and nothing here derives
     * one from the others, so a caller that changes a tax part must set netAmount as well.
     */
    private String cgst;
    /**
     * No date format is enforced; the string is kept exactly as supplied.
     */
    private String date;
    private String description;
    private String dueAmount;
    private String expenseHead;
    private String id;
    private String igst;
    private String investmentId;
    /**
     * ledgerId is text while VoucherLedger.getId returns an int, so matching the two needs a
     * conversion, and comparing ids must use equals rather than ==.
     */
    private String ledgerId;
    private String netAmount;
    /**
     * paid, dueAmount and netAmount are independent fields: recording a payment does not change
     * dueAmount here unless it is set again.
     */
    private String paid;
    private String preferredPaymentMode;
    private String sgst;
    private String tds;
    private String vendorName;
    private String voucherMasterId;
    /**
     * approve and billExist are primitives, so they start as false and can never be null, unlike
     * the String fields.
     */
    private boolean approve;
    private String approvedAmount;
    private boolean billExist;
    /**
     * chequeDate and chequeNo are not tied to preferredPaymentMode; whatever the mode, they stay
     * null unless set.
     */
    private String chequeDate;
    private String chequeNo;
    private String createdBy;
    private String invoiceNo;
    private String ledgerGroup;
    private String noOfUnit;
    private String paymentLedgerId;
    private String receiptURL;
    /**
     * The field and the setter both spell recieptNo this way, while receiptURL is spelled
     * differently, so any mapping by name must use each exact spelling.
     */
    private String recieptNo;
    private String remarks;
    private String societyCashFlowAccount;
    private String status;
    private String totalAmount;
    private String transactionNo;
    private String updatedBy;
    private String vendorContact;
    private String vendorId;
    private String vendorType;
    private String voucherMaster;

    /**
     * Getters return the stored String itself; because Strings are immutable, a caller cannot
     * alter the bean through it.
     */
    public String getAmount() {
        return amount;
    }

    /**
     * Setters store the argument as given, with no trimming, parsing or null check, and replace
     * any earlier value.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCgst() {
        return cgst;
    }

    public void setCgst(String cgst) {
        this.cgst = cgst;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getExpenseHead() {
        return expenseHead;
    }

    public void setExpenseHead(String expenseHead) {
        this.expenseHead = expenseHead;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIgst() {
        return igst;
    }

    public void setIgst(String igst) {
        this.igst = igst;
    }

    public String getInvestmentId() {
        return investmentId;
    }

    public void setInvestmentId(String investmentId) {
        this.investmentId = investmentId;
    }

    public String getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(String ledgerId) {
        this.ledgerId = ledgerId;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public String getPaid() {
        return paid;
    }

    public void setPaid(String paid) {
        this.paid = paid;
    }

    public String getPreferredPaymentMode() {
        return preferredPaymentMode;
    }

    public void setPreferredPaymentMode(String preferredPaymentMode) {
        this.preferredPaymentMode = preferredPaymentMode;
    }

    public String getSgst() {
        return sgst;
    }

    public void setSgst(String sgst) {
        this.sgst = sgst;
    }

    public String getTds() {
        return tds;
    }

    public void setTds(String tds) {
        this.tds = tds;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVoucherMasterId() {
        return voucherMasterId;
    }

    public void setVoucherMasterId(String voucherMasterId) {
        this.voucherMasterId = voucherMasterId;
    }

    public void setApprove(boolean approve) {
        this.approve = approve;
    }

    public void setApprovedAmount(String approvedAmount) {
        this.approvedAmount = approvedAmount;
    }

    public void setBillExist(boolean billExist) {
        this.billExist = billExist;
    }

    public void setChequeDate(String chequeDate) {
        this.chequeDate = chequeDate;
    }

    public void setChequeNo(String chequeNo) {
        this.chequeNo = chequeNo;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public void setLedgerGroup(String ledgerGroup) {
        this.ledgerGroup = ledgerGroup;
    }

    public void setNoOfUnit(String noOfUnit) {
        this.noOfUnit = noOfUnit;
    }

    public void setPaymentLedgerId(String paymentLedgerId) {
        this.paymentLedgerId = paymentLedgerId;
    }

    public void setReceiptURL(String receiptURL) {
        this.receiptURL = receiptURL;
    }

    public void setRecieptNo(String recieptNo) {
        this.recieptNo = recieptNo;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSocietyCashFlowAccount(String societyCashFlowAccount) {
        this.societyCashFlowAccount = societyCashFlowAccount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setVendorContact(String vendorContact) {
        this.vendorContact = vendorContact;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public void setVendorType(String vendorType) {
        this.vendorType = vendorType;
    }

    public void setVoucherMaster(String voucherMaster) {
        this.voucherMaster = voucherMaster;
    }
}
