/*
 * Binds one JSON object through Jackson's bean rules, where each getter/setter pair names a
 * property. Unknown input keys are discarded because of ignoreUnknown; setAdditionalProperty takes
 * two arguments and carries no annotation, so Jackson does not call it, and the map fills only
 * through direct calls while its getter writes it out as a nested additionalProperties object.
 * Members typed Integer, String or Boolean need a matching JSON scalar, whereas the Object and
 * List<Object> members accept any shape and leave the caller to inspect it.
 */
package com.rallerel.esadmin.model.accountledger;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Under Jackson's default settings an input key with no matching setter, such as "extra", would
 * make reading fail; with this flag such keys are dropped, not stored in additionalProperties.
 */
@JsonIgnoreProperties(ignoreUnknown =  true)
public class Response {

        private String blockNo;
        private Integer id;
        private String ledgerName;
        private Integer associatedWith;
        /**
         * Bound as Integer, so the JSON value must be a number or null; a nested object under this
         * key fails binding, whereas ledgerGroup1 below is typed Object and accepts one.
         */
        private Integer ledgerGroup;
        /**
         * Object-typed members such as address, tinNo and panNo keep whatever JSON value arrives:
         * a String, a number, a Boolean, or a Map for a nested object; code reading them must
         * check the type before casting.
         */
        private Object address;
        private Integer cityId;
        private Integer stateId;
        private Object tinNo;
        private String cstNo;
        private Object panNo;
        private Integer creditDays;
        private Boolean isActive;
        /**
         * Unlike the Integer identifiers around it, ownerId is a String, so it keeps leading zeros
         * or letters that a numeric id could not hold.
         */
        private String ownerId;
        private Integer societyId;
        private Object tenantId;
        private Integer accountentrytype;
        /**
         * Balances and limits are Integer: a JSON value beyond the int range, such as 3000000000,
         * makes binding throw instead of wrapping around.
         */
        private Integer openingBalance;
        private Integer creditLimit;
        private Integer currentBalance;
        private Integer voucherId;
        /**
         * These two are Object, unlike the Integer openingBalance, so a decimal or text balance
         * here is kept as it arrives, for example 10.5 as a Double.
         */
        private Object mainOpeningBalance;
        private Object mainClosingBalance;
        private Object city;
        /**
         * List fields start as null, so an absent key leaves null while [] gives an empty list;
         * callers must handle both before iterating, and the elements are untyped maps or scalars.
         */
        private List<Object> investments = null;
        private Object ledgerAssocitionType;
        private List<Object> ledgerDetails = null;
        private Object ledgerGroup1;
        private Object ownerMstr;
        private List<Object> societyMstrs = null;
        private List<Object> taxDetails = null;
        private Object tenantMaster;
        private Object societyMstr;
        private Object state;
        /**
         * The same instance is handed out by getAdditionalProperties and filled by
         * setAdditionalProperty, so entries added through either are visible through the other and
         * are written under additionalProperties on output.
         */
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

        public String getBlockNo() {
            return blockNo;
        }

