/*
 * A serializable order line that links an order, a product and a customer area, with the quantity
 * and line total set by callers. Identity is salesOrderItemId alone, through equals and hashCode.
 */
package com.syrorel.generic.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A product placed on an order in one customer area; productPrice is the price for the order's type.
 */
public class SalesOrderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String salesOrderItemId;
	private String salesOrderId;
	private String productId;
	private String productName;
	/**
	 * The price is text; converting it for arithmetic is left to callers.
	 */
	private String productPrice;
	private int quantity;
	/**
	 * Not computed from quantity and price here; it holds whatever the caller sets.
	 */
	private BigDecimal total;
	private String area;
	private String customerAreaId;
	private boolean deleted;
	/**
	 * A mutable Date shared with the caller through the getter and setter.
	 */
	private Date dateAdded;
	private boolean confirmed;

	public SalesOrderItem() {
	}

	public String getSalesOrderItemId() {
		return salesOrderItemId;
	}

	public void setSalesOrderItemId(String salesOrderItemId) {
		this.salesOrderItemId = salesOrderItemId;
	}

	public String getSalesOrderId() {
		return salesOrderId;
	}

	public void setSalesOrderId(String salesOrderId) {
		this.salesOrderId = salesOrderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getCustomerAreaId() {
		return customerAreaId;
	}

	public void setCustomerAreaId(String customerAreaId) {
		this.customerAreaId = customerAreaId;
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

	public boolean getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(boolean confirmed) {
		this.confirmed = confirmed;
	}

	/**
	 * Hashes only salesOrderItemId, consistent with equals; a null id gives 0.
	 */
	@Override
	public int hashCode() {
		return salesOrderItemId != null ? salesOrderItemId.hashCode() : 0;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof SalesOrderItem)) {
			return false;
		}
		SalesOrderItem other = (SalesOrderItem) object;
		// Two items whose ids are both null compare equal.
		return salesOrderItemId == null ? other.salesOrderItemId == null : salesOrderItemId.equals(other.salesOrderItemId);
	}
}
