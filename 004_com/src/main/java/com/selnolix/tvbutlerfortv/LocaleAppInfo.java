/*
 * Plain holder for a package name, version name and version code, with one getter and setter each.
 * The fields start as null, null and 0, and the setters store values unchecked.
 */
package com.selnolix.tvbutlerfortv;

public class LocaleAppInfo {
	private String mLocalPackageName;
	private String mLocalVersionName;
	private int mLocalVersionCode;

	public String getLocalPackageName() {
		return mLocalPackageName;
	}

	public void setLocalPackageName(String packageName) {
		mLocalPackageName = packageName;
	}

	public String getLocalVersionName() {
		return mLocalVersionName;
	}

	public void setLocalVersionName(String versionName) {
		mLocalVersionName = versionName;
	}

	public int getLocalVersionCode() {
		return mLocalVersionCode;
	}

	public void setLocalVersionCode(int versionCode) {
		mLocalVersionCode = versionCode;
	}
}
