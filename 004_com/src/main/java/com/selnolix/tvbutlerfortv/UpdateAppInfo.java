/*
 * Serializable holder for an app-update query result: a total, a success flag, a server address
 * and a list of Record entries. Each Record describes one app with string fields: id, name,
 * package, picture URL, version name and code, download URL, size, upgrade type and date. The
 * classes only store and return values and do no checks or conversion.
 */
package com.selnolix.tvbutlerfortv;

import java.io.Serializable;
import java.util.List;

public class UpdateAppInfo implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps older serialized forms readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 7898347981698390222L;

	/**
	 * Held as a String, so callers must parse it if they need a number.
	 */
	private String total;
	private boolean succeed;
	private String serveraddr;
	/**
	 * Public as well as reachable through the getter and setter; it is null until set.
	 */
	public List<Record> records;
	
	public List<Record> getRecords() {
		return records;
	}

	public void setRecords(List<Record> records) {
		this.records = records;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setSucceed(boolean mSucceed) {
		succeed = mSucceed;
	}

	public boolean getSucceed() {
		return succeed;
	}

	public void setServeraddr(String mServeraddr) {
		serveraddr = mServeraddr;
	}

	public String getServeraddr() {
		return serveraddr;
	}

	/**
	 * It declares no serialVersionUID, so Java serialization derives one from the class shape.
	 * Accessor names differ from some field names: setTitlePic writes picUrl and setUpdateDate
	 * writes filedate.
	 */
	public static class Record implements Serializable {
		/**
		 * 应用ID
		 */
		private String appid;
		/**
		 * 应用名称
		 */
		private String appname;
		/**
		 * 应用包名
		 */
		private String pkgname;
		/**
		 * 图片链接
		 */
		private String picUrl;
		/**
		 * 应用版本名称
		 */
		private String versionName;
		/**
		 * 应用版本码
		 */
		private String versionCode;
		/**
		 * 应用下载链接
		 */
		private String downloadurl;
		/**
		 * 应用文件大小
		 */
		private String filesize;
		/**
		 * 升级类型
		 */
		private String upgradetype;
		/**
		 * 时间
		 */
		private String filedate;

		public void setAppId(String mAppId) {
			appid = mAppId;
		}

		public String getAppId() {
			return appid;
		}

		public void setAppName(String mAppName) {
			appname = mAppName;
		}

		public String getAppName() {
			return appname;
		}
		

		public void setPackageName(String mPackageName) {
			pkgname = mPackageName;
		}

		public String getPackageName() {
			return pkgname;
		}

		public void setTitlePic(String mTitlePic) {
			picUrl = mTitlePic;
		}

		public String getTitlePic() {
			return picUrl;
		}

		public void setVersionName(String mVersionName) {
			versionName = mVersionName;
		}

		public String getVersionName() {
			return versionName;
		}

		public void setVersionCode(String mVersionCode) {
			versionCode = mVersionCode;
		}

		public String getVersionCode() {
			return versionCode;
		}
		
		public void setDownloadurl(String mDownloadurl) {
			downloadurl = mDownloadurl;
		}
		
		public String getDownloadurl() {
			return downloadurl;
		}
		
		public void setFilesize(String mFilesize){
			filesize = mFilesize;
		}
		
		public String getFilesize(){
			return filesize;
		}
		
		public void setUpgradetype(String mUpgradetype) {
			upgradetype = mUpgradetype;
		}

		public String getUpgradetype() {
			return upgradetype;
		}

		public void setUpdateDate(String mUpdateDate) {
			filedate = mUpdateDate;
		}

		public String getUpdateDate() {
			return filedate;
		}
		
	}
}
