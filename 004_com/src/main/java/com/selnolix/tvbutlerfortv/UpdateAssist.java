package com.selnolix.tvbutlerfortv;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app upgrade list: the installed apps' versions that go to the upgrade server, and the
 * server's answer, turned into the apk list the phone reads.
 */
public class UpdateAssist {
	private Context mContext;
	private AnalyticPacket mAnalyticPacket = new AnalyticPacket();
	private UpdateAppInfo mUpdateAppInfo = new UpdateAppInfo();

	public UpdateAssist(Context context) {
		mContext = context;
	}

	/**
	 * {@code <apps><app><package/><versionName/><versionCode/></app>...</apps>} of the installed apps.
	 */
	public String getLocalAppPackageXml() {
		StringBuffer xml = new StringBuffer("<?xml version='1.0' encoding='UTF-8' ?><apps>");
		for (PackageInfo pi : mContext.getPackageManager().getInstalledPackages(0)) {
			LocaleAppInfo app = new LocaleAppInfo();
			app.setLocalPackageName(pi.packageName);
			app.setLocalVersionName(pi.versionName);
			app.setLocalVersionCode(pi.versionCode);
			xml.append("<app><package>" + app.getLocalPackageName() + "</package><versionName>"
					+ app.getLocalVersionName() + "</versionName><versionCode>"
					+ app.getLocalVersionCode() + "</versionCode></app>");
		}
		return xml.append("</apps>").toString();
	}

	/**
	 * Reads the server's answer: {@code <succeed>}, {@code <total>}, {@code <serveraddr>} and one
	 * {@code <record>} per upgrade, holding the tags named as UpdateAppInfo.Record's fields.
	 */
	public void parseXML(String serverXml) {
		mUpdateAppInfo = new UpdateAppInfo();
		mUpdateAppInfo.setSucceed("true".equals(mAnalyticPacket.getXMLInfo("succeed", serverXml)));
		mUpdateAppInfo.setTotal(mAnalyticPacket.getXMLInfo("total", serverXml));
		mUpdateAppInfo.setServeraddr(mAnalyticPacket.getXMLInfo("serveraddr", serverXml));
		List<UpdateAppInfo.Record> records = new ArrayList<UpdateAppInfo.Record>();
		Matcher m = Pattern.compile("<record>(.*?)</record>", Pattern.DOTALL).matcher(serverXml);
		while (m.find()) {
			String r = m.group(1);
			UpdateAppInfo.Record record = new UpdateAppInfo.Record();
			record.setAppId(mAnalyticPacket.getXMLInfo("appid", r));
			record.setAppName(mAnalyticPacket.getXMLInfo("appname", r));
			record.setPackageName(mAnalyticPacket.getXMLInfo("pkgname", r));
			record.setTitlePic(mAnalyticPacket.getXMLInfo("picUrl", r));
			record.setVersionName(mAnalyticPacket.getXMLInfo("versionName", r));
			record.setVersionCode(mAnalyticPacket.getXMLInfo("versionCode", r));
			record.setDownloadurl(mAnalyticPacket.getXMLInfo("downloadurl", r));
			record.setFilesize(mAnalyticPacket.getXMLInfo("filesize", r));
			record.setUpgradetype(mAnalyticPacket.getXMLInfo("upgradetype", r));
			record.setUpdateDate(mAnalyticPacket.getXMLInfo("filedate", r));
			records.add(record);
		}
		mUpdateAppInfo.setRecords(records);
	}

	/**
	 * The upgrades as {@code <apkinfo><apk>...</apk></apkinfo>}, empty unless the server succeeded.
	 */
	public String getUpdateInfoXml() {
		StringBuffer xml = new StringBuffer("<apkinfo>");
		if (mUpdateAppInfo.getSucceed()) {
			for (UpdateAppInfo.Record r : mUpdateAppInfo.getRecords()) {
				xml.append("<apk><id>" + r.getAppId() + "</id><pkgName>" + r.getPackageName()
						+ "</pkgName><displayName>" + r.getAppName() + "</displayName><pkgSize>"
						+ r.getFilesize() + "</pkgSize><versionCode>" + r.getVersionCode()
						+ "</versionCode><versionName>" + r.getVersionName() + "</versionName><iconLink>"
						+ r.getTitlePic() + "</iconLink><downloadurl>" + r.getDownloadurl()
						+ "</downloadurl><upgradetype>" + r.getUpgradetype() + "</upgradetype><filedate>"
						+ r.getUpdateDate() + "</filedate></apk>");
			}
		}
		return xml.append("</apkinfo>").toString();
	}
}
