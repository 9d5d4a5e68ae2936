/*
 * Holds the parsed result of an update query: a server address, a total, a success flag and a list
 * of records, one per APK. Each Record keeps every field as a string with a plain getter and
 * setter. The download code joins serveraddr and a record's downloadurl with "/" to form the fetch
 * address, and uses productname to label progress messages.
 */
package com.selnolix.kkmultiscreen;

import java.io.Serializable;
import java.util.List;

public class UpdateAppInfo implements Serializable{
	private static final long serialVersionUID = 7898347981698390222L;

	/**
	 * One downloadable APK entry; the download code picks one entry from the list by a static
	 * index.
	 */
	public static class Record {
		private String productid; // product id
		private String productname;
		private String apkname;
		private String versionName; // version name
		private String versionCode; // version code
		/**
		 * Used as a path relative to serveraddr; the download code prefixes serveraddr and "/" to
		 * it.
		 */
		private String downloadurl; // apk download url
		private String filesize; // file size
		private String filecontent;
		private String filedate; // file date

		public void setProductid(String productid) {
			this.productid = productid;
		}

		public String getProductid() {
			return productid;
		}

		public void setProductname(String productname) {
			this.productname = productname;
		}

		public String getProductname() {
			return productname;
		}
		
		public void setApkname(String apkname){
			this.apkname = apkname;
		}
		
		public String getApkname(){
			return apkname;
		}

		public void setVersionName(String versionName) {
			this.versionName = versionName;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionCode(String versionCode) {
			this.versionCode = versionCode;
		}

		public String getVersionCode() {
			return versionCode;
		}

		public void setDownloadurl(String downloadurl) {
			this.downloadurl = downloadurl;
		}

		public String getDownloadurl() {
			return downloadurl;
		}

		public void setFilesize(String filesize) {
			this.filesize = filesize;
		}

		public String getFilesize() {
			return filesize;
		}

		public void setFilecontent(String filecontent) {
			this.filecontent = filecontent;
		}

		public String getFilecontent() {
			return filecontent;
		}

		public void setFiledate(String filedate) {
			this.filedate = filedate;
		}

		public String getFiledate() {
			return filedate;
		}
	}

	public List<Record> getRecords() {
		return records;
	}

	public void setRecords(List<Record> records) {
		this.records = records;
	}

	/**
	 * Both this public field and setRecords store the given list itself, not a copy.
	 */
	public List<Record> records;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * Kept as a string and only logged as-is by the download code.
	 */
	private String total;

	private boolean succeed;

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public boolean getSucceed() {
		return succeed;
	}

	/**
	 * Base address that the download code puts in front of each record's downloadurl.
	 */
	private String serveraddr;

	public void setServeraddr(String serveraddr) {
		this.serveraddr = serveraddr;
	}

	public String getServeraddr() {
		return serveraddr;
	}

}
