/*
 * Holds one JSON record for Jackson, which binds each key through the plain getter/setter pairs
 * because no member carries a property annotation. On output null values are skipped and the
 * listed keys come first in the given order; the extra-property map is an ordinary bean property,
 * so it is read and written as a nested object under the key additionalProperties rather than
 * spread into the record.
 */
package com.rallerel.esadmin.model.accountledger;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "id",
    "transactionDate",
    "remark",
    "debitAmount",
    "creditAmount",
    "openingBalance",
    "closingBalance",
    "perticulars"
})
public class Datum {

    private Integer id;
    private String transactionDate;
    private String remark;
    private Integer debitAmount;
    private Integer creditAmount;
    private Integer openingBalance;
    // The capitalised field name never reaches JSON: Jackson names the property from
    // getClosingBalance/setClosingBalance, giving closingBalance, which matches the order list.
    private Integer ClosingBalance;
    private String perticulars;
    public String getPerticulars() {
		return perticulars;
	}
	public void setPerticulars(String perticulars) {
		this.perticulars = perticulars;
	}
	
	public Integer getClosingBalance() {
		return ClosingBalance;
	}
	
	public Integer getCreditAmount() {
		return creditAmount;
	}
	
	public Integer getDebitAmount() {
		return debitAmount;
	}
	
	public Integer getId() {
		return id;
	}
	
	public Integer getOpeningBalance() {
		return openingBalance;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public String getTransactionDate() {
		return transactionDate;
	}
	public void setClosingBalance(Integer closingBalance) {
		ClosingBalance = closingBalance;
	}
	
	public void setCreditAmount(Integer creditAmount) {
		this.creditAmount = creditAmount;
	}
	
	public void setDebitAmount(Integer debitAmount) {
		this.debitAmount = debitAmount;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public void setOpeningBalance(Integer openingBalance) {
		this.openingBalance = openingBalance;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setTransactionDate(String transactionDate) {
		this.transactionDate = transactionDate;
	}
	
	// The setter replaces the whole map, so passing null leaves getAdditionalProperties returning
	// null and, under NON_NULL, the key then disappears from output.
	private Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}
}
