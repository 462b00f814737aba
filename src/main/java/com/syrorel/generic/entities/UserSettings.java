/*
 * Holds one user's settings record as a serializable bean with plain getters and setters. It
 * stores three integer bread-crumb values, the owning userId and two UMA_ID strings.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;

/**
 * Defines no equals or hashCode, so instances keep Object's identity comparison even when their
 * userSettingsId values match.
 */
public class UserSettings implements Serializable {
    private static final long serialVersionUID = 1L;
    private String userSettingsId;
    /**
     * The three int settings default to 0 when not set, and nothing here keeps the start below the
     * end or the interval above zero.
     */
    private int breadCrumbStartTime;
    private int breadCrumbEndTime;
    private int breadCrumbInterval;
    private String userId;
    private String initialUMA_ID;
    private String terminatingUMA_ID;

    public UserSettings() {
    }

    public UserSettings(String userSettingsId) {
        this.userSettingsId = userSettingsId;
    }

    public String getUserSettingsId() {
        return userSettingsId;
    }

    public void setUserSettingsId(String userSettingsId) {
        this.userSettingsId = userSettingsId;
    }

    public int getBreadCrumbStartTime() {
        return breadCrumbStartTime;
    }

    public void setBreadCrumbStartTime(int breadCrumbStartTime) {
        this.breadCrumbStartTime = breadCrumbStartTime;
    }

    public int getBreadCrumbEndTime() {
        return breadCrumbEndTime;
    }

    public void setBreadCrumbEndTime(int breadCrumbEndTime) {
        this.breadCrumbEndTime = breadCrumbEndTime;
    }

    public int getBreadCrumbInterval() {
        return breadCrumbInterval;
    }

    public void setBreadCrumbInterval(int breadCrumbInterval) {
        this.breadCrumbInterval = breadCrumbInterval;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInitialUMA_ID() {
        return initialUMA_ID;
    }

    /**
     * Stores the given value into initialUMA_ID unchanged; terminatingUMA_ID below works the same
     * way, with no lookup or check.
     */
    public void setInitialUMA_ID(String initialRouteId) {
        this.initialUMA_ID = initialRouteId;
    }

    public String getTerminatingUMA_ID() {
        return terminatingUMA_ID;
    }

    public void setTerminatingUMA_ID(String terminatingRouteId) {
        this.terminatingUMA_ID = terminatingRouteId;
    }
}
