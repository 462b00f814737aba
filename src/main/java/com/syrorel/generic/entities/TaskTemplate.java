/*
 * Holds a task template's id, name, description and deleted flag as a serializable bean. equals
 * and hashCode use the id alone, so templates with the same id compare equal whatever their names.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;

/**
 * A template from which a task and its steps are created.
 */
public class TaskTemplate implements Serializable {
	private static final long serialVersionUID = 1L;
	private String taskTemplateId;
	private String name;
	private String description;
	private boolean deleted;

	public TaskTemplate() {
	}

	public String getTaskTemplateId() {
		return taskTemplateId;
	}

	public void setTaskTemplateId(String taskTemplateId) {
		this.taskTemplateId = taskTemplateId;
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

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0, and equals counts two templates without an id as equal, so the
		// two methods agree.
		return taskTemplateId != null ? taskTemplateId.hashCode() : 0;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof TaskTemplate)) {
			return false;
		}
		TaskTemplate other = (TaskTemplate) object;
		return taskTemplateId == null ? other.taskTemplateId == null : taskTemplateId.equals(other.taskTemplateId);
	}
}
