/*
 * Links one task step type to one company as a serializable bean, with its own id and a deleted
 * flag.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;

/**
 * Marks a task step type as mandatory for a company.
 */
public class TaskStepTypeMandatory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskStepTypeMandatoryId;
	/**
	 * Held as the id text, not as a TaskStepType object; nothing here checks that it names one.
	 */
	private String taskStepTypeId;
	private String companyId;
	private boolean deleted;

	public TaskStepTypeMandatory() {
	}

	public String getTaskStepTypeMandatoryId() {
		return taskStepTypeMandatoryId;
	}

	public void setTaskStepTypeMandatoryId(String taskStepTypeMandatoryId) {
		this.taskStepTypeMandatoryId = taskStepTypeMandatoryId;
	}

	public String getTaskStepTypeId() {
		return taskStepTypeId;
	}

	public void setTaskStepTypeId(String taskStepTypeId) {
		this.taskStepTypeId = taskStepTypeId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public int hashCode() {
		// Equality rests on taskStepTypeMandatoryId only, not on the type and company it links.
		// Two records for the same type and company with different ids are unequal, and two with
		// no id are equal.
		return taskStepTypeMandatoryId != null ? taskStepTypeMandatoryId.hashCode() : 0;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof TaskStepTypeMandatory)) {
			return false;
		}
		TaskStepTypeMandatory other = (TaskStepTypeMandatory) object;
		return taskStepTypeMandatoryId == null ? other.taskStepTypeMandatoryId == null : taskStepTypeMandatoryId.equals(other.taskStepTypeMandatoryId);
	}
}
