/*
 * Gathers device and package data for a remote client, writes it out as small XML documents, and
 * downloads files over HTTP. Most methods are static and share class-level state. mContext is set
 * by the constructor and used for exception reports. isCancel can be raised by setIsCancel to stop
 * downLoad. appMap is filled by getTotalApkNum and read by lanuchApp, and the two path lists are
 * filled by getUploadFileXML and emptied by clearList. Package listings are built as XML strings,
 * copied into world-readable files in the app's files directory, and the path of that file is
 * returned.
 */
package com.selnolix.tvbutlerfortv;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.selnolix.android.storage.KKStorageManager;
import com.selnolix.tvbutlerfortv.packet.PacketAssistance;
import com.selnolix.tvbutlerfortv.server.ApkHelper;
import com.tencent.stat.StatService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServiceTools {

    /**
     * Total and received byte counts of the most recent downLoadFile call; downLoad keeps its own
     * local counters instead.
     */
    private static Long mContentLength;
    private static Long mDownLoadLength;
    /**
     * Shared helper used by getApkInfo; getUnInstallInfo and getTotalApkNum create their own local
     * ApkHelper.
     */
    private static ApkHelper mApkHelper = new ApkHelper();
    /**
     * Set by each constructor call, so the last instance created wins. Static methods pass it to
     * StatService.reportException and mInitReceiver registers with it, so it stays null until some
     * instance has been constructed.
     */
    static Context mContext;
    private List<String> mRootList;
    /**
     * Cancellation flag for downLoad: cleared when a download starts, checked after each buffer
     * read, and reset to false once a cancel has been honoured.
     */
    private static Boolean isCancel = false;

    public ServiceTools(Context mContext) {
        ServiceTools.mContext = mContext;
    }

    public static Boolean getIsCancel() {
        return isCancel;
    }

    /**
     * Setting true while downLoad is copying stops it before the next buffer is written, and
     * downLoad then returns 1.
     */
    public static void setIsCancel(Boolean isCancel) {
        ServiceTools.isCancel = isCancel;
        Log.d("superskydownload", "skadjflasdkflsdjalf ======= " + isCancel);

    }

    /**
     * 根据文件路径下载文件
     * 
     * @param mUrl 文件路径
     * @param mContext
     * @return
     */
    public static int downLoad(final String mUrl, Context mContext) {

        int i = 0;
        FileOutputStream mFileOutputStream = null;
        InputStream is = null;
        // Downloads mUrl into the app's files directory under the last path segment of the URL,
        // broadcasting progress as it goes. Returns 0 when the server answers 4xx or 5xx or a
        // protocol or I/O error occurs, 1 when cancelled, and 2 when the body has been copied in
        // full. Only the completion and exception paths set PacketAssistance.isDownLoad to false.
        try {

            // Cleared first so that a cancel left over from an earlier run cannot stop this
            // download at once.
            isCancel = false;

            String mSavePath = transFormUrl(mUrl);
            Log.d("superskydownload", "1" + mSavePath);

            // Spaces become %20 before normalizeURIBy runs, since that method would otherwise
            // encode each space through URLEncoder as a plus sign.
            String mApkUrl = mUrl.replaceAll(" ", "%20");
            // The output file is opened before the request is sent, so it is created even when the
            // server then answers with an error code.
            mFileOutputStream = mContext.openFileOutput(mSavePath, Context.MODE_WORLD_READABLE);
            
            HttpClient mHttpClient = new DefaultHttpClient();
            HttpGet mHttpGet = new HttpGet();
            mHttpGet.setURI(normalizeURIBy(mApkUrl));
            final HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

            // The status is turned into text so the check below can look at its first digit: 404
            // and 503 both stop the download, while 200 or 302 go on.
            String mBrcode = String.valueOf(mHttpResponse.getStatusLine().getStatusCode());
            Log.d("superskydownload", "4 " + "code = " + mBrcode + " cancel = " + getIsCancel());
            if (mBrcode.startsWith("4") || mBrcode.startsWith("5")) {// 如果是4或5开头则返回0
                return 0;
            }
            is = new BufferedInputStream(mHttpResponse.getEntity().getContent());

            Long mLength = mHttpResponse.getEntity().getContentLength();
            Long mDownLength = 0L;
            byte[] mBuffer = new byte[1024];
            int a = 0;
            String lastStr = "";

            // The loop ends at end of stream or as soon as isCancel is seen true; the cancel test
            // comes after the read, so one buffer may be read but not written.
            while ((a = is.read(mBuffer)) != -1 && !getIsCancel()) {

                mFileOutputStream.write(mBuffer, 0, a);
                mDownLength += a;
                DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
                // The fraction done is formatted with at most two decimals and a US decimal point:
                // 512 of 2048 bytes gives 0.25, and 2047 of 2048 rounds to 1, so the text changes
                // at most once per hundredth.
                String proportion = String.valueOf(df.format((float) mDownLength
                        / mLength));
                // A broadcast with the download action and the fraction under the key proportion
                // goes out only when the formatted text differs from the last one, which limits a
                // download to about a hundred broadcasts whatever the file size.
                if (!proportion.equals(lastStr)) {
                    Intent intent = new Intent();
                    intent.setAction("com.selnolix.action.download");
                    Bundle mBundle = new Bundle();
                    Log.d("superskybutler", "" + proportion);

                    mBundle.putString("proportion", proportion);
                    intent.putExtras(mBundle);
                    mContext.sendBroadcast(intent);
                }
                lastStr = proportion;
            }

            // On cancel the flag is reset so the next download can run; the partly written file
            // stays in place and the finally block closes the streams.
            if (isCancel) {
                Log.d("superskydownload", "isCancel = " + getIsCancel());
                isCancel = false;
                i = 1;
                return i;
            }
            mLength = 0L;

            mFileOutputStream.flush();
            mFileOutputStream.close();
            is.close();

            i = 2;
            PacketAssistance.isDownLoad = false;
        } catch (ClientProtocolException e) {
            i = 0;
            e.printStackTrace();
            PacketAssistance.isDownLoad = false;
            Log.d("superskydownload", "isDownload false  0 ");
            StatService.reportException(mContext, e);
        } catch (IOException e) {
            i = 0;
            e.printStackTrace();
            PacketAssistance.isDownLoad = false;
            Log.d("superskydownload", "isDownload false  0 ");
            StatService.reportException(mContext, e);
        } finally {
            // The finally block closes both streams on every exit, including the early returns for
            // HTTP errors and cancel; closing them again after the explicit close has no effect.
            closeQuietly(is);
            closeQuietly(mFileOutputStream);
        }

        return i;
    }

    /**
     * 下载apk文件
     * 
     * @param path 下载路径，和保存在手机中路径
     * @return
     */
    public static boolean downLoadFile(final String mUrl, final String path) {
        // Copies the body fetched from mUrl into the file at path and returns true only if the
        // whole stream was written; any exception, such as a bad URL or a missing directory,
        // yields false after a StatService report. It neither checks the HTTP status nor looks at
        // isCancel, so whatever body the server sends is written.
        boolean mStr = false;
        FileOutputStream mFileOutputStream = null;
        InputStream is = null;
        try {

            mFileOutputStream = new FileOutputStream(new File(path));
            HttpClient mHttpClient = new DefaultHttpClient();
            HttpGet mHttpGet = new HttpGet();
            mHttpGet.setURI(normalizeURIBy(mUrl));
            final HttpResponse mHttpResponse = mHttpClient.execute(mHttpGet);

            is = new BufferedInputStream(mHttpResponse.getEntity().getContent());
            // These counters are static, so they describe only the most recent call and are
            // overwritten when a new one starts.
            mContentLength = mHttpResponse.getEntity().getContentLength();
            mDownLoadLength = 0L;
            byte[] mBuffer = new byte[256];
            int a = 0;

            while ((a = is.read(mBuffer)) != -1) {
                mFileOutputStream.write(mBuffer, 0, a);
                mDownLoadLength += a;

            }
            mFileOutputStream.flush();
            mFileOutputStream.close();
            is.close();
            mStr = true;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } catch (IOException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } catch (Exception e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } finally {
            closeQuietly(is);
            closeQuietly(mFileOutputStream);
        }
        return mStr;
    }

    /**
     * Null-tolerant close used in finally blocks; a failure while closing is only printed, never
     * thrown.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * url编码
     * 
     * @param srcStr
     * @return
     * @throws UnsupportedEncodingException
     */
    public static URI normalizeURIBy(String srcStr) throws UnsupportedEncodingException {
        // Builds a URI by retrying after each syntax error, each time replacing only the character
        // at the reported index with its form-encoded text. For example, x|y fails at index 1,
        // becomes x%7Cy, and then parses. Each pass repairs one character, so the loop runs once
        // per bad character plus once more.
        URI mUri = null;
        while (mUri == null) {
            try {
                mUri = new URI(srcStr);
            } catch (URISyntaxException e) {
                int indexErr = e.getIndex();
                String encodeStr = URLEncoder.encode(String.valueOf(srcStr.charAt(indexErr)));
                srcStr = srcStr.substring(0, indexErr) + encodeStr + srcStr.substring(indexErr + 1);
            }
        }
        return mUri;
    }

    /**
     * 截取下载文件名
     * 
     * @param url
     * @return
     */
    private static String transFormUrl(String url) {
        String str_arr[] = url.split("/");

        return str_arr[str_arr.length - 1];
    }

    /**
     * 发送安装包广播
     * 
     * @param path
     * @param mAppContext
     */
    public static void sendInstallAPK(String path, Context mAppContext) {
        // Asks a silent-install component, by broadcast, to install the file that downLoad saved
        // for this URL, rebuilding its name with transFormUrl under the files directory. The
        // extras keep the APK after install, pass INSTALL_LOCATION as 1 and ask for no result
        // hint.
        Intent mIntent = new Intent();
        mIntent.setAction("com.selnolix.ACTION.SILENT_INSTALL");
        String files = mAppContext.getFilesDir() + "/" + transFormUrl(path);
        mIntent.putExtra("FILE_NAME", files);
        // 安装之后是否删除apk
        mIntent.putExtra("REMOVE_APK_AFTER_INTALL", false);
        mIntent.putExtra("INSTALL_LOCATION", 1);
        mIntent.putExtra("NEED_HINT_INSTALL_RESULT", false);
        mAppContext.sendBroadcast(mIntent);
    }

    /**
     * Receiver for the install-complete broadcast that only reads the action; mInitReceiver
     * registers it through the static mContext.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent mIntent) {
            mIntent.getAction();
        }
    };

    private void mInitReceiver() {
        IntentFilter mIntentFilter = new IntentFilter("com.selnolix.ACTION.SILENT_INSTALL_COMPLETE");
        mContext.registerReceiver(mReceiver, mIntentFilter);
    }

    /**
     * Lists the direct children of path as XML pages of at most 30 entries, directories first,
     * each holding an absolute path in a folder or file element. A path that is not a directory or
     * cannot be listed yields a single empty filelist.
     */
    public static String[] getFileXML(String path) {

        String[] tmp = null;
        File mFile = new File(path);
        if (mFile.isDirectory()) {
            File[] mFileList = mFile.listFiles();

            if (mFileList != null) {
                mFileList = reverse(mFileList);
                if (mFileList.length >= 0) {
                    // n counts full pages and m the remainder, and the loop builds n+1 pages: 65
                    // children give n=2, m=5 and pages of 30, 30 and 5 entries, while exactly 60
                    // give a third page that is an empty filelist.
                    int n = mFileList.length / 30;
                    int m = mFileList.length % 30;
                    tmp = new String[n + 1];
                    for (int i = 0; i <= n; i++) {
                        String string_xml = "<filelist>";
                        if (i != n) {
                            for (int j = 0; j < 30; j++) {
                                if (mFileList[i * 30 + j].isDirectory()) {
                                    string_xml += "<folder>"
                                            + mFileList[i * 30 + j]
                                                    .getAbsolutePath() + "</folder>";
                                } else {
                                    string_xml += "< file>"
                                            + mFileList[i * 30 + j]
                                                    .getAbsolutePath() + "< /file>";
                                }
                            }
                        } else {
                            for (int j = 0; j < m; j++) {
                                if (mFileList[n * 30 + j].isDirectory()) {
                                    string_xml += "<folder>"
                                            + mFileList[n * 30 + j]
                                                    .getAbsolutePath() + "</folder>";
                                } else {
                                    string_xml += "< file>"
                                            + mFileList[n * 30 + j]
                                                    .getAbsolutePath() + "< /file>";
                                }
                            }

                        }

                        string_xml += "</filelist>";

                        tmp[i] = string_xml;

                    }
                }
            }
        }
        if (tmp == null) {
            tmp = new String[1];
            tmp[0] = "<filelist></filelist>";
        }

        return tmp;
    }

    /**
     * Stable partition of the listing: directories in their listing order first, then all other
     * entries in listing order; the result has the same length as the input.
     */
    private static File[] reverse(File[] f) {

        File[] test = new File[f.length];
        int j = 0;
        for (int i = 0; i < f.length; i++) {
            if (((File) f[i]).isDirectory()) {
                test[j] = f[i];
                j++;
            }

        }

        for (int i = 0; i < f.length; i++) {
            if (!((File) f[i]).isDirectory()) {
                test[j] = f[i];
                j++;
            }

        }
        return test;

    }

    /**
     * Walks path depth first. Each subdirectory is appended to xmlFolerString before its own
     * contents are visited, and a directory's plain files are appended only after all its
     * subdirectories are done. Results go into the static lists, so callers need clearList before
     * a new walk or entries from the last walk remain; the return value is true in every case.
     */
    public static boolean getUploadFileXML(String path) {

        File mFile = new File(path);
        if (mFile.isDirectory()) {
            File[] listFiles = mFile.listFiles();

            if (listFiles != null && listFiles.length > 0) {

                for (File mFile1 : listFiles) {

                    if (mFile1.isDirectory()) {
                        xmlFolerString.add(mFile1.getAbsolutePath());
                        ServiceTools.getUploadFileXML(mFile1.getAbsolutePath());
                    }
                }

                for (File mFile1 : listFiles) {

                    if (!mFile1.isDirectory()) {
                        xmlFileString.add(mFile1.getAbsolutePath());
                    }
                }

            }
        }
        return true;
    }

    /**
     * Empties both lists that getUploadFileXML fills and returns true.
     */
    public static boolean clearList() {
        xmlFolerString.clear();
        xmlFileString.clear();
        return true;
    }

    public static List<String> getXmlFolerString() {
        return xmlFolerString;
    }

    /**
     * Replacing a list through these setters changes where later getUploadFileXML calls add their
     * entries.
     */
    public static void setXmlFolerString(List<String> xmlFolerString) {
        ServiceTools.xmlFolerString = xmlFolerString;
    }

    public static List<String> getXmlFileString() {
        return xmlFileString;
    }

    public static void setXmlFileString(List<String> xmlFileString) {
        ServiceTools.xmlFileString = xmlFileString;
    }

    /**
     * Returns the storage volume paths whose state is exactly mounted. The result is null when the
     * storage manager gives no volume list and an empty list when none of the volumes are mounted.
     */
    public static List<String> getUsbs(Context context) {
        List<String> usbs = null;

        KKStorageManager stm = KKStorageManager.getInstance(context);
        String[] volumes = stm.getVolumePaths();
        if (volumes != null) {
            usbs = new ArrayList<String>();
            for (int i = 0; i < volumes.length; i++) {

                String volumesState = stm.getVolumeState(volumes[i]);
                if (volumesState != null && volumesState.equals("mounted")) {
                    usbs.add(volumes[i]);
                }
            }
        }
        return usbs;
    }

    /**
     * Separator passed to getValue for the key=value lines of the configuration files.
     */
    private static String EQUALS = "=";

    /**
     * Pages folder paths into XML strings of at most 30 folder entries each, using the same n+1
     * page split as getFileXML. For 31 paths this gives one page of 30 and one of 1, and for an
     * empty list a single empty filelist.
     */
    public static String[] tranFolderListToXML(List<String> folderList) {

        String[] tmp = null;

        int n = folderList.size() / 30;
        int m = folderList.size() % 30;
        tmp = new String[n + 1];
        for (int i = 0; i <= n; i++) {
            String string_xml = "<filelist>";
            if (i != n) {
                for (int j = 0; j < 30; j++) {
                    string_xml += "<folder>" + folderList.get(i * 30 + j)
                            + "</folder>";
                }
            } else {
                for (int j = 0; j < m; j++) {
                    string_xml += "<folder>" + folderList.get(n * 30 + j)
                            + "</folder>";
                }
            }

            string_xml += "</filelist>";

            tmp[i] = string_xml;

        }
        if (tmp == null) {

            tmp[0] = "<filelist></filelist>";
        }
        return tmp;
    }

    /**
     * Opens the system uninstall screen for the package through ACTION_DELETE with a package: URI;
     * as an instance method it needs a ServiceTools object.
     */
    public void unInstallAPK(Context mContext, String mPackageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE);
        Uri data = Uri.parse("package:" + mPackageName);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    /**
     * 判断应用是否需要启动
     * 
     * @param pckName
     * @return
     */
    public static Boolean isLauncherNeed(String pckName, Context mAppContext) {
        // Returns true when at least one launcher activity, one that matches ACTION_MAIN with
        // CATEGORY_LAUNCHER, belongs to pckName, found by comparing the application package of
        // each resolved activity.
        PackageManager mPm = mAppContext.getPackageManager();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> resoLveInfo = mPm.queryIntentActivities(intent, 0x00000020);

        for (ResolveInfo ri : resoLveInfo) {
            ApplicationInfo mAppInfo = ri.activityInfo.applicationInfo;
            String pkgName = mAppInfo.packageName;
            if (pckName.equals(pkgName)) {
                return true;
            }
        }
        return false;

    }

    /**
     * 获取可卸载的apk列表
     * 
     * @param mAppContext
     * @return
     */
    public static String getUnInstallInfo(Context mAppContext) {

        // Builds the list of apps the user may remove, skipping this app's own package, system
        // apps and packages on the trusted list. Each remaining app has its icon saved as its
        // package name plus .png and gets an apk element with label, source APK size, version data
        // and icon path. The XML goes to uninstallpost.xml, and that file's path is returned even
        // when writing failed.
        ApkHelper mApkHelper = new ApkHelper();
        StringBuffer mUninstallInfo = new StringBuffer("<apkinfo>");
        PackageManager mPackageManager = mAppContext.getPackageManager();
        List<ApplicationInfo> AllAppList = mPackageManager
                .getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<PackageInfo> AllPackageList = mPackageManager
                .getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

        for (int n = 0; n < AllAppList.size(); n++) {
            // IsTrusted reloads the trusted list file on each call, so the file is read once per
            // non-system candidate.
            if (!AllAppList.get(n).packageName.equals("com.selnolix.tvbutlerfortv")
                    && ((AllAppList.get(n).flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                    && !IsTrusted(AllAppList.get(n).packageName)) {

                // A package removed between listing and lookup raises NameNotFoundException and is
                // left out. A failed icon save also drops that app's entry, because the appends
                // come after saveMyBitmap.
                try {
                    PackageInfo mPackageInfo = mPackageManager.getPackageInfo(
                            AllAppList.get(n).packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                    Drawable mDrawable = mPackageManager.getApplicationIcon(AllAppList.get(n));
                    Bitmap mBitmap = ApkHelper.convertDrawable2BitmapByCanvas(mDrawable);

                    String mImagePath = AllAppList.get(n).packageName + ".png";
                    mApkHelper.saveMyBitmap(mImagePath, mBitmap, mAppContext);
                    mUninstallInfo.append("<apk>");
                    mUninstallInfo.append("<id></id>");
                    mUninstallInfo.append("<pkgName>" + AllAppList.get(n).packageName
                            + "</pkgName>");
                    mUninstallInfo.append("<displayName>"
                            + mPackageManager.getApplicationLabel(AllAppList.get(n))
                            + "</displayName>");
                    mUninstallInfo.append("<pkgSize>"
                            + new File(AllAppList.get(n).sourceDir).length() + "</pkgSize>");
                    mUninstallInfo.append("<versionCode>" + mPackageInfo.versionCode
                            + "</versionCode>");
                    mUninstallInfo.append("<versionName>" + mPackageInfo.versionName
                            + "</versionName>");

                    mUninstallInfo.append("<iconLink>" + mAppContext.getFilesDir() + "/"
                            + mImagePath + "</iconLink>");
                    mUninstallInfo.append("<apkpath></apkpath>");
                    mUninstallInfo.append("</apk>");

                } catch (IOException e) {
                    e.printStackTrace();
                    StatService.reportException(mContext, e);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        mUninstallInfo.append("</apkinfo>");
        Log.d("superskyguard", "" + mUninstallInfo.toString());
        try {

            // The UTF-8 bytes are copied in 1024-byte chunks into a world-readable file, so
            // another process can open it through the returned path.
            FileOutputStream mFileOutputStream = mAppContext.openFileOutput("uninstallpost.xml",
                    Context.MODE_WORLD_READABLE);

            ByteArrayInputStream BIS = new ByteArrayInputStream(
                    mUninstallInfo.toString().getBytes("utf-8"));
            BufferedInputStream MBIS = new BufferedInputStream(BIS);
            
            int a = 0;

            byte mBuffer[] = new byte[1024];
            while ((a = MBIS.read(mBuffer)) != -1) {
                mFileOutputStream.write(mBuffer, 0, a);
            }
            mFileOutputStream.flush();
            mFileOutputStream.close();
            BIS.close();
            MBIS.close();

        } catch (IOException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        }
        Log.d("superskyguard", mAppContext.getFilesDir() + "/uninstallpost.xml");
        return mAppContext.getFilesDir() + "/uninstallpost.xml";

    }

    /**
     * Linear search of the freshly loaded trusted list by exact string match.
     */
    private static boolean IsTrusted(String packageName) {
        List<String> mList = initTrustedList();
        for (int n = 0; n < mList.size(); n++) {
            if (mList.get(n).equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads package names, one per line, from the trusted list file. When the file is missing or
     * unreadable, the error is reported and the lines read so far, possibly none, are returned, so
     * without the file no app counts as trusted.
     */
    private static List<String> initTrustedList() {
        List<String> mList = new ArrayList<String>();
        RandomAccessFile randomFile = null;

        try {
            randomFile = new RandomAccessFile(
                    "/data/misc/selnolix/selnolix_mguard_trusted.dat", "r");

            long offset = randomFile.length();
            long ii = 0;
            while (ii < offset) {
                String line1 = randomFile.readLine();
                // The position advances by the line length plus one for the newline, which equals
                // the byte offset only while lines hold single-byte characters and end in a single
                // newline.
                ii += line1.length() + 1;
                randomFile.seek(ii);
                mList.add(line1);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } catch (IOException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } finally {
            closeQuietly(randomFile);
        }
        return mList;
    }

    /**
     * 获取已挂载存储设备上的apk列表
     * 
     * @param mAppContext
     * @return
     */
    public static String getInstallInfo(Context mAppContext) {

        // Collects every APK found under the mounted volumes into one apkinfo document, writes it
        // to usbpost.xml and returns that path. With no mounted volumes, or a null volume list,
        // the document is an empty apkinfo element.
        List<String> mRootList = getUsbs(mAppContext);

        String string_xml = "<apkinfo>";

        for (int n = 0; mRootList != null && n < mRootList.size(); n++) {
            string_xml += mUsbApkList(mRootList.get(n), mAppContext);

        }

        string_xml += "</apkinfo>";

        try {

            FileOutputStream mFileOutputStream = mAppContext.openFileOutput("usbpost.xml",
                    Context.MODE_WORLD_READABLE);

            ByteArrayInputStream BIS = new ByteArrayInputStream(string_xml.getBytes("utf-8"));
            BufferedInputStream MBIS = new BufferedInputStream(BIS);
            
            int a = 0;

            byte mBuffer[] = new byte[1024];
            while ((a = MBIS.read(mBuffer)) != -1) {
                mFileOutputStream.write(mBuffer, 0, a);
            }
            mFileOutputStream.flush();
            mFileOutputStream.close();
            BIS.close();
            MBIS.close();

        } catch (IOException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        }
        return mAppContext.getFilesDir() + "/usbpost.xml";

    }

    /**
     * Searches path recursively, descending into every subdirectory, and concatenates the apk
     * elements of files whose name contains .apk after the first character. So game.apk and
     * game.apk.bak match, while a file named just .apk does not. A non-directory or empty
     * directory yields an empty string.
     */
    private static String mUsbApkList(String path, Context mAppContext) {

        File mFile;
        mFile = new File(path);

        File[] mListFile;
        String mRegex = "";
        if (mFile.isDirectory()) {
            mListFile = mFile.listFiles();

            if ((mListFile != null) && (mListFile.length > 0)) {

                for (File mFile1 : mListFile) {
                    if (!mFile1.isDirectory()) {
                        if (mFile1.getName().indexOf(".apk") > 0) {

                            mRegex += getApkInfo(mFile1.getAbsolutePath(), mAppContext);

                        }
                    }

                    else {
                        mRegex += mUsbApkList(mFile1.getAbsolutePath(), mAppContext);
                    }
                }

                return mRegex;

            }
        }

        return mRegex;
    }

    /**
     * Returns one apk element for the archive at apkPath, or an empty string when the package
     * manager cannot parse it. Label, icon path and install status come from ApkHelper's map under
     * apk_label, apk_icon and apk_install. A missing label gives an empty displayName, while a
     * missing icon or status is printed as null.
     */
    public static String getApkInfo(String apkPath, Context mAppContext) {
        String string_apkinfo = "";
        PackageManager mPm = mAppContext.getPackageManager();

        PackageInfo mPi = mPm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);

        Map<String, Object> mMap = new HashMap<String, Object>();
        mMap = mApkHelper.showUninstallAPKInfo(apkPath, mAppContext);
        if (mPi != null) {

            string_apkinfo += "<apk>";
            string_apkinfo += "<id></id>";
            string_apkinfo += "<pkgName>" + mPi.packageName + "</pkgName>";
            if (mMap.get("apk_label") != null) {
                string_apkinfo += "<displayName>" + mMap.get("apk_label") + "</displayName>";
            } else {
                string_apkinfo += "<displayName>" + "</displayName>";
            }
            string_apkinfo += "<pkgSize>" + (new File(apkPath)).length() + "</pkgSize>";
            string_apkinfo += "<versionCode>" + mPi.versionCode + "</versionCode>";
            string_apkinfo += "<versionName>" + mPi.versionName + "</versionName>";
            string_apkinfo += "<iconLink>" + mMap.get("apk_icon") + "</iconLink>";
            string_apkinfo += "<installStatus>" + mMap.get("apk_install") + "</installStatus>";
            string_apkinfo += "<apkpath>" + apkPath + "</apkpath>";
            string_apkinfo += "</apk>";

        }

        return string_apkinfo;
    }

    /**
     * 删除files文件夹下所有apk文件
     */
    public static void delAPK(Context mContext) {
        // Deletes every file in the files directory whose name contains .apk, which covers the
        // files saved by downLoad; subdirectories are not searched.
        File mFile = mContext.getFilesDir();
        if (mFile.isDirectory()) {

            File[] mFileList = mFile.listFiles();
            for (File mFile1 : mFileList) {
                if (mFile1.getName().contains(".apk")) {
                    mFile1.delete();
                }
            }

        }
    }

    /**
     * 获取系统信息
     * 
     * @return
     */
    public static String getSystemInfo() {
        // Finds the panel name in the panel file, then returns the value on the line after the one
        // mentioning that name in the version file. For example, m_pPanelName = P55A; yields P55A,
        // and if the version file has a line with P55A followed by model = X1, the result is X1.
        // SELNOLIX_TV is returned when no panel line exists, and getValue returns it when a later
        // step finds nothing usable.
        String PANEL_PATH = "/customercfg/panel/panel.ini";
        String VERSION_PATH = "/customercfg/model/version.ini";
        String MATCH_STR = "m_pPanelName";
        String mResult = getMatchLine(PANEL_PATH, MATCH_STR);
        if (!mResult.equals("")) {
            mResult = getValue(mResult, EQUALS);
            mResult = getNextLine(VERSION_PATH, mResult);

            return getValue(mResult, EQUALS);
        } else {
            return "SELNOLIX_TV";
        }
    }

    /**
     * 获取内存信息
     * 
     * @return
     */
    public static String getMemeroy() {
        // Returns the MemTotal value from /proc/meminfo with its unit kept, so MemTotal: 2048000
        // kB gives 2048000 kB; a missing line ends as SELNOLIX_TV through getValue.
        String DIR_PATH = "/proc/meminfo";
        String MATCH_STR = "MemTotal";
        return getValue(getMatchLine(DIR_PATH, MATCH_STR), ":");
    }

    /**
     * 获取指定字符串分割后的Value
     * 
     * @param mResult
     * @param mMatchStr
     * @return
     */
    public static String getValue(String mResult, String mMatchStr) {
        // Splits at the separator, treated as a regular expression, and accepts only results with
        // exactly two parts. The value is trimmed, and if it contains a semicolon its last
        // character is dropped. So key = abc; gives abc, while a=b=c or a line without the
        // separator gives SELNOLIX_TV; null input is treated as empty.
        String[] mStrs = (mResult == null ? "" : mResult).split(mMatchStr);

        if (mStrs.length == 2) {
            if (mStrs[1].trim().contains(";")) {
                mResult = mStrs[1].trim().substring(0, mStrs[1].trim().length() - 1);
            } else {
                mResult = mStrs[1].trim();
            }

        } else {
            mResult = "SELNOLIX_TV";

        }

        return mResult;
    }

    /**
     * 根据关键字匹配系统属性信息
     * 
     * @param mPath
     * @param mMatchStr
     * @return
     */
    private static String getMatchLine(String mPath, String mMatchStr) {

        // Returns the first line containing mMatchStr, or an empty string when no line matches or
        // the file cannot be opened; errors are reported to StatService.
        String mResult = "";
        BufferedReader mBis = null;
        try {
            FileInputStream mFis = new FileInputStream(mPath);
            mBis = new BufferedReader(new InputStreamReader(mFis), 8192);

            do {
                mResult = mBis.readLine();
            } while ((mResult != null) && !mResult.contains(mMatchStr));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } catch (IOException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } finally {
            closeQuietly(mBis);
        }

        return mResult == null ? "" : mResult;

    }

    /**
     * Returns the line right after the first one containing the trimmed mMatchStr. It gives
     * SELNOLIX_TV when no line matches or the file cannot be opened, and null when the match is
     * the last line; getValue turns that null into SELNOLIX_TV.
     */
    private static String getNextLine(String mPath, String mMatchStr) {

        String mResult = "SELNOLIX_TV";
        BufferedReader mBis = null;
        try {
            FileInputStream mFis = new FileInputStream(mPath);
            mBis = new BufferedReader(new InputStreamReader(mFis), 8192);

            do {
                mResult = mBis.readLine();
            } while ((mResult != null) && !mResult.contains(mMatchStr.trim()));

            if (mResult != null) {
                mResult = mBis.readLine();
            } else {
                mResult = "SELNOLIX_TV";
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } catch (IOException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } finally {
            closeQuietly(mBis);
        }

        return mResult;

    }

    /**
     * 获取分辨率
     * 
     * @param mContext
     * @return
     */
    public static String getPixels(Context mContext) {
        // Formats the display size in pixels as width*height, for example 1920*1080.
        String mPixels = "";
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int mWidth = dm.widthPixels;
        int mHeight = dm.heightPixels;

        mPixels = mWidth + "*" + mHeight;
        return mPixels;
    }

    /**
     * 根据系统属性字段，确定尺寸大小
     * 
     * @param mSystemInfo
     * @return
     */
    public static String getScreenSize(String mSystemInfo) {
        // Returns the two characters at positions 3 and 4, so ABC42XYZ gives 42; the input must be
        // at least five characters long or substring throws.
        String mSize = "";

        mSize = mSystemInfo.substring(3, 5);
        return mSize;
    }

    /**
     * 获取手机所有安装apk名称和路径,保存在xml结构里面
     * 
     * @param mAppContext
     * @return
     */
    public static int getTotalApkNum(Context mAppContext) {
        // Lists launcher activities newest install first and records each label plus package name
        // against its activity name in appMap for lanuchApp. Each icon is saved as its package
        // name plus .png unless that file already exists. The list is written to post.xml, with
        // empty version elements, and the number of activities is returned.
        String mLabel, mIconPath;
        Drawable mIcon;
        String mApkListXML = "<?xml version='1.0' encoding='UTF-8' ?><applist>";
        ApkHelper mApkHelper = new ApkHelper();
        Intent mIntent = new Intent();
        mIntent.setAction("android.intent.action.MAIN");
        mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager mPm = mAppContext.getPackageManager();
        List<ResolveInfo> appList = mPm.queryIntentActivities(mIntent, 0x00000020);
        // 将最近安装的应用付最前
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // InstallTimeComparator puts the later firstInstallTime first and treats a pair as equal
        // when either lookup fails.
        Collections.sort(appList, new InstallTimeComparator(mPm, appList));

        String activityName = "";
        String packageName = "";
        for (ResolveInfo info : appList) {
            activityName = info.activityInfo.name;
            packageName = info.activityInfo.packageName;
            mLabel = (String) info.loadLabel(mPm);
            mIcon = info.loadIcon(mPm);

            // The key joins label and package with no separator, so Music and a.b.music give
            // Musica.b.music; lanuchApp must build the key the same way, and a later entry with
            // the same key replaces the earlier one.
            appMap.put(mLabel + packageName, activityName);
            /*
             * 保存appicon到本地
             */
            mIconPath = packageName + ".png";
            File file = new File(mAppContext.getFilesDir() + "/" + mIconPath);
            // An existing icon file is kept as it is, so a changed icon is not saved again until
            // that file is removed.
            if (file.exists()) {
                Log.d("superskybutler", "no need save image, exists!");
            } else {
                Bitmap mBitmap = ApkHelper.convertDrawable2BitmapByCanvas(mIcon);
                try {
                    mApkHelper.saveMyBitmap(mIconPath, mBitmap, mAppContext);
                } catch (IOException e) {
                    e.printStackTrace();
                    StatService.reportException(mContext, e);
                }
            }

            mApkListXML += "<app><appname>" + mLabel + "</appname><iconlink>"
                    + mAppContext.getFilesDir() + "/" + mIconPath + "</iconlink>";
            mApkListXML += "<pkgname>" + packageName + "</pkgname>";
            mApkListXML += "<version></version>"
                    + "<versioncode></versioncode></app>";
        }
        mApkListXML += "</applist>";

        FileOutputStream mFileOutputStream;
        try {

            mFileOutputStream = mAppContext.openFileOutput("post.xml", Context.MODE_WORLD_READABLE);
            ByteArrayInputStream BIS = new ByteArrayInputStream(mApkListXML.getBytes("utf-8"));
            BufferedInputStream MBIS = new BufferedInputStream(BIS);
            int a = 0;
            byte mBuffer[] = new byte[1024];
            while ((a = MBIS.read(mBuffer)) != -1) {
                mFileOutputStream.write(mBuffer, 0, a);
            }
            mFileOutputStream.flush();
            mFileOutputStream.close();
            BIS.close();
            MBIS.close();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        } catch (IOException e) {
            e.printStackTrace();
            StatService.reportException(mContext, e);
        }
        return appList.size();
    }

    /**
     * 为应用图标显示添加根据时间显示应用，最新安装应用显示在顶部
     */
    public static class InstallTimeComparator implements Comparator {
        /**
         * Orders ResolveInfo entries by their package's firstInstallTime, newest first: with times
         * 2000 and 1000, compare returns -1, so the 2000 entry sorts earlier. When either package
         * lookup fails, the pair counts as equal and the error is reported.
         */
        private PackageManager mPackageManager;
        List app;
        InstallTimeComparator(PackageManager pm, List apps) {
            mPackageManager = pm;
            app = apps;
        }

        @Override
        public int compare(Object oa, Object ob) {
            int ret = 0;
            ResolveInfo applicationInfo1 = (ResolveInfo) oa;
            ResolveInfo applicationInfo2 = (ResolveInfo) ob;
            String mPkgName1 = applicationInfo1.activityInfo.applicationInfo.packageName;
            String mPkgName2 = applicationInfo2.activityInfo.applicationInfo.packageName;
            try {
                long a = mPackageManager.getPackageInfo(mPkgName1, 0).firstInstallTime;
                long b = mPackageManager.getPackageInfo(mPkgName2, 0).firstInstallTime;
                if (a != b) {
                    ret = a > b ? -1 : 1;
                } else {
                    ret = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                StatService.reportException(mContext, e);

            }

            return ret;
        }
    }

    /**
     * Insertion-ordered map from label plus package name to launcher activity class name;
     * getTotalApkNum adds or overwrites entries and lanuchApp reads them.
     */
    static Map<String, String> appMap = new LinkedHashMap<String, String>();

    /**
     * Starts the activity recorded in appMap for this label and package, with NEW_TASK because the
     * context need not be an Activity. If getTotalApkNum has recorded none, it falls back to the
     * package's default launch intent, and it does nothing when the package has no such intent.
     */
    public static void lanuchApp(String appLabel, String pkgName, Context mContext) {
        String key = appLabel + pkgName;
        String activity = appMap.get(key);
        Log.d("lanuchzwl", "key: " + key + "       activity:" + activity);
        if (activity != null && activity != "") {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName(pkgName, activity);
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            Log.d("lanuchzwl", "activitystart1");
            if (intent != null) {
                mContext.startActivity(intent);
                Log.d("lanuchzwl", "activitystart2");
            }
        } else {
            PackageManager packageManager = mContext.getPackageManager();
            Intent i = packageManager.getLaunchIntentForPackage(pkgName);
            Log.d("lanuchzwl", "pkgstart1");
            if (i != null) {
                mContext.startActivity(i);
                Log.d("lanuchzwl", "pkgstart2");
            }
        }
    }

    /**
     * 保存文件夹路径集合
     */
    private static List<String> xmlFolerString = new ArrayList<String>();

    /**
     * 保存文件集合
     */
    private static List<String> xmlFileString = new ArrayList<String>();
}
