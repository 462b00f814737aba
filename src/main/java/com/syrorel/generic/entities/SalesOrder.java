/*
 * A serializable sales order header whose identity is salesOrderId alone. The class holds values
 * only: total, discount and approval are set by callers, and nothing here derives them from the
 * items. Dates appear in mixed forms: dateAdded is a Date, while orderDate and approvalDate are
 * strings.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A customer's order; its items are SalesOrderItems, its total is the sum of their totals.
 */
public class SalesOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String salesOrderId;
	private String companyId;
	private String userId;
	private String customerId;
	private String customerName;
	private boolean approved;
	private String approvalDate;
	private String approvalSignature;
	/**
	 * BigDecimal keeps the total exact, unlike the float discount; nothing here recomputes it when
	 * items change.
	 */
	private BigDecimal total;
	private boolean deleted;
	/**
	 * A mutable Date; the getter and setter pass the same object, so changes made outside show up
	 * here.
	 */
	private Date dateAdded;
	private String addedBy;
	private String orderDate;
	private boolean selected;
	private String orderStatus;
	private String orderType;
	/**
	 * A float percentage, stored as given; no range check is made.
	 */
	private float discountPercentage;
	/**
	 * Kept separate from approved, so a discount can be approved or not independently of the order
	 * itself.
	 */
	private boolean discountApproved;
	/**
	 * The items are held as a single string here; this class does no parsing of them.
	 */
	private String orderItems;
	/**
	 * An optional task id, stored as given.
	 */
	private String linkedTaskId;

	public SalesOrder() {
	}

	public String getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(String salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public boolean getApproved() {
		return approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public String getApprovalDate() {
		return approvalDate;
	}

	public void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}

	public String getApprovalSignature() {
		return approvalSignature;
	}

	public void setApprovalSignature(String approvalSignature) {
		this.approvalSignature = approvalSignature;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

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

	public String getAddedBy() {
		return addedBy;
	}

	public void setAddedBy(String addedBy) {
		this.addedBy = addedBy;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public float getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(float discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public boolean isDiscountApproved() {
		return discountApproved;
	}

	public void setDiscountApproved(boolean discountApproved) {
		this.discountApproved = discountApproved;
	}

	public String getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(String orderItems) {
		this.orderItems = orderItems;
	}

	public String getLinkedTaskId() {
		return linkedTaskId;
	}

	public void setLinkedTaskId(String linkedTaskId) {
		this.linkedTaskId = linkedTaskId;
	}

	/**
	 * Hashes only salesOrderId, consistent with equals; a null id gives 0.
	 */
	@Override
	public int hashCode() {
		return salesOrderId != null ? salesOrderId.hashCode() : 0;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof SalesOrder)) {
			return false;
		}
		SalesOrder other = (SalesOrder) object;
		// Two orders whose ids are both null are equal, so keying unsaved orders in a map or set
		// merges them.
		return salesOrderId == null ? other.salesOrderId == null : salesOrderId.equals(other.salesOrderId);
	}
}
