/*
 * Holds one field task as a mutable, serializable bean with these parts: the assignment ids, the
 * location, the audit text, the status flags, the priority, and the task's steps as a single
 * string. Each field is set and read through its own setter and getter with no checks. The
 * no-argument constructor leaves every string null, every flag false and priority 0. Identity
 * rests on taskId alone: equals and hashCode read nothing else, so two Task objects with the same
 * id count as the same task whatever their other fields hold.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;

/**
 * A job for a field worker: a task at an address, made of task steps. Booleans are stored as text.
 */
public class Task implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The only field that equality and hashing use. Changing it while the object sits in a hash
	 * set or as a map key leaves the object under its old hash, where lookups no longer find it.
	 */
	private String taskId;
	private String dueDate;
	private String companyId;
	private String userId;
	private String meterId;
	/**
	 * Kept as text, exactly as given. Nothing in this class parses it into a number, so a value
	 * that is not a coordinate is stored unchanged.
	 */
	private String latitude;
	private String longitude;
	private String address1;
	private boolean deleted;
	private String dateAdded;
	private String dateModified;
	private String addedBy;
	private String modifiedBy;
	private boolean completed;
	/**
	 * Kept apart from completed. Neither setter touches the other flag, so the two can disagree.
	 */
	private boolean completedByTaskSteps;
	private String distance;
	private String imageURL;
	private String officeInstruction;
	private boolean officeInstructionRead;
	private String customerId;
	private boolean accepted;
	private boolean declined;
	/**
	 * An unset priority reads as 0.
	 */
	private int priority;
	private String taskTemplateId;
	private String batchName;
	private String oldId;
	/**
	 * All of the task's steps in one string; this class neither parses nor checks it.
	 */
	private String taskSteps;

	public Task() {
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMeterId() {
		return meterId;
	}

	public void setMeterId(String meterId) {
		this.meterId = meterId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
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

	public boolean getCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean getCompletedByTaskSteps() {
		return completedByTaskSteps;
	}

	public void setCompletedByTaskSteps(boolean completedByTaskSteps) {
		this.completedByTaskSteps = completedByTaskSteps;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getOfficeInstruction() {
		return officeInstruction;
	}

	public void setOfficeInstruction(String officeInstruction) {
		this.officeInstruction = officeInstruction;
	}

	public boolean isOfficeInstructionRead() {
		return officeInstructionRead;
	}

	public void setOfficeInstructionRead(boolean officeInstructionRead) {
		this.officeInstructionRead = officeInstructionRead;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public boolean isAccepted() {
		return accepted;
	}

	public void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}

	public boolean isDeclined() {
		return declined;
	}

	public void setDeclined(boolean declined) {
		this.declined = declined;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getTaskTemplateId() {
		return taskTemplateId;
	}

	public void setTaskTemplateId(String taskTemplateId) {
		this.taskTemplateId = taskTemplateId;
	}

	public String getBatchName() {
		return batchName;
	}

	public void setBatchName(String batchName) {
		this.batchName = batchName;
	}

	public String getOldId() {
		return oldId;
	}

	public void setOldId(String oldId) {
		this.oldId = oldId;
	}

	public String getTaskSteps() {
		return taskSteps;
	}

	public void setTaskSteps(String taskSteps) {
		this.taskSteps = taskSteps;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, which matches equals, since equals treats two null ids as equal.
		return taskId != null ? taskId.hashCode() : 0;
	}

	@Override
	public boolean equals(Object object) {
		// A null argument, or any object that is not a Task, fails here, so equals(null) is false.
		if (!(object instanceof Task)) {
			return false;
		}
		Task other = (Task) object;
		// Example: two tasks with id "T1" and different addresses are equal, and two tasks with no
		// id are also equal.
		return taskId == null ? other.taskId == null : taskId.equals(other.taskId);
	}
}
