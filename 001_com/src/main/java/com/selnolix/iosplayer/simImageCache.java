/*
 * Trims the directory SAVE_PAHT by deleting its least recently modified file, repeating until a
 * limit is met. One limit is at most 150 files; the other is usable space of at least both the
 * requested size and 100 MiB.
 */
package com.selnolix.iosplayer;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.File;

public class simImageCache
{
	private static final String TAG = "simImageCache";
	private final int MAX_CACHE_FILE_NUM = 150;
	private String SAVE_PAHT;

	@SuppressLint("NewApi")
	private boolean checkUseableSize(long filesize)
	{
		File fpathhandle = new File(SAVE_PAHT);

		File[] flist = fpathhandle.listFiles();
		// Fails if a delete fails or if fewer than two files remain, because compareModifyTime
		// then returns null.
		while (fpathhandle.getUsableSpace() < filesize || fpathhandle.getUsableSpace() < 100 * 1024 * 1024)
		{
			File delFile = compareModifyTime(flist);
			if (delFile != null)
			{

				if (delFile.delete() == false)
				{
					return false;
				}
				flist = fpathhandle.listFiles();

			} else
			{
				return false;
			}
		}

		return true;
	}

	private void cleanCache()
	{
		File fpathhandle = new File(SAVE_PAHT);
		File[] flist;
		flist = fpathhandle.listFiles();
		// Deletes one file per pass until at most 150 remain.
		while (flist.length > MAX_CACHE_FILE_NUM)
		{
			File delFile = compareModifyTime(flist);
			delFile.delete();
			flist = fpathhandle.listFiles();
		}
	}

	/**
	 * Returns null for zero or one file. Among files with equal times, the earlier array entry is
	 * kept.
	 */
	private File compareModifyTime(File[] flist)
	{
		File delFile = null;
		if (flist.length > 1)
		{
			delFile = flist[0];
			for (int i = 0; i < flist.length; i++)
			{

				if (delFile.lastModified() > flist[i].lastModified())
				{
					delFile = flist[i];
				}
			}
			Log.d(TAG, "deleteFile: " + delFile.getName());
		}

		return delFile;
	}

}
