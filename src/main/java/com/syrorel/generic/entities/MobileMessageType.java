/*
 * A serializable data holder for one message type, with audit fields stored as text. Identity
 * rests only on mobileMessageTypeId: equals and hashCode both use that field alone, and null ids
 * compare equal to each other.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;

/**
 * A kind of mobile message (Yes-No, Metadata, Free-Text); value is its name.
 */
public class MobileMessageType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String mobileMessageTypeId;
	private String value;
	private String description;
	/**
	 * Deletion is a flag on the object rather than its removal.
	 */
	private boolean deleted;
	/**
	 * The added and modified dates are plain strings and are not parsed here.
	 */
	private String dateAdded;
	private String dateModified;
	private String addedBy;
	private String modifiedBy;

	public MobileMessageType() {
	}

	public String getMobileMessageTypeId() {
		return mobileMessageTypeId;
	}

	public void setMobileMessageTypeId(String mobileMessageTypeId) {
		this.mobileMessageTypeId = mobileMessageTypeId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getDateAdded() {
		return dateAdded;
	}

	public void setDateAdded(String dateAdded) {
		this.dateAdded = dateAdded;
	}

	public String getDateModified() {
		return dateModified;
	}

	public void setDateModified(String dateModified) {
		this.dateModified = dateModified;
	}

	public String getAddedBy() {
		return addedBy;
	}

	public void setAddedBy(String addedBy) {
		this.addedBy = addedBy;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	/**
	 * Hashes only the id, matching equals; a null id gives 0.
	 */
	@Override
	public int hashCode() {
		return mobileMessageTypeId != null ? mobileMessageTypeId.hashCode() : 0;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof MobileMessageType)) {
			return false;
		}
		MobileMessageType other = (MobileMessageType) object;
		// Two types whose ids are both null are equal.
		return mobileMessageTypeId == null ? other.mobileMessageTypeId == null : mobileMessageTypeId.equals(other.mobileMessageTypeId);
	}
}
