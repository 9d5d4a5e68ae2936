package com.selnolix.utility;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.selnolix.kkmultiscreen.NetAssist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files the utility replies point the phone at: they are written under the utility folder and
 * fetched from the TV's HTTP server (port 8086, rooted at "/") by their absolute path.
 */
class FileOpts {
	static final String UTILITY_FOLDER = "/tmp/multiscreen/utility/";

	static boolean createFileFolder(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	static boolean createEmptyFile(String path) {
		File file = new File(path);
		try {
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	static String getHttpUrl() {
		return "http://" + NetAssist.getLocalIpAddress() + ":8086";
	}

	/**
	 * Saves the icon as &lt;name&gt;.png in the utility folder and gives its URL; "" when it cannot be
	 * written.
	 */
	static String getIconPath(Drawable icon, String name) {
		if (icon == null || name == null) {
			return "";
		}
		int w = Math.max(icon.getIntrinsicWidth(), 1);
		int h = Math.max(icon.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, w, h);
		icon.draw(new Canvas(bitmap));
		File file = new File(UTILITY_FOLDER, name.replace('/', '_') + ".png");
		createFileFolder(UTILITY_FOLDER);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return getHttpUrl() + file.getAbsolutePath();
	}
}
