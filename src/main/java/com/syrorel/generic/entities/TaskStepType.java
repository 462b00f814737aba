/*
 * Holds one kind of task step as a serializable bean. It carries a name, a description, the data
 * type its answer takes, a deleted flag, and who added or changed it and when, all as plain fields
 * with no checks. Equality and hashing use taskStepTypeId alone, so objects loaded twice for the
 * same id compare equal even if their other fields differ.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;

/**
 * A kind of task step (Read Meter, Capture Photo, ...), with the data type its answer has.
 */
public class TaskStepType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskStepTypeId;
	private String name;
	private String description;
	/**
	 * Free text; nothing here limits it to a known set of types.
	 */
	private String dataType;
	private boolean deleted;
	private String dateAdded;
	private String dateModified;
	private String addedBy;
	private String modifiedBy;

	public TaskStepType() {
	}

	public String getTaskStepTypeId() {
		return taskStepTypeId;
	}

	public void setTaskStepTypeId(String taskStepTypeId) {
		this.taskStepTypeId = taskStepTypeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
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

	@Override
	public int hashCode() {
		// A null id hashes to 0, in step with equals, which counts two null ids as equal.
		return taskStepTypeId != null ? taskStepTypeId.hashCode() : 0;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof TaskStepType)) {
			return false;
		}
		TaskStepType other = (TaskStepType) object;
		// Example: two types with id "A" but different names are equal.
		return taskStepTypeId == null ? other.taskStepTypeId == null : taskStepTypeId.equals(other.taskStepTypeId);
	}
}