        public void setBlockNo(String blockNo) {
            this.blockNo = blockNo;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getLedgerName() {
            return ledgerName;
        }

        public void setLedgerName(String ledgerName) {
            this.ledgerName = ledgerName;
        }

        public Integer getAssociatedWith() {
            return associatedWith;
        }

        public void setAssociatedWith(Integer associatedWith) {
            this.associatedWith = associatedWith;
        }

        public Integer getLedgerGroup() {
            return ledgerGroup;
        }

        public void setLedgerGroup(Integer ledgerGroup) {
            this.ledgerGroup = ledgerGroup;
        }

        public Object getAddress() {
            return address;
        }

        public void setAddress(Object address) {
            this.address = address;
        }

        public Integer getCityId() {
            return cityId;
        }

        public void setCityId(Integer cityId) {
            this.cityId = cityId;
        }

        public Integer getStateId() {
            return stateId;
        }

        public void setStateId(Integer stateId) {
            this.stateId = stateId;
        }

        public Object getTinNo() {
            return tinNo;
        }

        public void setTinNo(Object tinNo) {
            this.tinNo = tinNo;
        }

        public String getCstNo() {
            return cstNo;
        }

        public void setCstNo(String cstNo) {
            this.cstNo = cstNo;
        }

        public Object getPanNo() {
            return panNo;
        }

        public void setPanNo(Object panNo) {
            this.panNo = panNo;
        }

        public Integer getCreditDays() {
            return creditDays;
        }

        public void setCreditDays(Integer creditDays) {
            this.creditDays = creditDays;
        }

        public Boolean getIsActive() {
            return isActive;
        }

        public void setIsActive(Boolean isActive) {
            this.isActive = isActive;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public Integer getSocietyId() {
            return societyId;
        }

        public void setSocietyId(Integer societyId) {
            this.societyId = societyId;
        }

        public Object getTenantId() {
            return tenantId;
        }

        public void setTenantId(Object tenantId) {
            this.tenantId = tenantId;
        }

        public Integer getAccountentrytype() {
            return accountentrytype;
        }

        public void setAccountentrytype(Integer accountentrytype) {
            this.accountentrytype = accountentrytype;
        }

        public Integer getOpeningBalance() {
            return openingBalance;
        }

        public void setOpeningBalance(Integer openingBalance) {
            this.openingBalance = openingBalance;
        }

        public Integer getCreditLimit() {
            return creditLimit;
        }

        public void setCreditLimit(Integer creditLimit) {
            this.creditLimit = creditLimit;
        }

        public Integer getCurrentBalance() {
            return currentBalance;
        }

        public void setCurrentBalance(Integer currentBalance) {
            this.currentBalance = currentBalance;
        }

        public Integer getVoucherId() {
            return voucherId;
        }

        public void setVoucherId(Integer voucherId) {
            this.voucherId = voucherId;
        }

        public Object getMainOpeningBalance() {
            return mainOpeningBalance;
        }

        public void setMainOpeningBalance(Object mainOpeningBalance) {
            this.mainOpeningBalance = mainOpeningBalance;
        }

        public Object getMainClosingBalance() {
            return mainClosingBalance;
        }

        public void setMainClosingBalance(Object mainClosingBalance) {
            this.mainClosingBalance = mainClosingBalance;
        }

        public Object getCity() {
            return city;
        }

        public void setCity(Object city) {
            this.city = city;
        }

        public List<Object> getInvestments() {
            return investments;
        }

        public void setInvestments(List<Object> investments) {
            this.investments = investments;
        }

        public Object getLedgerAssocitionType() {
            return ledgerAssocitionType;
        }

        public void setLedgerAssocitionType(Object ledgerAssocitionType) {
            this.ledgerAssocitionType = ledgerAssocitionType;
        }

        public List<Object> getLedgerDetails() {
            return ledgerDetails;
        }

        public void setLedgerDetails(List<Object> ledgerDetails) {
            this.ledgerDetails = ledgerDetails;
        }

        public Object getLedgerGroup1() {
            return ledgerGroup1;
        }

        public void setLedgerGroup1(Object ledgerGroup1) {
            this.ledgerGroup1 = ledgerGroup1;
        }

        public Object getOwnerMstr() {
            return ownerMstr;
        }

        public void setOwnerMstr(Object ownerMstr) {
            this.ownerMstr = ownerMstr;
        }

        public List<Object> getSocietyMstrs() {
            return societyMstrs;
        }

        public void setSocietyMstrs(List<Object> societyMstrs) {
            this.societyMstrs = societyMstrs;
        }

        public List<Object> getTaxDetails() {
            return taxDetails;
        }

        public void setTaxDetails(List<Object> taxDetails) {
            this.taxDetails = taxDetails;
        }

        public Object getTenantMaster() {
            return tenantMaster;
        }

        public void setTenantMaster(Object tenantMaster) {
            this.tenantMaster = tenantMaster;
        }

        public Object getSocietyMstr() {
            return societyMstr;
        }

        public void setSocietyMstr(Object societyMstr) {
            this.societyMstr = societyMstr;
        }

        public Object getState() {
            return state;
        }

        public void setState(Object state) {
            this.state = state;
        }

        /**
         * Returns the live map; because Jackson treats this getter as a bean property,
         * serialization emits the map as one nested object, for example
         * {"additionalProperties":{"k":1}}, not as top-level keys.
         */
        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        /**
         * A repeated name replaces the earlier value, and a null name is stored under HashMap's
         * single null key.
         */
        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

}
