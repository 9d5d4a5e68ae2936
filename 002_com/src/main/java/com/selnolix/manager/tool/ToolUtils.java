/*
 * Static helpers for a device manager screen. They read and change app and component enabled
 * states through PackageManager, measure RAM and storage with ActivityManager and StatFs, build
 * AppItem rows, and move apps between internal storage and the primary physical volume. loadData
 * uses CanBeOnSdCardChecker to keep only movable apps whose measured size is nonzero, and that
 * size comes from scanning the install directory for entries named after the package.
 * moveAppToSDCardOrStorage registers a PackageMoveObserver that, once the move finishes, refreshes
 * the same AppItem in the caller's list and posts the status to the caller's Handler. The clean
 * filter is a comma-separated package list kept in another package's shared preferences, always
 * read and rewritten as one whole string.
 */
package com.selnolix.manager.tool;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.IPackageMoveObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Log;

import com.selnolix.android.storage.KKStorageManager;
import com.selnolix.manager.data.AppItem;
import com.selnolix.manager.data.StorageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class ToolUtils
{
    /**
     * Package whose context owns the "clean_filter" preferences that getCleanFilter and
     * setCleanFilter share.
     */
    private static final String CLEAN_FILTER_PACKAGENAME = "com.selnolix.kkmultiscreen";
    private static final String TAG = "qiwen/ToolUtils";

    /**
     * Builds a row for a bundled app whose archive name and description come from string
     * resources. It returns null when the archive file is absent, or when the app's current
     * enabled state differs from isEnable, so callers can list enabled and disabled apps
     * separately.
     */
    public static AppItem getAppInfo(Context context, int nameId, int descriptionId, boolean isEnable)
    {
        Resources resources = context.getResources();
        String nameStr = resources.getString(nameId);
        String descStr = resources.getString(descriptionId);
        String path = "system/app/" + nameStr + ".apk";
        File file = new File(path);

        AppItem info = null;

        if (!file.exists())
        {
            return null;
        }

        info = new AppItem();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = getApplicationInfo(context, path);
        // The enabled state is read by package name, which comes from parsing the archive, not
        // from the resource string.
        boolean enable = getApplicationEnable(context, appInfo.packageName);

        if (enable != isEnable)
        {
            info = null;
        }
        else
        {
            try
            {
                String appName = appInfo.loadLabel(pm).toString();
                // A label containing "com." looks like a raw package name, so the resource name is
                // shown instead.
                if (appName.contains("com."))
                {
                    appName = nameStr;
                }
                info.icon = pm.getApplicationIcon(appInfo);
                info.name = appName;
            }
            catch (NullPointerException npe)
            {
                Log.v(TAG, "Selnolix Uninstaller can't loadIcon");
            }

            info.desc = descStr;
            // Size is the archive file's length in bytes, not the installed footprint.
            info.size = file.length();
            info.packageName = appInfo.packageName;
        }

        return info;
    }

    /**
     * Counts the enabled BOOT_COMPLETED receivers that belong to non-system apps.
     * GET_DISABLED_COMPONENTS makes the query list disabled receivers as well, so the explicit
     * getComponentEnable check is what filters them out.
     */
    public static int getSelfBootUserAppCount(Context context)
    {
        ArrayList<String> bootReceive = new ArrayList<String>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_BOOT_COMPLETED);
        List<ResolveInfo> lResolveInfo = pm.queryBroadcastReceivers(intent, PackageManager.GET_DISABLED_COMPONENTS);
        for (ResolveInfo ri : lResolveInfo)
        {
            boolean isEnabled = getComponentEnable(context, ri);
            if (isEnabled)
            {
                try
                {
                    ApplicationInfo info = pm.getApplicationInfo(ri.activityInfo.packageName, PackageManager.GET_INTENT_FILTERS);
                    // Masking with FLAG_SYSTEM gives either zero or the flag, so "<= 0" selects
                    // apps without the system flag.
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) <= 0)
                    {
                        bootReceive.add(ri.loadLabel(pm).toString());
                    }
                }
                catch (NameNotFoundException e)
                {
                    Log.v(TAG, "getSelfBootUserAppCount NameNotFoundException");
                }
            }
        }

        // Labels are deduplicated, so two receivers sharing one label, for example in the same
        // app, are counted once.
        @SuppressWarnings("unchecked")
        ArrayList<String> bootReceiveUserApp = (ArrayList<String>) removeDuplicateWithOrder(bootReceive);
        return bootReceiveUserApp.size();
    }

    /**
     * Precondition: the path has at least 13 characters, or substring throws. The first 13
     * characters name the volume, and characters 9 to 12 are the part replaced by its label.
     * Example: "/mnt/usb/sda1/x" gives volume "/mnt/usb/sda1" and part "sda1". Dropping "/mnt"
     * yields "/usb/sda1/x", and a label "MY DISK" then yields "/usb/MYDISK/x" once spaces are
     * removed.
     */
    public static String filterUSBPath(Context context, String usbDevicePath)
    {
        String usb = usbDevicePath.substring(0, 13);
        String label = KKStorageManager.getInstance(context).getVolumeLabel(usb);

        String substring = usbDevicePath.substring(9, 13);
        String result = usbDevicePath.replace("/mnt", "");

        if (label != null)
        {
            result = result.replace(substring, label);
        }

        result = result.replace(" ", "");
        return result;
    }

    /**
     * Parses an archive without installing it and returns null when it can't be parsed.
     * publicSourceDir is set to the archive path so label and icon loading read resources from
     * that file.
     */
    public static ApplicationInfo getApplicationInfo(Context context, String path)
    {
        PackageManager pm = context.getPackageManager();

        ApplicationInfo appInfo = null;
        final PackageInfo pkgInfo = pm.getPackageArchiveInfo(path, 1);

        if (pkgInfo != null)
        {
            appInfo = pkgInfo.applicationInfo;
            appInfo.publicSourceDir = path;
        }

        return appInfo;
    }

    /**
     * Returns null for any failure, such as an unknown package. Here the enable field is set to
     * whether the app carries FLAG_SYSTEM, not to its enabled state.
     */
    public static AppItem getAppItem(Context context, String packageName)
    {
        AppItem info = null;
        try
        {
            info = new AppItem();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            info.icon = appinfo.loadIcon(pm);
            info.name = (String) appinfo.loadLabel(pm);
            info.desc = packageName;
            info.packageName = packageName;
            info.enable = (appinfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        }
        catch (Exception e)
        {
            Log.v(TAG, "App Name not found.");
            info = null;
        }
        return info;
    }

    /**
     * The default and explicitly enabled states count as enabled. Every disabled state, including
     * user-disabled, counts as not enabled.
     */
    public static boolean getApplicationEnable(Context context, String packageName)
    {
        PackageManager pm = context.getPackageManager();
        int mode = pm.getApplicationEnabledSetting(packageName);
        return mode == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || mode == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public static void setApplicationEnable(Context context, String packageName, boolean isEnable)
    {
        PackageManager pm = context.getPackageManager();
        // Enabling restores the default state rather than forcing enabled, and disabling marks the
        // app as disabled by the user. The zero flags argument omits DONT_KILL_APP.
        pm.setApplicationEnabledSetting(packageName, isEnable ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT : PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
    }

    /**
     * Used RAM in bytes, computed as total minus currently available memory from one MemoryInfo
     * snapshot.
     */
    public static long getUsedMemSize(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        MemoryInfo info = new MemoryInfo();
        am.getMemoryInfo(info);
        long memSize = info.availMem;
        long total = info.totalMem;
        return total - memSize;
    }

    public static long getTotalMemSize(Context context)
    {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        MemoryInfo info = new MemoryInfo();
        am.getMemoryInfo(info);
        long total = info.totalMem;
        return total;
    }

    /**
     * Sums total and available bytes over every volume whose state is mounted. Volumes with a null
     * or other state add nothing, so with no mounted volume both sums stay 0.
     */
    public static StorageInfo getExternalStorageInfo(Context context)
    {
        long extranalSize = 0;
        long availableSize = 0;

        KKStorageManager mKKStorageManager = KKStorageManager.getInstance(context);

        String[] sPath = mKKStorageManager.getVolumePaths();

        for (int i = 0; i < sPath.length; i++)
        {
            String state = mKKStorageManager.getVolumeState(sPath[i]);
            if (null != state && state.equals(Environment.MEDIA_MOUNTED))
            {
                extranalSize += KKStorageManager.getTotalMemorySize(sPath[i]);
                availableSize += KKStorageManager.getAvailableMemorySize(sPath[i]);
                Log.v(TAG, "volumes[" + i + "]=" + sPath[i]);
                // These logs print running totals, not the sizes of single volumes.
                Log.v(TAG, "totalSize=" + android.text.format.Formatter.formatFileSize(context, extranalSize));
                Log.v(TAG, "availableSize=" + android.text.format.Formatter.formatFileSize(context, availableSize));
            }
        }
        StorageInfo storageInfo = new StorageInfo(extranalSize, availableSize);
        return storageInfo;
    }

    /**
     * Adds the full capacities of the data, system and cache partitions. Free space is not counted
     * here.
     */
    public static long getTotalStorage(Context context)
    {
        long size = 0;
        long data_size = 0;
        long sys_size = 0;
        long cache_size = 0;

        data_size = getTotalSize(Environment.getDataDirectory().getPath());
        sys_size = getTotalSize("/system");
        cache_size = getTotalSize("/cache");
        size = data_size + sys_size + cache_size;

        return size;
    }

    /**
     * Only free space on /data is reported, computed as available blocks times block size. It is
     * therefore not the free share of getTotalStorage.
     */
    public static long getAvailStorage(Context context)
    {
        long avail_data_size = 0;
        StatFs data_fileStats = new StatFs("/data");
        long data_count = data_fileStats.getAvailableBlocks();
        long data_Size = data_fileStats.getBlockSize();
        avail_data_size = data_count * data_Size;
        return avail_data_size;
    }

    /**
     * Capacity in bytes, computed as block count times block size. Both are longs, so a large
     * partition does not overflow int arithmetic.
     */
    private static long getTotalSize(String path)
    {
        StatFs stat = new StatFs(path);
        long blockSize;
        long totalBlocks;
        long totalSize;

        blockSize = stat.getBlockSize();
        totalBlocks = stat.getBlockCount();
        totalSize = totalBlocks * blockSize;
        return totalSize;
    }

    public static String formatFileSize(Context context, long fileSize)
    {
        return android.text.format.Formatter.formatFileSize(context, fileSize);
    }

    /**
     * Keeps the first occurrence of each element in encounter order and returns a new list,
     * leaving the input unchanged. Equality follows the elements' equals and hashCode, and one
     * null element is kept.
     */
    public static List removeDuplicateWithOrder(List list)
    {
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();)
        {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    /**
     * Uses the same rule as getApplicationEnable, but for one component identified by the
     * receiver's package and class name.
     */
    public static boolean getComponentEnable(Context context, ResolveInfo ri)
    {
        ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        int mode = context.getPackageManager().getComponentEnabledSetting(cn);
        return mode == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT || mode == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    /**
     * appInfo.bootReceive must hold the component class name. Unlike setApplicationEnable,
     * enabling here sets the explicit enabled state, not the default.
     */
    public static void setComponentEnable(Context context, AppItem appInfo, boolean isEnable)
    {
        ComponentName cn = new ComponentName(appInfo.packageName, appInfo.bootReceive);
        int mode = isEnable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        context.getPackageManager().setComponentEnabledSetting(cn, mode, 0);
    }

    /**
     * Returns the indices of the first and last ASCII digits in the string, or [-1, -1] when there
     * are none. Example: "v1.2a" gives [1, 3], because the digits sit at indices 1 and 3. Any
     * characters between them are not checked.
     */
    public static int[] getNumberPosition(String sVersion)
    {
        int[] iArr =
        { -1, -1 };

        for (int i = 0; i < sVersion.length(); i++)
        {
            char cNumber = sVersion.charAt(i);
            if (cNumber >= '0' && cNumber <= '9')
            {
                // The first digit found sets both ends, so a single digit gives a pair such as [2,
                // 2].
                if (iArr[0] == -1)
                {
                    iArr[1] = i;
                    iArr[0] = i;
                }
                else
                {
                    iArr[1] = i;
                }
            }
        }

        return iArr;
    }

    /**
     * Returns the stored list, or the empty default when the owner package is not installed or
     * nothing has been stored. MODE_MULTI_PROCESS is requested so values written by another
     * process are read again.
     */
    public static String getCleanFilter(Context context)
    {
        String cleanFilter = "";
        try
        {
            Context otherContext = context.createPackageContext(CLEAN_FILTER_PACKAGENAME, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences preferences = otherContext.getSharedPreferences("clean_filter", Context.MODE_MULTI_PROCESS);

            cleanFilter = preferences.getString("clean_filter_packageName", "");
            Log.v(TAG, "getCleanFilter filter=" + cleanFilter);

        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return cleanFilter;
    }

    /**
     * Entries are stored as "name," with a trailing comma. Adding prepends without checking for
     * duplicates, so adding "a" to "" gives "a,", then adding "b" gives "b,a,".
     */
    public static void setCleanFilter(Context context, Boolean mFilterAdd, String packageName)
    {
        try
        {
            Context otherContext = context.createPackageContext(CLEAN_FILTER_PACKAGENAME, Context.CONTEXT_IGNORE_SECURITY);
            SharedPreferences preferences = otherContext.getSharedPreferences("clean_filter", Context.MODE_MULTI_PROCESS);
            Editor editor = preferences.edit();

            String oldFilter = getCleanFilter(context);
            String newFilter = null;
            if (mFilterAdd)
            {
                newFilter = packageName + "," + oldFilter;
            }
            else
            {
                // The lookbehind matches only at the start or right after a comma, so removing "a"
                // from "b,a,xa," yields "b,xa,". replaceAll removes every matching occurrence, and
                // the logs below show packageName with its appended comma.
                packageName = packageName + ",";
                newFilter = oldFilter.replaceAll("(?<![^,])" + Pattern.quote(packageName), "");
            }

            Log.v(TAG, "setCleanFilter oldFilter=" + oldFilter);
            Log.v(TAG, "mFilterAdd=" + mFilterAdd);
            Log.v(TAG, "packageName=" + packageName);
            Log.v(TAG, "newFilter=" + newFilter);

            editor.putString("clean_filter_packageName", newFilter);
            // commit writes synchronously, so a following getCleanFilter sees the new list.
            editor.commit();
        }
        catch (NameNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends a row to mAppList for each installed app, including uninstalled ones whose data
     * remains, that can live on external storage and whose install entry has a nonzero size. Each
     * row's enable field holds the checker's result.
     */
    public static void loadData(Context mContext, ArrayList<AppItem> mAppList)
    {
        CanBeOnSdCardChecker mCanBeOnSdCardChecker = new CanBeOnSdCardChecker();

        PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> listAppcations = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo info : listAppcations)
        {
            String packagename = info.packageName;
            String name = (String) info.loadLabel(pm);
            Drawable icon = info.loadIcon(pm);

            AppItem item = new AppItem();
            item.packageName = packagename;
            item.name = name;
            item.icon = icon;
            item.desc = "no";

            // init re-reads the system default install location for each app before check uses it.
            mCanBeOnSdCardChecker.init();

            item.enable = mCanBeOnSdCardChecker.check(info);
            // infoFlag keeps the flags at load time. moveAppToSDCardOrStorage later reads it to
            // choose the move direction.
            item.infoFlag = info.flags;
            if (item.enable)
            {
                Boolean isInSDCard = (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
                long size = getTheAppSize(packagename, isInSDCard);
                item.size = size;

                if (item.size != 0)
                    mAppList.add(item);
            }
        }
    }

    /**
     * Apps flagged as external are measured under /mnt/asec/, and others under /data/app/.
     */
    public static long getTheAppSize(String packagename, Boolean isInSDCard)
    {
        File root;
        if (isInSDCard)
            root = new File("/mnt/asec/");
        else
            root = new File("/data/app/");

        long fileSize;
        fileSize = scanFileForLenth(root, packagename);
        return fileSize;
    }

    /**
     * Returns 0 when the directory can't be listed or no entry matches. If several entries match,
     * the size of the last one listed is returned, not a sum. Directories are measured
     * recursively, and plain files by their length.
     */
    private static long scanFileForLenth(File root, String packagename)
    {
        long fileSize = 0;
        File[] files = root.listFiles();

        if (files == null)
        {
            return fileSize;
        }

        String filePath;
        String fileName;

        for (File file : files)
        {
            filePath = file.getAbsolutePath();
            fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
            // Entries are matched when their file name is the package name, optionally followed by
            // ".apk" or by a "-" suffix.
            if (fileName.equals(packagename) || fileName.equals(packagename + ".apk") || fileName.startsWith(packagename + "-"))
            {
                if (file.isDirectory())
                {
                    fileSize = getFileSizes(file);
                }
                else
                {
                    fileSize = getFileSize(file);
                }

            }
        }

        return fileSize;
    }

    /**
     * Recursive total of every file length below f. A directory that can't be listed contributes
     * 0.
     */
    private static long getFileSizes(File f)
    {
        long size = 0;
        File flist[] = f.listFiles();
        if (flist != null)
        {
            for (File file : flist)
            {
                if (file.isDirectory())
                {
                    size += getFileSizes(file);
                }
                else
                {
                    size += getFileSize(file);
                }
            }
        }
        else
            return size;
        return size;
    }

    /**
     * Missing files count as 0 bytes.
     */
    private static long getFileSize(File file)
    {
        long size;
        if (file.exists())
        {
            size = file.length();
        }
        else
            size = 0;
        return size;
    }

    /**
     * Sums the direct children of root, descending into subdirectories. It returns 0 when root is
     * not a listable directory.
     */
    public static long getFileLenth(File root)
    {
        long fileSize = 0;
        File[] files = root.listFiles();

        if (files == null)
        {
            return fileSize;
        }

        for (File file : files)
        {
            if (file.isDirectory())
            {
                fileSize += getFileSizes(file);
            }
            else
            {
                fileSize += getFileSize(file);
            }
        }

        return fileSize;
    }

    /**
     * The direction comes from the stored infoFlag. An app flagged as external moves to internal
     * private storage, and any other app moves to the primary physical volume. A RemoteException
     * is only printed, so the caller's Handler then gets no message.
     */
    public static void moveAppToSDCardOrStorage(ArrayList<AppItem> mAppItem, int position, Handler mHandler, Context mContext)
    {
        PackageManager pm = mContext.getPackageManager();
        final PackageMoveObserver mPackageMoveObserver = new PackageMoveObserver(mAppItem, position, mHandler, mContext);
        int installFlags = (mAppItem.get(position).infoFlag & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0 ? PackageManager.MOVE_INTERNAL : PackageManager.MOVE_EXTERNAL_MEDIA;
        try {
            IPackageManager ipm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
            // Registration and storing the move id happen while holding the observer's lock.
            // onStatusChanged is synchronized on that same object, so it can't compare ids before
            // mMoveId is set.
            synchronized (mPackageMoveObserver) {
                ipm.registerMoveCallback(mPackageMoveObserver);
                mPackageMoveObserver.mMoveId = ipm.movePackage(mAppItem.get(position).packageName, installFlags == PackageManager.MOVE_INTERNAL ? StorageManager.UUID_PRIVATE_INTERNAL : StorageManager.UUID_PRIMARY_PHYSICAL);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the primary external storage state equals MEDIA_MOUNTED.
     */
    public static boolean ExistSDCard()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Callback for one move of the app at position in the shared list. It updates that AppItem in
     * place and reports the result through the Handler.
     */
    static class PackageMoveObserver extends IPackageMoveObserver.Stub
    {
        ArrayList<AppItem> mAppItem;
        int position;
        Context mContext;
        Handler mHandler;
        int mMoveId;

        public PackageMoveObserver(ArrayList<AppItem> mAppItem, int position, Handler mHandler, Context mContext)
        {
            super();
            this.mAppItem = mAppItem;
            this.position = position;
            this.mHandler = mHandler;
            this.mContext = mContext;
        }

        public void onCreated(int moveId, android.os.Bundle extras)
        {
        }

        /**
         * Events for other moves are ignored. Only a finished status unregisters the callback and
         * triggers the refresh, so intermediate progress updates do nothing.
         */
        public synchronized void onStatusChanged(int moveId, int status, long estMillis) throws android.os.RemoteException
        {
            if (moveId != mMoveId)
                return;
            if (PackageManager.isMoveStatusFinished(status))
            {
                IPackageManager.Stub.asInterface(ServiceManager.getService("package")).unregisterMoveCallback(this);
                packageMoved(mAppItem.get(position).packageName, status);
            }
        }

        /**
         * Rereads the app's flags after the move, so infoFlag and size reflect the new location.
         * The posted message carries the position in arg1 and the move status in what, and is
         * delivered after 5000 ms.
         */
        public void packageMoved(String packageName, int returnCode) throws android.os.RemoteException
        {
            try
            {
                PackageManager pm = mContext.getPackageManager();
                mAppItem.get(position).infoFlag = pm.getApplicationInfo(mAppItem.get(position).packageName, 0).flags;
                Boolean isInSDCard = (mAppItem.get(position).infoFlag & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
                long size = getTheAppSize(mAppItem.get(position).packageName, isInSDCard);
                mAppItem.get(position).size = size;
                mAppItem.get(position).desc = "no";

                Message msg = new Message();
                msg.arg1 = position;
                msg.what = returnCode;
                mHandler.sendMessageDelayed(msg, 5000);
            }
            catch (NameNotFoundException e)
            {
                e.printStackTrace();
            }

        }
    }

    /**
     * Decides whether an app may be placed on external storage. init must run before check so that
     * mInstallLocation holds the system default install location.
     */
    static class CanBeOnSdCardChecker
    {
        final IPackageManager mPm;

        CanBeOnSdCardChecker()
        {
            mPm = IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        }

        /**
         * If init fails with RemoteException, this field keeps its previous value.
         */
        int mInstallLocation;

        void init()
        {
            try
            {
                mInstallLocation = mPm.getInstallLocation();
            }
            catch (RemoteException e)
            {
                Log.e("CanBeOnSdCardChecker", "Is Package Manager running?");
            }
        }

        /**
         * An app already on external storage qualifies, and a system app never does. Otherwise the
         * app qualifies when its manifest prefers external or auto, or when it leaves the location
         * unspecified and the system default prefers external. For example, a manifest declaring
         * internal-only returns false.
         */
        boolean check(ApplicationInfo info)
        {
            boolean canBe = false;
            if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)
            {
                canBe = true;
            }
            else
            {
                if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                {
                    canBe = false;
                }
                else
                {
                    if (info.installLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL || info.installLocation == PackageInfo.INSTALL_LOCATION_AUTO)
                    {
                        canBe = true;
                    }
                    else
                    {
                        if (info.installLocation == PackageInfo.INSTALL_LOCATION_UNSPECIFIED && mInstallLocation == PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL)
                        {
                            canBe = true;
                        }
                    }
                }
            }
            return canBe;
        }
    }
}
