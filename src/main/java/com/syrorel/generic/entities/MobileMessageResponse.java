/*
 * Holds one reply to a mobile message, linked to it through mobileMessageId, with the reply text,
 * a delivered flag and string dates. equals and hashCode use only mobileMessageResponseId, so two
 * responses to the same message stay distinct unless their own ids match.
 */
package com.syrorel.generic.entities;

public class MobileMessageResponse {
	private static final long serialVersionUID = 1L;
    private String mobileMessageResponseId;
    private String mobileMessageId;
    private String message;
    private boolean delivered;
    private String dateAdded;
    private String dateModified;
    private String addedBy;

    public MobileMessageResponse() {
    }

    public MobileMessageResponse(String mobileMessageResponseId) {
        this.mobileMessageResponseId = mobileMessageResponseId;
    }

    /**
     * Leaves mobileMessageId and dateModified null; they are set afterwards through their setters
     * when needed.
     */
    public MobileMessageResponse(String mobileMessageResponseId, String message, boolean delivered, String dateAdded, String addedBy) {
        this.mobileMessageResponseId = mobileMessageResponseId;
        this.message = message;
        this.delivered = delivered;
        this.dateAdded = dateAdded;
        this.addedBy = addedBy;
    }

  
    public String getMobileMessageResponseId() {
		return mobileMessageResponseId;
	}

	public void setMobileMessageResponseId(String mobileMessageResponseId) {
		this.mobileMessageResponseId = mobileMessageResponseId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getDelivered() {
		return delivered;
	}

	public void setDelivered(boolean delivered) {
		this.delivered = delivered;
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

	/**
	 * The id of the message this response answers. It is not part of equality.
	 */
	public String getMobileMessageId() {
		return mobileMessageId;
	}

	public void setMobileMessageId(String mobileMessageId) {
		this.mobileMessageId = mobileMessageId;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id gives 0.
		hash += (mobileMessageResponseId != null ? mobileMessageResponseId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof MobileMessageResponse)) {
			return false;
		}
		MobileMessageResponse other = (MobileMessageResponse) object;
		// Same rule as the hash: ids "r1" and "r1" match, "r1" and null do not, and two nulls do.
		if ((this.mobileMessageResponseId == null && other.mobileMessageResponseId != null) || (this.mobileMessageResponseId != null && !this.mobileMessageResponseId.equals(other.mobileMessageResponseId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Shows only the response id.
		return "com.service.entities.MobileMessageResponse[ mobileMessageResponseId=" + mobileMessageResponseId + " ]";
	}
}
