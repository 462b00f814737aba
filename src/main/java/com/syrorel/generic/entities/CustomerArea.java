package com.syrorel.generic.entities;

import java.io.Serializable;
import java.util.Date;

/**
 * Equality and hash use only customerAreaId, so two areas with the same id are equal whatever
 * their other fields hold. lvl and parentCustomerAreaId link an area to its parent.
 */
public class CustomerArea implements Serializable {
	private static final long serialVersionUID = 1L;
    private String customerAreaId;
    private String description;
    private boolean deleted;
    private Date dateAdded;
    private String addedBy;
    private Date serverDateModified;
    private Date mobileDateModified;
    private Date webDateModified;
    private boolean areaComplete;
    private String modifiedBy;
    private String customerId;
    private int lvl;
    private String parentCustomerAreaId;

    public CustomerArea() {
    }

    public CustomerArea(String customerAreaId) {
        this.customerAreaId = customerAreaId;
    }

    /**
     * Leaves the modified dates, modifiedBy, customerId, parent and lvl at their defaults.
     */
    public CustomerArea(String customerAreaId, String description, boolean deleted, Date dateAdded, String addedBy) {
        this.customerAreaId = customerAreaId;
        this.description = description;
        this.deleted = deleted;
        this.dateAdded = dateAdded;
        this.addedBy = addedBy;
    }

    /**
	 * @return the customerAreaId
	 */
	public String getCustomerAreaId() {
		return customerAreaId;
	}

	/**
	 * @param customerAreaId the customerAreaId to set
	 */
	public void setCustomerAreaId(String customerAreaId) {
		this.customerAreaId = customerAreaId;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the deleted
	 */
	public boolean getDeleted() {
		return deleted;
	}

	/**
	 * @param deleted the deleted to set
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * @return the dateAdded
	 */
	public Date getDateAdded() {
		return dateAdded;
	}

	/**
	 * @param dateAdded the dateAdded to set
	 */
	public void setDateAdded(Date dateAdded) {
		this.dateAdded = dateAdded;
	}

	/**
	 * @return the addedBy
	 */
	public String getAddedBy() {
		return addedBy;
	}

	/**
	 * @param addedBy the addedBy to set
	 */
	public void setAddedBy(String addedBy) {
		this.addedBy = addedBy;
	}

	/**
	 * @return the serverDateModified
	 */
	public Date getServerDateModified() {
		return serverDateModified;
	}

	/**
	 * @param serverDateModified the serverDateModified to set
	 */
	public void setServerDateModified(Date serverDateModified) {
		this.serverDateModified = serverDateModified;
	}

	/**
	 * @return the mobileDateModified
	 */
	public Date getMobileDateModified() {
		return mobileDateModified;
	}

	/**
	 * @param mobileDateModified the mobileDateModified to set
	 */
	public void setMobileDateModified(Date mobileDateModified) {
		this.mobileDateModified = mobileDateModified;
	}

	/**
	 * @return the webDateModified
	 */
	public Date getWebDateModified() {
		return webDateModified;
	}

	/**
	 * @param webDateModified the webDateModified to set
	 */
	public void setWebDateModified(Date webDateModified) {
		this.webDateModified = webDateModified;
	}

	/**
	 * @return the modifiedBy
	 */
	public String getModifiedBy() {
		return modifiedBy;
	}

	/**
	 * @param modifiedBy the modifiedBy to set
	 */
	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/**
	 * @return the customerId
	 */
	public String getCustomerId() {
		return customerId;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	/**
	 * Matches equals: a null id gives 0, and every area with a null id lands in the same bucket.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (customerAreaId != null ? customerAreaId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof CustomerArea)) {
			return false;
		}
		CustomerArea other = (CustomerArea) object;
		// Two areas that both have a null id are equal.
		if ((this.customerAreaId == null && other.customerAreaId != null) || (this.customerAreaId != null && !this.customerAreaId.equals(other.customerAreaId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The prefix is fixed text and does not follow this class's package.
		return "com.service.entities.CustomerArea[ customerAreaId=" + customerAreaId + " ]";
	}

	/**
	 * @return the areaComplete
	 */
	public boolean isAreaComplete() {
		return areaComplete;
	}

	/**
	 * @param areaComplete the areaComplete to set
	 */
	public void setAreaComplete(boolean areaComplete) {
		this.areaComplete = areaComplete;
	}

	public int getLvl() {
		return lvl;
	}

	public void setLvl(int lvl) {
		this.lvl = lvl;
	}

	public String getParentCustomerAreaId() {
		return parentCustomerAreaId;
	}

	public void setParentCustomerAreaId(String parentCustomerAreaId) {
		this.parentCustomerAreaId = parentCustomerAreaId;
	}

}
