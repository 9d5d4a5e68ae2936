package com.selnolix.mediaSharePlayer.net;

import android.util.Log;

import com.selnolix.mediaSharePlayer.common.SimpleThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into mFilePath on its own thread. initWork() connects, sets mTotalLen
 * (Content-Length, -1 when unknown) and opens mFilePath + ".mstmp"; a subclass may stop there with
 * abortDown() or quit(). When the connection fails mTotalLen stays 0 and the thread ends after
 * initWork(). The file is renamed to mFilePath when complete, then onSuccess() runs.
 */
public class HttpDownload extends SimpleThread {
	private static final String TAG = "HttpDownload";
	private static final int TIMEOUT = 15 * 1000;

	protected String mUrl;
	protected String mFilePath;
	protected long mTotalLen;
	private long mDownLen;
	private int mProgress;
	private boolean mDone;
	private HttpURLConnection mConn;
	private InputStream mIn;
	private FileOutputStream mOut;
	private byte[] mBuffer = new byte[8192];

	public void down(String url, String filePath) {
		mUrl = url;
		mFilePath = filePath;
		start();
	}

	public void abortDown() {
		quit();
	}

	@Override
	protected void initWork() {
		try {
			mConn = (HttpURLConnection) new URL(mUrl).openConnection();
			mConn.setConnectTimeout(TIMEOUT);
			mConn.setReadTimeout(TIMEOUT);
			mTotalLen = mConn.getContentLength();
			mIn = mConn.getInputStream();
			mOut = new FileOutputStream(mFilePath + ".mstmp");
		} catch (IOException e) {
			Log.d(TAG, "connect: " + mUrl + " " + e);
			mTotalLen = 0;
			quit();
		}
	}

	@Override
	protected void work() {
		try {
			int n = mIn.read(mBuffer);
			if (n < 0) {
				mOut.close();
				mDone = new File(mFilePath + ".mstmp").renameTo(new File(mFilePath));
				quit();
				if (mDone)
					onSuccess();
				else
					onError("rename failed");
				return;
			}
			mOut.write(mBuffer, 0, n);
			mDownLen += n;
			if (mTotalLen > 0 && (int) (mDownLen * 100 / mTotalLen) != mProgress) {
				mProgress = (int) (mDownLen * 100 / mTotalLen);
				onProgress(mProgress);
			}
		} catch (IOException e) {
			onError(e.toString());
			quit();
		}
	}

	@Override
	protected void uninitWork() {
		try {
			if (mOut != null)
				mOut.close();
			if (mIn != null)
				mIn.close();
		} catch (IOException e) {
		}
		if (mConn != null)
			mConn.disconnect();
		if (!mDone)
			new File(mFilePath + ".mstmp").delete();
	}

	protected void onProgress(int nProgress) {
	}

	protected void onError(String error) {
		Log.d(TAG, "onError: " + mUrl + " " + error);
	}

	protected void onSuccess() {
		Log.d(TAG, "onSuccess: " + mFilePath);
	}
}
