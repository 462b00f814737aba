package com.syrorel.generic.entities;

import java.io.Serializable;

/**
 * A local change waiting for the synch: a table name, the record's key, and whether the record is new on the server.
 */
public class SynchQueue implements Serializable {
	/**
	 * Serialized instances only read back while this ID stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private String tableName;
	private String primaryKey;
	/**
	 * With no equals or hashCode override, two entries for the same table and key remain distinct
	 * objects in any collection.
	 */
	private boolean newRecord;

	public SynchQueue() {
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public boolean isNewRecord() {
		return newRecord;
	}

	public void setNewRecord(boolean newRecord) {
		this.newRecord = newRecord;
	}
}
