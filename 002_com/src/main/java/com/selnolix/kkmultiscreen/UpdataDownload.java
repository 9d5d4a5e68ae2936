/*
 * Downloads one APK named in the shared update info over HTTP into app-private storage and reports
 * its progress to the app's download handler. The static fields hold the shared state: setAppinfo
 * or the first getInstance call supplies appinfo, i picks which record to fetch, and isDown stays
 * true while a download runs. downLoad joins the server address with the record's path, fixes the
 * URL with normalizeURIBy, streams the body to a file named by transFormUrl, and sends progress
 * messages.
 */
package com.selnolix.kkmultiscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdataDownload{
	static private UpdataDownload instance = null;
	
	/**
	 * Set true on entry to downLoad and cleared in its finally block, so getIsDown reports whether
	 * a download is in progress.
	 */
	private static Boolean isDown = false;
	static UpdateAppInfo appinfo = new UpdateAppInfo();
	// index of the record to download
	static int i = 0;
	
	/**
	 * Assigns the static appinfo, so creating any instance replaces the info that every static
	 * method reads.
	 */
	public UpdataDownload(UpdateAppInfo appinfo) {
		this.appinfo = appinfo;
	}
	
	/**
	 * Only the first call builds the instance and stores its argument; later calls ignore their
	 * argument, so use setAppinfo to change the info afterwards.
	 */
	public synchronized static UpdataDownload getInstance(UpdateAppInfo appinfo){
		if(instance == null){
			instance = new UpdataDownload(appinfo);
		}
		return instance;
	}
	
	public static Boolean downLoad(Context mContext){
		FileOutputStream fos = null;
		InputStream is = null;
		HttpResponse mHttpResponse = null;

		try {
			isDown = true;
						
			Log.d("superskyupgrade","downloading apk = " + appinfo.getRecords().get(i).getDownloadurl());
			
			String mUrl = appinfo.getServeraddr() + "/" + appinfo.getRecords().get(i).getDownloadurl();
			
			// The local file name is the last path segment, taken before spaces are encoded, so
			// "srv/apps/a b.apk" gives the file "a b.apk".
			String url = transFormUrl(mUrl);
			Log.d("superskyupgrade", "1"+url);
			mUrl = mUrl.replaceAll(" ", "%20");
			// The file is created before the request is sent, so a failing status must delete it
			// again.
			fos = mContext.openFileOutput(url, Context.MODE_WORLD_READABLE);
			Log.d("superskyupgrade", "2 " + mUrl);
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpGet mHttpGet = new HttpGet();
			HttpParams params  = mHttpClient.getParams();
			// Connecting may take up to 5 seconds, and each read may wait up to 600 seconds.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 600000);
			mHttpGet.setURI(normalizeURIBy(mUrl));
			Log.d("superskyupgrade", "3");
			mHttpResponse = mHttpClient.execute(mHttpGet);
			String statusCode = String.valueOf(mHttpResponse.getStatusLine().getStatusCode());
			
			
			// Only 4xx and 5xx statuses count as failure; any other status has its body written to
			// the file.
			if(statusCode.startsWith("4") || statusCode.startsWith("5")){
				fos.close();
				fos = null;
				mContext.deleteFile(url);
				return false;
			}else{
				is = new BufferedInputStream(mHttpResponse.getEntity().getContent());
				// The length can be -1 when the server sends none; the mLength > 0 test below then
				// suppresses every progress message.
				Long mLength = mHttpResponse.getEntity().getContentLength();
				Long mDownLength = new Long(0); 
				byte[] mBuffer = new byte[10240];
				
				int len = 0;
				String str = "";
				for (;(len = is.read(mBuffer)) != -1;) {
					fos.write(mBuffer, 0, len);
					mDownLength += len;
					DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
					// Rounds the fraction to two decimals, for example 5120/20480 gives "0.25" and
					// arg1 25. Locale.US keeps '.' as the separator so Float.valueOf can parse it.
					String progress = String.valueOf(df.format((float)mDownLength/mLength));
					// notify only when the rounded progress changes
					if(mLength > 0 && !progress.equals(str)){
						Log.d("superskyupgrade", "progress = " + progress);
						Message msg = new Message();
						// what = 2 marks a progress message; the bundle carries the product name
						// under "appname".
						msg.what = 2;		
						msg.arg1 = (int) (Float.valueOf(progress) * 100);
					
						Bundle bundle = new Bundle();
						bundle.putString("appname", appinfo.getRecords().get(i).getProductname());
						msg.setData(bundle);
						
						Log.d("superskyupgrade", "msg.arg1 = " + msg.arg1);
						KKMutiScreenTvApp.mApp.mDownloadHandler.sendMessage(msg);
					}
					str = progress;
					
				}
				mHttpResponse = null;
				fos.flush();
				fos.close();
				fos = null;
				is.close();
				is = null;
				isDown = false;

				return true;
			}
		} catch (ClientProtocolException e) {	
			e.printStackTrace();
		}catch(IOException e){
			e.printStackTrace();	
		}finally{
			// Runs on every path, so the flag is always cleared; an IO or protocol error is
			// printed and the method falls through to return false.
			isDown = false;
			KKMutiScreenTvApp.closeQuietly(fos);
			KKMutiScreenTvApp.closeQuietly(is);
		}
		return false;
	}
	
	public static URI normalizeURIBy(String srcStr) throws UnsupportedEncodingException {
		URI uri = null;
		// percent-encode each character the URI parser rejects until it parses
		while (uri == null) {
			try {
				uri = new URI(srcStr);
			} catch (URISyntaxException e) {
				int index = e.getIndex();
				String enstr = URLEncoder.encode(String.valueOf(srcStr.charAt(index)));

				srcStr = srcStr.substring(0, index) + enstr + srcStr.substring(index + 1);
			}
		}
		return uri;
	}
	
	private static String transFormUrl(String url){
		// String.split drops trailing empty strings, so "a/b/" yields "b" instead of an empty
		// name.
		String[] str = url.split("/");
		return str[str.length-1];
	}
	
	public static Boolean getIsDown(){
		return isDown;
	}

	public static UpdateAppInfo getAppinfo() {
		return appinfo;
	}

	/**
	 * Replaces the shared info that downLoad reads, then logs the header fields and each record's
	 * fields, with record numbers starting at 1.
	 */
	public static void setAppinfo(UpdateAppInfo appinfo) {
		UpdataDownload.appinfo = appinfo;
		
		Log.d("superskyupgrade", "parse result!!!");
		Log.d("superskyupgrade",appinfo.getServeraddr());
		Log.d("superskyupgrade", appinfo.getTotal());
		Log.d("superskyupgrade", ""+appinfo.getSucceed());
		for(int i = 0; i < appinfo.getRecords().size(); i++){
			Log.d("superskyupgrade", "record = " + (i + 1));
			Log.d("superskyupgrade", ""+appinfo.getRecords().get(i).getApkname());
			Log.d("superskyupgrade", ""+appinfo.getRecords().get(i).getDownloadurl());
			Log.d("superskyupgrade", ""+appinfo.getRecords().get(i).getFilecontent());
			Log.d("superskyupgrade", ""+appinfo.getRecords().get(i).getFiledate());
			Log.d("superskyupgrade", ""+appinfo.getRecords().get(i).getFilesize());
			Log.d("superskyupgrade", ""+appinfo.getRecords().get(i).getProductid());
			Log.d("superskyupgrade", ""+appinfo.getRecords().get(i).getProductname());
			Log.d("superskyupgrade", ""+appinfo.getRecords().get(i).getVersionCode());
			Log.d("superskyupgrade", ""+appinfo.getRecords().get(i).getVersionName());
		}
	
	}
}
