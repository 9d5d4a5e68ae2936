package com.selnolix.tvbutlerfortv.tools;

import android.content.Context;
import android.content.Intent;

import com.selnolix.tvbutlerfortv.ServiceTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * File manager operations on the TV, and the download of the files the phone uploads.
 */
public class FileAssistant {

	/** Makes the folder at path with its parents; false when it exists or cannot be made. */
	public boolean create(String path) {
		return new File(path).mkdirs();
	}

	public boolean rename(File src, File dst) {
		return src.renameTo(dst);
	}

	/** Deletes the folder with all it holds. */
	public boolean delDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					delDir(file);
				} else {
					file.delete();
				}
			}
		}
		return dir.delete();
	}

	public boolean delFile(File file) {
		return file.delete();
	}

	/** Copies the folder srcDir, with all it holds, into destDir. */
	public boolean copyFilesTo(File srcDir, File destDir) throws IOException {
		File target = new File(destDir, srcDir.getName());
		if (!srcDir.isDirectory() || (!target.isDirectory() && !target.mkdirs())) {
			return false;
		}
		boolean ok = true;
		for (File file : srcDir.listFiles()) {
			ok &= file.isDirectory() ? copyFilesTo(file, target) : copySignalFilesTo(file, target);
		}
		return ok;
	}

	/** Copies the file srcFile into destDir. */
	public boolean copySignalFilesTo(File srcFile, File destDir) throws IOException {
		if (!srcFile.isFile() || (!destDir.isDirectory() && !destDir.mkdirs())) {
			return false;
		}
		InputStream in = new FileInputStream(srcFile);
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(destDir, srcFile.getName()));
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			if (out != null) {
				out.close();
			}
		}
		return true;
	}

	/**
	 * Fetches each load path (a URL) to desDir plus its save path, then tells the result, with
	 * isPaste (1 when the phone cut the files), by the broadcast DownLoadSuccess.
	 */
	public void downFile(List<String> loadPaths, List<String> savePaths, String desDir,
			Context context, int isPaste) {
		boolean isSuccess = loadPaths.size() == savePaths.size();
		for (int i = 0; isSuccess && i < loadPaths.size(); i++) {
			File target = new File(desDir, savePaths.get(i));
			target.getParentFile().mkdirs();
			isSuccess = ServiceTools.downLoadFile(loadPaths.get(i), target.getPath());
		}
		Intent intent = new Intent("com.selnolix.TvButlerForTv.DownLoadSuccess");
		intent.putExtra("isSuccess", isSuccess);
		intent.putExtra("isPaste", isPaste);
		context.sendBroadcast(intent);
	}
}
