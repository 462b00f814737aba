/*
 * Serializable carrier for one error report: application type, logged-in user id, a header and
 * detail text. Fields start null and are set and read through plain accessors with no checks.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;

public class ErrorLog implements Serializable {
	/**
	 * Fixed at 1, so serialized copies stay compatible while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
    private String applicationType;
    private String loggedInUserId;
    private String errorHeader;
    private String errorInfo;

    public ErrorLog() {
    }

	public String getApplicationType() {
		return applicationType;
	}

	public void setApplicationType(String applicationType) {
		this.applicationType = applicationType;
	}

	public String getLoggedInUserId() {
		return loggedInUserId;
	}

	public void setLoggedInUserId(String loggedInUserId) {
		this.loggedInUserId = loggedInUserId;
	}

	public String getErrorHeader() {
		return errorHeader;
	}

	public void setErrorHeader(String errorHeader) {
		this.errorHeader = errorHeader;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(String errorInfo) {
		this.errorInfo = errorInfo;
	}
}
