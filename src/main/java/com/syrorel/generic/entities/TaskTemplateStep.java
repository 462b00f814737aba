/*
 * Describes one step of a task template as a serializable bean. It records the template the step
 * belongs to, its position in itemOrder, its step type, an optional metadata link, a mandatory
 * value, routing fields and audit stamps. Values are only stored and returned; the class does no
 * validation or derivation. Equality and hashing use taskTemplateStepId alone.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;
import java.util.Date;

public class TaskTemplateStep implements Serializable {
    private static final long serialVersionUID = 1L;
    private String taskTemplateStepId;
    private String taskTemplateId;
    /**
     * itemOrder is a primitive int defaulting to 0, whereas mandatory and routeNextDisplayOrder
     * are Integer and start as null.
     */
    private int itemOrder;
    private String taskStepTypeId;
    private String additionalInfo;
    private String taskStepMetadataId;
    /**
     * Because this is an Integer, getMandatory may return null, and unboxing that into an int,
     * such as the parameter of TaskStep.setMandatory, throws NullPointerException.
     */
    private Integer mandatory;
    private boolean deleted;
    /**
     * Dates are java.util.Date here, while TaskStep holds its dateAdded and dateModified as
     * Strings, so moving values between the two needs a conversion.
     */
    private Date dateAdded;
    private Date dateModified;
    private String addedBy;
    private String modifiedBy;
    private Integer routeNextDisplayOrder;
    private String routeNextCriteria;

    public TaskTemplateStep() {
    }

    public TaskTemplateStep(String taskTemplateStepId) {
        this.taskTemplateStepId = taskTemplateStepId;
    }

    /**
     * Sets seven fields; additionalInfo, taskStepMetadataId, mandatory, dateModified, modifiedBy,
     * routeNextDisplayOrder and routeNextCriteria stay null until their setters are called.
     */
    public TaskTemplateStep(String taskTemplateStepId, String taskTemplateId, int itemOrder, String taskStepTypeId, boolean deleted, Date dateAdded, String addedBy) {
        this.taskTemplateStepId = taskTemplateStepId;
        this.taskTemplateId = taskTemplateId;
        this.itemOrder = itemOrder;
        this.taskStepTypeId = taskStepTypeId;
        this.deleted = deleted;
        this.dateAdded = dateAdded;
        this.addedBy = addedBy;
    }

    public String getTaskTemplateStepId() {
        return taskTemplateStepId;
    }

    public void setTaskTemplateStepId(String taskTemplateStepId) {
        this.taskTemplateStepId = taskTemplateStepId;
    }

    public String getTaskTemplateId() {
        return taskTemplateId;
    }

    public void setTaskTemplateId(String taskTemplateId) {
        this.taskTemplateId = taskTemplateId;
    }

    public int getItemOrder() {
        return itemOrder;
    }

    public void setItemOrder(int itemOrder) {
        this.itemOrder = itemOrder;
    }

    public String getTaskStepTypeId() {
        return taskStepTypeId;
    }

    public void setTaskStepTypeId(String taskStepTypeId) {
        this.taskStepTypeId = taskStepTypeId;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getTaskStepMetadataId() {
        return taskStepMetadataId;
    }

    public void setTaskStepMetadataId(String taskStepMetadataId) {
        this.taskStepMetadataId = taskStepMetadataId;
    }

    public Integer getMandatory() {
        return mandatory;
    }

    public void setMandatory(Integer mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * The boolean getter is named with get rather than is, so callers use getDeleted here, unlike
     * TaskStepMetadataValue.isDeleted.
     */
    public boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Date getDateModified() {
        return dateModified;
    }

    public void setDateModified(Date dateModified) {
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
     * Hashes the id alone and gives 0 when the id is null, which keeps it consistent with equals
     * below.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (taskTemplateStepId != null ? taskTemplateStepId.hashCode() : 0);
        return hash;
    }

    /**
     * Rejects null and non-TaskTemplateStep objects, then compares ids; two steps whose ids are
     * both null are treated as equal.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TaskTemplateStep)) {
            return false;
        }
        TaskTemplateStep other = (TaskTemplateStep) object;
        if ((this.taskTemplateStepId == null && other.taskTemplateStepId != null) || (this.taskTemplateStepId != null && !this.taskTemplateStepId.equals(other.taskTemplateStepId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.service.entities.TaskTemplateStep[ taskTemplateStepId=" + taskTemplateStepId + " ]";
    }

    /**
     * Has the same Integer-versus-int split as mandatory: TaskStep.setRouteNextDisplayOrder takes
     * an int, so passing a null from here straight to it throws NullPointerException.
     */
    public Integer getRouteNextDisplayOrder() {
        return routeNextDisplayOrder;
    }

    public void setRouteNextDisplayOrder(Integer routeNextDisplayOrder) {
        this.routeNextDisplayOrder = routeNextDisplayOrder;
    }

    public String getRouteNextCriteria() {
        return routeNextCriteria;
    }

    public void setRouteNextCriteria(String routeNextCriteria) {
        this.routeNextCriteria = routeNextCriteria;
    }
}
