/*
 * Stand-in for the TV vendor SDK's storage manager (the TV's own middleware, not available here): the
 * volumes are the folders under the mount root that the system property kk.storage.root names
 * (default /mnt/usb); a readable one is mounted.
 */
package com.selnolix.android.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class KKStorageManager {

    private static KKStorageManager instance;

    public static synchronized KKStorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new KKStorageManager();
        }
        return instance;
    }

    public String[] getVolumePaths() {
        List<String> paths = new ArrayList<String>();
        File[] dirs = new File(System.getProperty("kk.storage.root", "/mnt/usb")).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    paths.add(dir.getAbsolutePath());
                }
            }
        }
        return paths.toArray(new String[paths.size()]);
    }

    public String getVolumeState(String path) {
        File dir = new File(path);
        return dir.isDirectory() && dir.canRead() ? Environment.MEDIA_MOUNTED : Environment.MEDIA_REMOVED;
    }

    /** a volume's label: its folder name */
    public String getVolumeLabel(String path) {
        return new File(path).getName();
    }

    public static long getTotalMemorySize(String path) {
        return new File(path).getTotalSpace();
    }

    public static long getAvailableMemorySize(String path) {
        return new File(path).getUsableSpace();
    }
}
