package com.syrorel.generic.entities;

import java.io.Serializable;

/**
 * Settings for one company connection. Equality and hash use only exchangerId.
 */
public class Exchanger implements Serializable {
	private static final long serialVersionUID = 1L;
    private String exchangerId;
    private String companyId;
    private String companyName;
    private String companyWebserviceUrl;
    private boolean customers;
    private boolean products;
    private boolean ordering;
    private boolean areas;
    private boolean loginRequired;
    private boolean lockRequired;
    /**
     * Stored as given. Nothing here checks whether it is zero or negative.
     */
    private int rollingDeleteDays;
    private boolean realTimeSynch;
    private boolean acceptDecline;
    private String companyImage;
    private boolean messaging;
    private boolean sygicNav;
    private boolean highTaskVolume;
    private boolean healthCheck;
    private boolean gpsExtraInfo;
    
    public Exchanger() {
    }

    public Exchanger(String exchangerId) {
        this.exchangerId = exchangerId;
    }

    /**
     * The later flags, from realTimeSynch through gpsExtraInfo, and companyImage are not set here.
     * The flags stay false and companyImage stays null until their setters run.
     */
    public Exchanger(String exchangerId, String companyId, String companyName, String companyWebserviceUrl, boolean customers, boolean products, boolean ordering, boolean areas, boolean loginRequired, boolean lockRequired, int rollingDeleteDays) {
        this.exchangerId = exchangerId;
        this.companyId = companyId;
        this.companyName = companyName;
        this.companyWebserviceUrl = companyWebserviceUrl;
        this.customers = customers;
        this.products = products;
        this.ordering = ordering;
        this.areas = areas;
        this.loginRequired = loginRequired;
        this.lockRequired = lockRequired;
        this.rollingDeleteDays = rollingDeleteDays;
    }

    /**
	 * @return the exchangerId
	 */
	public String getExchangerId() {
		return exchangerId;
	}

	/**
	 * @param exchangerId the exchangerId to set
	 */
	public void setExchangerId(String exchangerId) {
		this.exchangerId = exchangerId;
	}

	/**
	 * @return the companyId
	 */
	public String getCompanyId() {
		return companyId;
	}

	/**
	 * @param companyId the companyId to set
	 */
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}

	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * @return the companyWebserviceUrl
	 */
	public String getCompanyWebserviceUrl() {
		return companyWebserviceUrl;
	}

	/**
	 * @param companyWebserviceUrl the companyWebserviceUrl to set
	 */
	public void setCompanyWebserviceUrl(String companyWebserviceUrl) {
		this.companyWebserviceUrl = companyWebserviceUrl;
	}

	/**
	 * @return the customers
	 */
	public boolean getCustomers() {
		return customers;
	}

	/**
	 * @param customers the customers to set
	 */
	public void setCustomers(boolean customers) {
		this.customers = customers;
	}

	/**
	 * @return the products
	 */
	public boolean getProducts() {
		return products;
	}

	/**
	 * @param products the products to set
	 */
	public void setProducts(boolean products) {
		this.products = products;
	}

	/**
	 * @return the ordering
	 */
	public boolean getOrdering() {
		return ordering;
	}

	/**
	 * @param ordering the ordering to set
	 */
	public void setOrdering(boolean ordering) {
		this.ordering = ordering;
	}

	/**
	 * @return the areas
	 */
	public boolean getAreas() {
		return areas;
	}

	/**
	 * @param areas the areas to set
	 */
	public void setAreas(boolean areas) {
		this.areas = areas;
	}

	/**
	 * @return the loginRequired
	 */
	public boolean getLoginRequired() {
		return loginRequired;
	}

	/**
	 * @param loginRequired the loginRequired to set
	 */
	public void setLoginRequired(boolean loginRequired) {
		this.loginRequired = loginRequired;
	}

	/**
	 * @return the lockRequired
	 */
	public boolean getLockRequired() {
		return lockRequired;
	}

	/**
	 * @param lockRequired the lockRequired to set
	 */
	public void setLockRequired(boolean lockRequired) {
		this.lockRequired = lockRequired;
	}

	/**
	 * @return the rollingDeleteDays
	 */
	public int getRollingDeleteDays() {
		return rollingDeleteDays;
	}

	/**
	 * @param rollingDeleteDays the rollingDeleteDays to set
	 */
	public void setRollingDeleteDays(int rollingDeleteDays) {
		this.rollingDeleteDays = rollingDeleteDays;
	}

	@Override
	public int hashCode() {
		int hash = 0;
		// A null id hashes to 0, which matches equals treating two null ids as equal.
		hash += (exchangerId != null ? exchangerId.hashCode() : 0);
		return hash;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Exchanger)) {
			return false;
		}
		Exchanger other = (Exchanger) object;
		// Equal when both ids are null or both ids are equal strings. Every other field is
		// ignored.
		if ((this.exchangerId == null && other.exchangerId != null) || (this.exchangerId != null && !this.exchangerId.equals(other.exchangerId))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The prefix is fixed text and does not follow this class's package.
		return "com.syrorel.exchanger.main.Exchanger[ exchangerId=" + exchangerId + " ]";
	}
	/**
	 * @return the realTimeSynch
	 */
	public boolean isRealTimeSynch() {
		return realTimeSynch;
	}
	/**
	 * @param realTimeSynch the realTimeSynch to set
	 */
	public void setRealTimeSynch(boolean realTimeSynch) {
		this.realTimeSynch = realTimeSynch;
	}
	/**
	 * @return the acceptDecline
	 */
	public boolean isAcceptDecline() {
		return acceptDecline;
	}
	/**
	 * @param acceptDecline the acceptDecline to set
	 */
	public void setAcceptDecline(boolean acceptDecline) {
		this.acceptDecline = acceptDecline;
	}
	/**
	 * @return the companyImage
	 */
	public String getCompanyImage() {
		return companyImage;
	}
	/**
	 * @param companyImage the companyImage to set
	 */
	public void setCompanyImage(String companyImage) {
		this.companyImage = companyImage;
	}
	/**
	 * @return the messaging
	 */
	public boolean isMessaging() {
		return messaging;
	}

	/**
	 * @param messaging the messaging to set
	 */
	public void setMessaging(boolean messaging) {
		this.messaging = messaging;
	}

	/**
	 * @return the sygicNav
	 */
	public boolean isSygicNav() {
		return sygicNav;
	}

	/**
	 * @param sygicNav the sygicNav to set
	 */
	public void setSygicNav(boolean sygicNav) {
		this.sygicNav = sygicNav;
	}

	/**
	 * @return the highTaskVolume
	 */
	public boolean isHighTaskVolume() {
		return highTaskVolume;
	}

	/**
	 * @param highTaskVolume the highTaskVolume to set
	 */
	public void setHighTaskVolume(boolean highTaskVolume) {
		this.highTaskVolume = highTaskVolume;
	}

	/**
	 * @return the healthCheck
	 */
	public boolean isHealthCheck() {
		return healthCheck;
	}

	/**
	 * @param healthCheck the healthCheck to set
	 */
	public void setHealthCheck(boolean healthCheck) {
		this.healthCheck = healthCheck;
	}

	/**
	 * @return the gpsExtraInfo
	 */
	public boolean isGpsExtraInfo() {
		return gpsExtraInfo;
	}

	/**
	 * @param gpsExtraInfo the gpsExtraInfo to set
	 */
	public void setGpsExtraInfo(boolean gpsExtraInfo) {
		this.gpsExtraInfo = gpsExtraInfo;
	}

}
