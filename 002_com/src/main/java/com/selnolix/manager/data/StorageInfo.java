/*
 * Pairs a storage device's total and available size; the constructor takes total first.
 */
package com.selnolix.manager.data;

/**
 * 存储设备信息
 */
public class StorageInfo {

	public long availSize;
	public long totalSize;
	
	public StorageInfo(long total, long avail) {
		
		this.availSize = avail;
		this.totalSize = total;
	}
}
