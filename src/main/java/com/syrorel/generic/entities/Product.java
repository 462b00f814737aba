/*
 * A serializable product record whose identity is productId alone. It holds the picture in two
 * forms: the stored bytes, which are serialized, and a transient Bitmap that is lost on
 * serialization and has to be rebuilt from the bytes by whoever displays it.
 */
package com.syrorel.generic.entities;

import android.graphics.Bitmap;
import java.io.Serializable;

/**
 * A product that can be ordered, with its three prices (straight, 24 and 36 months); image holds the stored picture bytes, img the picture decoded for display.
 */
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	private String productId;
	private String companyId;
	private String name;
	private String code;
	private String description;
	/**
	 * Prices are float, so amounts such as 0.1 are stored only approximately.
	 */
	private float unitPrice;
	private float unitPrice24;
	private float unitPrice36;
	private String serviceFrequency;
	/**
	 * getImage and setImage hand over the same array, so changing it outside changes the product.
	 */
	private byte[] image;
	/**
	 * Transient: after deserialization this is null even when image holds data.
	 */
	private transient Bitmap img;
	private boolean deleted;
	private String productSubCategory;
	private String productCategory;
	private String productType;
	/**
	 * The selected flag is separate from the identity fields and is not part of equals.
	 */
	private boolean selected;

	public Product() {
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(float unitPrice) {
		this.unitPrice = unitPrice;
	}

	public float getUnitPrice24() {
		return unitPrice24;
	}

	public void setUnitPrice24(float unitPrice24) {
		this.unitPrice24 = unitPrice24;
	}

	public float getUnitPrice36() {
		return unitPrice36;
	}

	public void setUnitPrice36(float unitPrice36) {
		this.unitPrice36 = unitPrice36;
	}

	public String getServiceFrequency() {
		return serviceFrequency;
	}

	public void setServiceFrequency(String serviceFrequency) {
		this.serviceFrequency = serviceFrequency;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getProductSubCategory() {
		return productSubCategory;
	}

	public void setProductSubCategory(String productSubCategory) {
		this.productSubCategory = productSubCategory;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Hashes only productId, matching equals; a null id gives 0.
	 */
	@Override
	public int hashCode() {
		return productId != null ? productId.hashCode() : 0;
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof Product)) {
			return false;
		}
		Product other = (Product) object;
		// Two products whose ids are both null compare equal, so only one of them survives in a
		// set.
		return productId == null ? other.productId == null : productId.equals(other.productId);
	}
}
