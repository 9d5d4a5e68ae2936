/*
 * Static helpers that stage files from the app's assets into a directory. They create the
 * directory or an empty target file, copy a binary asset byte for byte, and copy a text asset line
 * by line. copyFlagToBin first calls creatTvliverServer on the directory, then overwrites the
 * target with the asset of the same name. Errors are printed rather than thrown, and streams are
 * also closed quietly in finally blocks.
 */
package com.selnolix.InitApp;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

public class CreatTvliverServer {
	private final static String TAG = "CreatTvliverServer";

	/**
	 * Only one step happens per call: if the directory is missing it is made and nothing else
	 * happens; only when it already exists is creatTvFile called. So a first call makes the
	 * directory and a second call makes the file.
	 */
	public static void creatTvliverServer(File binJava, String targFileName) {

		try {
			if (!binJava.exists() || !binJava.isDirectory()) {
				binJava.mkdir();
			} else {
				Log.i("Directory bin ", "is created already-----------");
				creatTvFile(binJava, targFileName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public static void creatTvFile(File binJava, String targFileName) {


		File file = new File(binJava, targFileName);
		// The file is created when it is missing, not a regular file or empty; createNewFile
		// returns false without an error if the path already exists.
		if (!file.exists() || !file.isFile() || file.length() == 0) {
			try {
				file.createNewFile();
				System.out.println("file tvliveserver create success-----1");
			} catch (IOException e) {
				System.out.println("Fail-----");
				e.printStackTrace();
			}
		}
	}


	public static void copyTvliverserverToBin(File binJava,
			String sourFileName, String targFileName, Context context) {

		InputStream inputSteam = null;
		OutputStream outputFile = null;
		try {
			AssetManager assetManager = context.getAssets();
			inputSteam = assetManager.open(sourFileName);

			Log.i(TAG, "sourFileName======" + sourFileName);
			outputFile = new FileOutputStream(new File(binJava,
					targFileName));
			int ReadCount = 0;

			// A 100 KB buffer; read returns -1 at the end of the asset, and each chunk writes only
			// the ReadCount bytes it filled.
			byte[] buf = new byte[1024 * 100];
			while ((ReadCount = inputSteam.read(buf)) != -1) {
				outputFile.write(buf, 0, ReadCount);
				System.out.println(ReadCount);
			}
			// These explicit closes cover the success path; the closeQuietly calls in finally also
			// close the streams when an IOException cuts the copy short.
			outputFile.flush();
			outputFile.close();
			inputSteam.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			KKMutiScreenTvApp.closeQuietly(outputFile);
			KKMutiScreenTvApp.closeQuietly(inputSteam);
		}
	}


	public static void copyFlagToBin(File binJava, String targFileName,
			Context context) {
		creatTvliverServer(binJava, targFileName);
		BufferedReader bf = null;
		OutputStreamWriter out = null;
		try {
			AssetManager assetManager = context.getAssets();
			bf = new BufferedReader(new InputStreamReader(
					assetManager.open(targFileName)));


			out = new OutputStreamWriter(
					new FileOutputStream(new File(binJava, targFileName)));


			BufferedWriter bw = new BufferedWriter(out);


			String line;
			// readLine strips line endings and newLine writes the platform separator, so every
			// line, the last included, ends with that separator in the copy.
			while ((line = bf.readLine()) != null) {
				bw.write(line);
				bw.newLine();
				bw.flush();
			}


			// bw is flushed after every line, so closing only the underlying writer out in finally
			// loses no buffered text.
			bf.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			KKMutiScreenTvApp.closeQuietly(out);
			KKMutiScreenTvApp.closeQuietly(bf);
		}
	}

}
