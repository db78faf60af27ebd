/*
 * Carries one inventory entry as a plain mutable bean: name, unit, category, quantities, amounts,
 * invoice and party details, date, comment and several id strings (id, inventoryId,
 * sub_inventoryId, SocietyId). Every value, including quantities and amounts, is a String, and
 * every setter stores its argument with no parsing or check, so a numeric field can hold any text
 * and all fields read as null until set. Unlike ComplaintData the class does not implement
 * Serializable.
 */
package com.rallerel.esadmin.model;

public class InventoryDataModel {
    /**
     * Fields are package-private, so other classes in com.rallerel.esadmin.model can read and write
     * them without going through the accessors.
     */
    String use,remaining_amount,main_total_qty,total_qty,SubQuantity,sub_inventoryId,id;
    /**
     * Capitalised names such as Date and Comment are ordinary String fields; Date here does not
     * refer to java.util.Date, and setDate just stores the text, so whatever date format the
     * caller supplies is kept as is.
     */
    String category,inventoryId,Date,Comment,AvailableInventory,TotalUsed,SocietyId,Amount;
    /**
     * Quantity, SubQuantity, total_qty and main_total_qty are independent text fields; setting one
     * never recomputes another, so callers that keep totals in step must set each of them.
     */
    String Name,Unit,Quantity,InvoiceNo,PartyName;

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public String getRemaining_amount() {
        return remaining_amount;
    }

    public void setRemaining_amount(String remaining_amount) {
        this.remaining_amount = remaining_amount;
    }

    public String getMain_total_qty() {
        return main_total_qty;
    }

    public void setMain_total_qty(String main_total_qty) {
        this.main_total_qty = main_total_qty;
    }

    public String getTotal_qty() {
        return total_qty;
    }

    public void setTotal_qty(String total_qty) {
        this.total_qty = total_qty;
    }

    public String getSubQuantity() {
        return SubQuantity;
    }

    public void setSubQuantity(String subQuantity) {
        SubQuantity = subQuantity;
    }

    public String getSub_inventoryId() {
        return sub_inventoryId;
    }

    public void setSub_inventoryId(String sub_inventoryId) {
        this.sub_inventoryId = sub_inventoryId;
    }

    public String getInventoryId() {
        return inventoryId;
    }

    public void setInventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUnit() {
        return Unit;
    }

    public void setUnit(String unit) {
        Unit = unit;
    }

    /**
     * id is distinct from inventoryId and sub_inventoryId; each has its own accessor pair.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        this.Date = date;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        this.Quantity = quantity;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        this.Amount = amount;
    }

    public String getInvoiceNo() {
        return InvoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.InvoiceNo = invoiceNo;
    }

    public String getPartyName() {
        return PartyName;
    }

    public void setPartyName(String partyName) {
        this.PartyName = partyName;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        this.Comment = comment;
    }

    public String getAvailableInventory() {
        return AvailableInventory;
    }

    public void setAvailableInventory(String availableInventory) {
        this.AvailableInventory = availableInventory;
    }

    public String getTotalUsed() {
        return TotalUsed;
    }

    public void setTotalUsed(String totalUsed) {
        this.TotalUsed = totalUsed;
    }

    public String getSocietyId() {
        return SocietyId;
    }

    public void setSocietyId(String societyId) {
        this.SocietyId = societyId;
    }
}
