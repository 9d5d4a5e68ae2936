/*
 * Service that copies multiScreenPlayer.apk from the app's assets into its private files directory
 * and starts the system package installer on the copy. installApk first calls creatApkFolder,
 * which makes the APK folder beside the files directory and then calls creatApkFile, and it
 * truncates the file there. It then writes the asset through openFileOutput, so the installer is
 * pointed at getFilesDir rather than the APK folder. The static paths are built when the class
 * loads, so KKMutiScreenTvApp.mApp must already be set.
 */
package valnoVio.analysis;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;
import com.selnolix.kkmultiscreen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class PackMediaApkToService extends Service{
	private final static String TAG = "PackMediaApkToService ";
	static String apkStr = KKMutiScreenTvApp.mApp.getFilesDir().getParent() + "/APK/";
	private static final File apkFolder;
	
	private static String targApkName = "multiScreenPlayer.apk";
	private static String targFilePath = apkStr+targApkName;
	
	static {
		apkFolder = new File(apkStr);
	}
	
	
	// Returns false when the package is found in a non-null list, true when it is not
	public boolean isInstall(String PackageName){
		PackageManager pckManager = this.getPackageManager();
		List<PackageInfo> packageInfo = pckManager.getInstalledPackages(0);
		if(packageInfo != null){
			Log.v(TAG, "list size " + packageInfo.size());
		for(PackageInfo pInfo : packageInfo){
			Log.v(TAG, "list size " + pInfo.packageName);
			if(pInfo.packageName.equalsIgnoreCase(PackageName)){
				return false;
			}
		}
		return true;
		}
		return false;
	}
	
	public static void creatApkFolder(){
		try {
			// File.mkdir creates only the last path element, so this depends on the parent of
			// getFilesDir existing.
			if(apkFolder.exists()&&apkFolder.isDirectory()){
				creatApkFile();
			}else{
				apkFolder.mkdir();
				creatApkFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void creatApkFile(){
		File apkFile = new File(apkFolder, targApkName);
		// createNewFile does nothing to an existing file, so an empty file found here stays empty.
		if (!apkFile.exists() || !apkFile.isFile() || apkFile.length() == 0) {
			try {
				apkFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public boolean installApk() {
		try {
			Toast.makeText(getApplicationContext(), R.string.install_reminder, Toast.LENGTH_LONG).show();
			InputStream is = getBaseContext().getAssets().open(targApkName);
			creatApkFolder();
			
			new FileOutputStream(targFilePath).close();
			// World-readable so the installer, running as another app, can open the copy through
			// the file Uri.
			OutputStream fos1 = openFileOutput(targApkName,
			          Context.MODE_WORLD_READABLE);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			while ((byteread = is.read(buffer)) != -1) {
				fos1.write(buffer, 0, byteread);
			}

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			Uri apkpath = Uri.fromFile(new File(getFilesDir()+"/"+targApkName));
			Log.v(TAG, "apkpath " + apkpath.toString());
			intent.setDataAndType(apkpath, "application/vnd.android.package-archive");
			// The streams are closed after the install activity is started; an IOException from
			// the asset or the file returns false instead.
			KKMutiScreenTvApp.startActivity(getBaseContext(),intent);
			fos1.close();
			is.close();
			return true;
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.v(TAG, "install service apk catch IOException ");
			return false;
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
