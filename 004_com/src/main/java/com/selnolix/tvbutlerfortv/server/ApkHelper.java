package com.selnolix.tvbutlerfortv.server;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Icons and details of APK files for the lists the phone fetches from the files folder.
 */
public class ApkHelper {

	public static Bitmap convertDrawable2BitmapByCanvas(Drawable drawable) {
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Saves the bitmap as PNG under fileName in the files folder, readable by the file server.
	 */
	public void saveMyBitmap(String fileName, Bitmap bitmap, Context context) throws IOException {
		FileOutputStream out = context.openFileOutput(fileName, Context.MODE_WORLD_READABLE);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Label, saved icon path and install state (1 installed, 0 not) of the APK file at apkPath. The
	 * map is empty when the file is no APK.
	 */
	public Map<String, Object> showUninstallAPKInfo(String apkPath, Context context) {
		Map<String, Object> map = new HashMap<String, Object>();
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.applicationInfo == null) {
			return map;
		}
		ApplicationInfo app = info.applicationInfo;
		app.sourceDir = apkPath;
		app.publicSourceDir = apkPath;
		map.put("apk_label", pm.getApplicationLabel(app).toString());
		String iconName = info.packageName + ".png";
		try {
			saveMyBitmap(iconName, convertDrawable2BitmapByCanvas(pm.getApplicationIcon(app)), context);
			map.put("apk_icon", context.getFilesDir() + "/" + iconName);
		} catch (IOException e) {
			map.put("apk_icon", "");
		}
		try {
			pm.getPackageInfo(info.packageName, 0);
			map.put("apk_install", 1);
		} catch (PackageManager.NameNotFoundException e) {
			map.put("apk_install", 0);
		}
		return map;
	}
}
