/*
 * A serializable data holder for one customer, filled through setters and read through getters,
 * with no logic beyond identity. Equality and hashing use only customerId, so two objects with the
 * same id count as the same customer whatever their other fields hold.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;

/**
 * A customer of the company, with its address, contacts and position; a null latitude or longitude means no position.
 */
public class Customer implements Serializable {
	/**
	 * Java serialization rejects a stream whose serialVersionUID differs, so changing this value
	 * breaks reading objects serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String customerId;
	private String name;
	private String firstname;
	private String lastname;
	/**
	 * Boxed Double rather than double, so an unset position stays distinguishable from 0.
	 */
	private Double latitude;
	private Double longitude;
	private String address1;
	private String address2;
	private String address3;
	private String postalCode;
	private String tel1;
	private String tel2;
	private String fax1;
	private String fax2;
	private String email1;
	private String email2;
	private String customerCode;
	private String customerRegNumber;
	private String customerVatNumber;
	private String contact1Name;
	private String contact1Tel;
	private String contact1Email;
	private String contact2Name;
	private String contact2Tel;
	private String contact2Email;
	private String parentCustomerId;
	private String siteCode;
	/**
	 * Kept as text; this class does no date parsing or checking.
	 */
	private String dateOfRegistration;
	private String doctor;
	private String hpcsaNo;
	/**
	 * The script and delivery counts default to 0 when they are never set.
	 */
	private int activeScripts;
	private int homeDeliveries;
	private int pendingScripts;
	private int practiceDeliveries;
	private int scriptsReceived;
	private int stoppedScripts;

	/**
	 * Leaves every field null, 0 or false; callers populate the object through the setters.
	 */
	public Customer() {
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getTel1() {
		return tel1;
	}

	public void setTel1(String tel1) {
		this.tel1 = tel1;
	}

	public String getTel2() {
		return tel2;
	}

	public void setTel2(String tel2) {
		this.tel2 = tel2;
	}

	public String getFax1() {
		return fax1;
	}

	public void setFax1(String fax1) {
		this.fax1 = fax1;
	}

	public String getFax2() {
		return fax2;
	}

	public void setFax2(String fax2) {
		this.fax2 = fax2;
	}

	public String getEmail1() {
		return email1;
	}

	public void setEmail1(String email1) {
		this.email1 = email1;
	}

	public String getEmail2() {
		return email2;
	}

	public void setEmail2(String email2) {
		this.email2 = email2;
	}

	public String getCustomerCode() {
		return customerCode;
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public String getCustomerRegNumber() {
		return customerRegNumber;
	}

	public void setCustomerRegNumber(String customerRegNumber) {
		this.customerRegNumber = customerRegNumber;
	}

	public String getCustomerVatNumber() {
		return customerVatNumber;
	}

	public void setCustomerVatNumber(String customerVatNumber) {
		this.customerVatNumber = customerVatNumber;
	}

	public String getContact1Name() {
		return contact1Name;
	}

	public void setContact1Name(String contact1Name) {
		this.contact1Name = contact1Name;
	}

	public String getContact1Tel() {
		return contact1Tel;
	}

	public void setContact1Tel(String contact1Tel) {
		this.contact1Tel = contact1Tel;
	}

	public String getContact1Email() {
		return contact1Email;
	}

	public void setContact1Email(String contact1Email) {
		this.contact1Email = contact1Email;
	}

	public String getContact2Name() {
		return contact2Name;
	}

	public void setContact2Name(String contact2Name) {
		this.contact2Name = contact2Name;
	}

	public String getContact2Tel() {
		return contact2Tel;
	}

	public void setContact2Tel(String contact2Tel) {
		this.contact2Tel = contact2Tel;
	}

	public String getContact2Email() {
		return contact2Email;
	}

	public void setContact2Email(String contact2Email) {
		this.contact2Email = contact2Email;
	}

	public String getParentCustomerId() {
		return parentCustomerId;
	}

	public void setParentCustomerId(String parentCustomerId) {
		this.parentCustomerId = parentCustomerId;
	}

	public String getSiteCode() {
		return siteCode;
	}

	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}

	public String getDateOfRegistration() {
		return dateOfRegistration;
	}

	public void setDateOfRegistration(String dateOfRegistration) {
		this.dateOfRegistration = dateOfRegistration;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public String getHpcsaNo() {
		return hpcsaNo;
	}

	public void setHpcsaNo(String hpcsaNo) {
		this.hpcsaNo = hpcsaNo;
	}

	public int getActiveScripts() {
		return activeScripts;
	}

	public void setActiveScripts(int activeScripts) {
		this.activeScripts = activeScripts;
	}

	public int getHomeDeliveries() {
		return homeDeliveries;
	}

	public void setHomeDeliveries(int homeDeliveries) {
		this.homeDeliveries = homeDeliveries;
	}

	public int getPendingScripts() {
		return pendingScripts;
	}

	public void setPendingScripts(int pendingScripts) {
		this.pendingScripts = pendingScripts;
	}

	public int getPracticeDeliveries() {
		return practiceDeliveries;
	}

	public void setPracticeDeliveries(int practiceDeliveries) {
		this.practiceDeliveries = practiceDeliveries;
	}

	public int getScriptsReceived() {
		return scriptsReceived;
	}

	public void setScriptsReceived(int scriptsReceived) {
		this.scriptsReceived = scriptsReceived;
	}

	public int getStoppedScripts() {
		return stoppedScripts;
	}

	public void setStoppedScripts(int stoppedScripts) {
		this.stoppedScripts = stoppedScripts;
	}

	/**
	 * Uses the same single field as equals, which keeps the two consistent; a null id hashes to 0.
	 */
	@Override
	public int hashCode() {
		return customerId != null ? customerId.hashCode() : 0;
	}

	@Override
	public boolean equals(Object object) {
		// A null argument fails instanceof and returns false; a subclass instance can compare
		// equal.
		if (!(object instanceof Customer)) {
			return false;
		}
		Customer other = (Customer) object;
		// Two customers whose ids are both null compare equal, so a HashSet keeps only one of
		// them.
		return customerId == null ? other.customerId == null : customerId.equals(other.customerId);
	}
}
