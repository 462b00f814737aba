/*
 * Holds one sales-order-area record as a serializable bean with six fields. The fields are filled
 * through the no-arg constructor plus setters, or through either of two other constructors, and
 * are read back through getters. Identity rests only on salesOrderAreaId: equals, hashCode and
 * toString look at that field and ignore the rest. Two instances with the same id but different
 * descriptions or customers therefore behave as the same element in hash-based collections.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;
import java.util.Date;

public class SalesOrderArea implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String salesOrderAreaId;
    private String salesOrderId;
    private String customerId;
    private String areaDescription;
    /**
     * The constructor and setter keep the caller's Date reference, and the getter returns that
     * same object, so mutating it elsewhere changes this record too.
     */
    private Date dateAdded;
    private String addedBy;

    public SalesOrderArea() {
    }

    public SalesOrderArea(String salesOrderAreaId) {
        this.setSalesOrderAreaId(salesOrderAreaId);
    }

    /**
     * Routes every argument through its setter; each setter only assigns, so the order of the
     * calls has no effect on the result.
     */
    public SalesOrderArea(String salesOrderAreaId, String salesOrderId,
                          String customerId, String areaDescription, Date dateAdded, String addedBy) {
        this.setSalesOrderId(salesOrderId);
        this.setSalesOrderAreaId(salesOrderAreaId);
        this.setDateAdded(dateAdded);
        this.setAddedBy(addedBy);
        this.setCustomerId(customerId);
        this.setAreaDescription(areaDescription);
    }

    public String getSalesOrderId() {
        return salesOrderId;
    }

    public void setSalesOrderId(String salesOrderId) {
        this.salesOrderId = salesOrderId;
    }

    public String getAreaDescription() {
        return areaDescription;
    }

    public void setAreaDescription(String areaDescription) {
        this.areaDescription = areaDescription;
    }


    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }


    public String getSalesOrderAreaId() {
        return salesOrderAreaId;
    }

    public void setSalesOrderAreaId(String salesOrderAreaId) {
        this.salesOrderAreaId = salesOrderAreaId;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getAddedBy() {
        return addedBy;
    }

    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }


    /**
     * Starts from 0 and adds the id's hash, so a null id hashes to 0 and equal ids always give
     * equal hashes, matching equals.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (salesOrderAreaId != null ? salesOrderAreaId.hashCode() : 0);
        return hash;
    }

    /**
     * instanceof rejects null and any other type; after that, ids are compared with String.equals,
     * and two null ids count as equal.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof SalesOrderArea)) {
            return false;
        }
        SalesOrderArea other = (SalesOrderArea) object;
        if ((this.salesOrderAreaId == null && other.salesOrderAreaId != null) || (this.salesOrderAreaId != null && !this.salesOrderAreaId.equals(other.salesOrderAreaId))) {
            return false;
        }
        return true;
    }

    /**
     * Only the id appears in the text; description, customer and audit fields are left out.
     */
    @Override
    public String toString() {
        return "com.service.entities.SalesOrderArea[ salesOrderAreaId=" + salesOrderAreaId + " ]";
    }

}
