/*
 * Holds one message between users: sender and recipient ids, the text, delivered and opened flags,
 * and added and modified dates kept as strings. equals and hashCode use only mobileMessageId, so
 * instances with the same id count as one message in sets and maps.
 */
package com.syrorel.generic.entities;

public class MobileMessage {
	private static final long serialVersionUID = 1L;
    private String mobileMessageId;
    private String fromUserId;
    private String toUserId;
    private boolean delivered;
    /**
     * Dates are plain strings; no parsing or format check is done here.
     */
    private String dateAdded;
    private String dateModified;
    private String addedBy;
    
    private String taskStepMetadataId;
    private String messageText;
    private boolean opened;

    private String mobileMessageTypeId;
    
    public MobileMessage() {
    }

    public MobileMessage(String mobileMessageId) {
        this.mobileMessageId = mobileMessageId;
    }

    /**
     * Arguments come in a different order from the fields: text is second, and the flags come
     * before dateAdded. fromUserId, toUserId, dateModified, taskStepMetadataId and
     * mobileMessageTypeId stay null.
     */
    public MobileMessage(String mobileMessageId, String messageText, boolean delivered, boolean opened, String dateAdded, String addedBy) {
        this.mobileMessageId = mobileMessageId;
        this.delivered = delivered;
        this.dateAdded = dateAdded;
        this.addedBy = addedBy;
        this.messageText = messageText;
        this.opened = opened;
    }

  
    public String getMobileMessageId() {
		return mobileMessageId;
	}

	public void setMobileMessageId(String mobileMessageId) {
		this.mobileMessageId = mobileMessageId;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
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

	public String getTaskStepMetadataId() {
		return taskStepMetadataId;
	}

	public void setTaskStepMetadataId(String taskStepMetadataId) {
		this.taskStepMetadataId = taskStepMetadataId;
	}

	public String getMobileMessageTypeId() {
		return mobileMessageTypeId;
	}

	public void setMobileMessageTypeId(String mobileMessageTypeId) {
		this.mobileMessageTypeId = mobileMessageTypeId;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id hashes to 0. Otherwise the result is the id's String hash, which agrees with
		// equals.
		hash += (mobileMessageId != null ? mobileMessageId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		// Also false for null, since instanceof fails.
		if (!(object instanceof MobileMessage)) {
			return false;
		}
		MobileMessage other = (MobileMessage) object;
		// Unequal when exactly one id is null or the ids differ, and two null ids count as equal.
		// Example: messages with id "m1" but different text are equal.
		if ((this.mobileMessageId == null && other.mobileMessageId != null) || (this.mobileMessageId != null && !this.mobileMessageId.equals(other.mobileMessageId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Reports only the id, under a fixed package-style prefix.
		return "com.service.entities.MobileMessage[ mobileMessageId=" + mobileMessageId + " ]";
	}

	/**
	 * @return the messageText
	 */
	public String getMessageText() {
		return messageText;
	}

	/**
	 * @param messageText the messageText to set
	 */
	public void setMessageText(String messageText) {
		this.messageText = messageText;
	}

	/**
	 * @return the opened
	 */
	public boolean getOpened() {
		return opened;
	}

	/**
	 * @param opened the opened to set
	 */
	public void setOpened(boolean opened) {
		this.opened = opened;
	}
}
