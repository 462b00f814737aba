/*
 * Carries one task step as a serializable bean with getters and setters for its identity, type,
 * ordering, captured data, audit fields and routing fields. The captured data covers integer,
 * text, image, boolean, lat_data and lon_data values. Values come in through the no-arg
 * constructor plus setters, or through the id-only and five-argument constructors; nothing is
 * computed or validated here. Equality and hashing use taskStepId alone, so every other field can
 * change without altering how the object behaves as a map key or set element.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;

public class TaskStep implements Serializable {
    private static final long serialVersionUID = 1L;
    private String taskStepId;
    private String taskId;
    private String tasksteptypeId;
    /**
     * displayOrder and intData are Integer and start as null. numberofdials, mandatory and
     * routeNextDisplayOrder below are int and start at 0, so an unset int cannot be told apart
     * from an explicit 0.
     */
    private Integer displayOrder;
    private Integer intData;
    private String varcharData;
    private String imageData;
    private String notes;
    /**
     * deleted, dateAdded and dateModified are kept as Strings rather than boolean or Date; no
     * parsing or format check happens in this class.
     */
    private String deleted;
    private String dateAdded;
    private String dateModified;
    private String addedBy;
    private String modifiedBy;
    private String tasksteptypeName;
    /**
     * The capitalised field is reached only through setCompleted and getCompleted, and it defaults
     * to false like the other boolean fields.
     */
    private boolean Completed;
    private String User_Id;
    private boolean bit_data;
    private String lat_data;
    private String lon_data;
    private String additionalInfo;
    private int numberofdials;
    private String meterformula;
    private String taskStepMetadataId;
    private int mandatory;
    private int routeNextDisplayOrder;
    private String routeNextCriteria;
    /**
     * Exposed through isMobileGenerated and setMobileGenerated; bean tools derive the property
     * name from those accessor names, not from this field.
     */
    private boolean isMobileGenerated;

    public TaskStep() {
    }

    public TaskStep(String taskStepId) {
        this.taskStepId = taskStepId;
    }

    /**
     * Sets five fields directly; every other field keeps its default of null, 0 or false until its
     * setter is called.
     */
    public TaskStep(String taskStepId, String taskId, String deleted, String dateAdded, String addedBy) {
        this.taskStepId = taskStepId;
        this.taskId = taskId;
        this.deleted = deleted;
        this.dateAdded = dateAdded;
        this.addedBy = addedBy;
    }

    public String getTaskStepId() {
        return taskStepId;
    }

    public void setTaskStepId(String taskStepId) {
        this.taskStepId = taskStepId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTasksteptypeId() {
        return tasksteptypeId;
    }

    public void setTasksteptypeId(String tasksteptypeId) {
        this.tasksteptypeId = tasksteptypeId;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Integer getIntData() {
        return intData;
    }

    public void setIntData(Integer intData) {
        this.intData = intData;
    }

    public String getVarcharData() {
        return varcharData;
    }

    public void setVarcharData(String varcharData) {
        this.varcharData = varcharData;
    }

    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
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
     * Uses only taskStepId and gives 0 when it is null, so two steps with the same id share a hash
     * whatever their other fields hold.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (taskStepId != null ? taskStepId.hashCode() : 0);
        return hash;
    }

    /**
     * Returns false for null or other types; otherwise it compares taskStepId with String.equals,
     * and a pair whose ids are both null compares equal.
     */
    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof TaskStep)) {
            return false;
        }
        TaskStep other = (TaskStep) object;
        if ((this.taskStepId == null && other.taskStepId != null) || (this.taskStepId != null && !this.taskStepId.equals(other.taskStepId))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "com.main.entities.TaskStep[ taskStepId=" + taskStepId + " ]";
    }

    public void setTasksteptypeName(String tasksteptypeName) {
        this.tasksteptypeName = tasksteptypeName;
    }

    public String getTasksteptypeName() {
        return tasksteptypeName;
    }

    public void setCompleted(boolean completed) {
        Completed = completed;
    }

    /**
     * Returns the flag stored by setCompleted, or false if it was never set.
     */
    public boolean getCompleted() {
        return Completed;
    }

    public void setUser_Id(String user_Id) {
        User_Id = user_Id;
    }

    public String getUser_Id() {
        return User_Id;
    }

    public void setBit_data(boolean bit_data) {
        this.bit_data = bit_data;
    }

    public boolean isBit_data() {
        return bit_data;
    }

    public void setLat_data(String lat_data) {
        this.lat_data = lat_data;
    }

    public String getLat_data() {
        return lat_data;
    }

    public void setLon_data(String lon_data) {
        this.lon_data = lon_data;
    }

    public String getLon_data() {
        return lon_data;
    }

    public void setNumberofdials(int numberofdials) {
        this.numberofdials = numberofdials;
    }

    public int getNumberofdials() {
        return numberofdials;
    }

    public void setMeterformula(String meterformula) {
        this.meterformula = meterformula;
    }

    public String getMeterformula() {
        return meterformula;
    }

    public void setAdditionalInfo(String additionalinfo) {
        this.additionalInfo = additionalinfo;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getTaskStepMetadataId() {
        return taskStepMetadataId;
    }

    public void setTaskStepMetadataId(String taskStepMetadataId) {
        this.taskStepMetadataId = taskStepMetadataId;
    }

    public int getMandatory() {
        return mandatory;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    public int getRouteNextDisplayOrder() {
        return routeNextDisplayOrder;
    }

    public void setRouteNextDisplayOrder(int routeNextDisplayOrder) {
        this.routeNextDisplayOrder = routeNextDisplayOrder;
    }

    /**
     * Pairs with routeNextDisplayOrder; both are stored and returned exactly as given and are
     * never evaluated in this class.
     */
    public String getRouteNextCriteria() {
        return routeNextCriteria;
    }

    public void setRouteNextCriteria(String routeNextCriteria) {
        this.routeNextCriteria = routeNextCriteria;
    }

    public boolean isMobileGenerated() {
        return isMobileGenerated;
    }

    public void setMobileGenerated(boolean mobileGenerated) {
        isMobileGenerated = mobileGenerated;
    }
}
