/*
 * Holds one value that belongs to a task-step metadata entry, as a serializable bean with its
 * text, a deleted flag and an orderBy position. Equality and hashing depend only on
 * taskStepMetadataValueId.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;

public class TaskStepMetadataValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private String taskStepMetadataValueId;
    private String taskStepMetadataId;
    private String value;
    /**
     * Both primitives have defaults: deleted starts false and orderBy starts 0 when not supplied.
     */
    private boolean deleted;
    private int orderBy;

    public TaskStepMetadataValue() {
    }

    public TaskStepMetadataValue(String taskStepMetadataValueId) {
        this.taskStepMetadataValueId = taskStepMetadataValueId;
    }

    /**
     * Sets the id directly and the rest through setters; orderBy is not a parameter, so it stays 0
     * until setOrderBy is called.
     */
    public TaskStepMetadataValue(String taskStepMetadataValueId, String value, boolean deleted, String taskStepMetadataId) {
        this.taskStepMetadataValueId = taskStepMetadataValueId;
        this.setValue(value);
        this.setDeleted(deleted);
        this.setTaskStepMetadataId(taskStepMetadataId);
    }

    /**
     * A null id contributes 0, so every instance without an id hashes to 0.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (taskStepMetadataValueId != null ? taskStepMetadataValueId.hashCode() : 0);
        return hash;
    }

    /**
     * Compares only the ids with String.equals; instanceof rejects null and other types, and two
     * null ids count as equal.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TaskStepMetadataValue)) {
            return false;
        }
        TaskStepMetadataValue other = (TaskStepMetadataValue) object;
        if ((this.taskStepMetadataValueId == null && other.taskStepMetadataValueId != null) || (this.taskStepMetadataValueId != null && !this.taskStepMetadataValueId.equals(other.taskStepMetadataValueId))) {
            return false;
        }
        return true;
    }

    /**
     * Reports only the id; value, taskStepMetadataId and deleted do not appear.
     */
    @Override
    public String toString() {
        return "com.service.entities.TaskStepTypeValue[ taskStepTypeValueId=" + taskStepMetadataValueId + " ]";
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public String getTaskStepMetadataValueId() {
        return taskStepMetadataValueId;
    }

    public void setTaskStepMetadataValueId(String taskStepMetadataValueId) {
        this.taskStepMetadataValueId = taskStepMetadataValueId;
    }

    public String getTaskStepMetadataId() {
        return taskStepMetadataId;
    }

    public void setTaskStepMetadataId(String taskStepMetadataId) {
        this.taskStepMetadataId = taskStepMetadataId;
    }

    public int getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(int orderBy) {
        this.orderBy = orderBy;
    }
}
