/*
 * Application object that boots the TV-side multiscreen services and runs an app self-update
 * cycle. In onCreate it installs a crash handler and configures statistics. In any process whose
 * name lacks "kkmultiscreenGuard" it starts a monitor service and an HTTP file server. If UDP port
 * 8000 can be bound, it also builds the system and Wi-Fi Direct managers, starts a five-second
 * keep-alive timer, registers receivers, and copies bundled assets on first run. Ninety seconds
 * later it binds a remote user-info service whose XML reply lists updatable apps. parseXML,
 * checkAndDownload, DownLoadThread, installHandler and the silent-install receiver then download
 * and install them one at a time, while mDownloadHandler reports progress in a custom toast.
 */
package com.selnolix.kkmultiscreen;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.UserHandle;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolix.InitApp.CInitAppSys;
import com.selnolix.InitApp.CWifiDirect;
import com.selnolix.kkmultiscreen.platform.PlatformCheck;
import com.selnolix.passport.service.UserInfo;
import com.selnolix.passport.service.xmlData;
import com.selnolix.stbfunc.ServiceFuncSTB;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.xmlpull.v1.XmlPullParser;

import valnoVio.protocol.UpdataInfoPacket;

import util.log.CLog;

/**
 * One instance per process; the static mApp, platName, isMutiUser, PATH and appinfo let static
 * helpers and other classes reach the state that onCreate sets up, so they only work after
 * onCreate has run in the main process.
 */
public class KKMutiScreenTvApp extends Application {
    private static final String TAG = KKMutiScreenTvApp.class.getSimpleName();
    /**
     * Assigned once in onCreate (only in a non-guard process) and cleared in onTerminate;
     * getPlatformName, hasCNTV and checkPackage dereference mApp.mAppContext, so they need it set.
     */
    public static KKMutiScreenTvApp mApp = null;
    public Context mAppContext = null;
	public final static String SHOW_TOUCHES = "show_touches";
	/**
	 * Lets one message pass mApplicationHandler's three-second throttle; both toast handlers reset
	 * it to false after showing a toast.
	 */
	public boolean showTag = false;
	/**
	 * Throttles every message, not only 10008. The first message always passes; after that, a
	 * message arriving less than 3000 ms after the previous one is dropped unless showTag is true.
	 * lastTime moves on every message, dropped ones included. Example: messages at 0, 1000 and
	 * 3500 ms: the first passes, the second is dropped and sets lastTime to 1000, the third comes
	 * 2500 ms later and is dropped too. A stream spaced under three seconds therefore shows only
	 * its first toast.
	 */
	public Handler mApplicationHandler = new Handler() {
		
		// -1 marks that no message has been handled yet, so the first one is never throttled.
		long nowTime = -1;
		long lastTime = -1;
		@Override
        public void handleMessage(Message msg) {
			if (nowTime == -1) {
				nowTime = System.currentTimeMillis();
				lastTime = nowTime;
			}
			else {
				nowTime = System.currentTimeMillis();
				// lastTime is updated before returning, so the quiet gap needed to pass is
				// measured from the latest message, shown or not.
				if (nowTime-lastTime<3000 &&!showTag) {
					lastTime = nowTime;
					return;
				}
				else{
					lastTime  = nowTime;
				}
			}
			// The text comes from the bundle key "MSGINFO:" with its colon, and must be longer
			// than two characters; shorter or missing text shows nothing.
			if(msg.what == 10008){
				Bundle aBundle = msg.getData();  
				String str = aBundle.getString("MSGINFO:");
				if (str!=null && str.length()>2) {
					Toast toast = new Toast(getApplicationContext());
					// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE; the toast
					// uses the stock_toast layout and sits 20 pixels in from the bottom-right
					// corner.
					View toastRoot= ((LayoutInflater)getApplicationContext().getSystemService("layout_inflater")).
							inflate(R.layout.stock_toast, null);
					toast.setView(toastRoot);
					TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
					tv.setText(str);
					toast.setGravity(Gravity.BOTTOM|Gravity.RIGHT, 20, 20);
					toast.show();
				}
				if(showTag){
					showTag = false;
				}
			}
		}
	};

    /**
     * Shows the "install" string of a what == 1 message with no throttling; any non-null string is
     * shown, even an empty one.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String str = msg.getData().getString("install");
                if (str != null) {
                    Log.d("superskyupgrade", "toast str = " + str + " str length = " + str.length());
                    Toast toast = new Toast(getApplicationContext());
                    View toastRoot = ((LayoutInflater) getApplicationContext().getSystemService("layout_inflater")).
                            inflate(R.layout.stock_toast, null);
                    toast.setView(toastRoot);
                    TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
                    tv.setText(str);
                    toast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 20, 20);
                    toast.show();
                    if (showTag) {
                        showTag = false;
                    }
                }
            }
        }
    };

    private DataHelper dataHandle = null;

    /**
     * Does nothing but log; ToRegisterReceiver registers it for ackAction and ToStopServices
     * unregisters it.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "UpdateReceiver onReceive");
        }
    }

    private UpdateReceiver receiver = null;

    static String apkStr = "/data/data/com.selnolix.kkmultiscreen/APK/";
    public static String platName = null;
    /**
     * Set in onCreate when the platform name contains either of two substrings; when true,
     * startService, sendBroadcast and startActivity address UserHandle.CURRENT instead of the
     * calling user.
     */
    public static boolean isMutiUser = false;
    /**
     * Set true by installHandler once every queued APK is on disk; cleared by startInstall and
     * three seconds after the last install completes.
     */
    public static boolean isReady = false;

    /**
     * Created in onCreate only when this instance won UDP port 8000; ToOuterMsgToClient and
     * timerRunnable check it for null and skip their work before then.
     */
    public CInitAppSys sysManager = null;
    public CWifiDirect sysWifiDirect = null;

    public Handler timerHandler = new Handler();
    /**
     * Milliseconds between keep-alive commands, also used as the first delay after onCreate.
     */
    public final int timerDiff = 5000;

    // periodically queue the keep-alive command
    public Runnable timerRunnable = new Runnable() {
        // Re-posts itself at the end of every run, so it repeats every five seconds until
        // onTerminate removes it.
        public void run() {
            if (sysManager != null) {
                if (CInitAppSys.devConcurrentLinkedQueuePool.CmdAlive != null) {
                    // Queues CmdAlive on the shared pool with the first argument 0; skipped while
                    // the command object is not yet built.
                    CInitAppSys.devConcurrentLinkedQueuePool.inPoolQueue(0, CInitAppSys.devConcurrentLinkedQueuePool.CmdAlive);
                }
            }
            // Rescheduling happens even when sysManager is null, so the loop keeps running until
            // it is removed.
            if (timerHandler != null)
                timerHandler.postDelayed(this, timerDiff);
        }
    };

    /*//////////////////////////////////////////////////////////////////////////////////////
     * Resources
     */
    public static final String ackAction = "andriod.tv.network.ack";
    public static final String rspAction = "andriod.tv.network.rsp";

    private static final String SAVE_AS_FOLDER = "weikan";
    private static final String ROOT_FOLDER = "weikan";
    private static final String CACHE_FOLDER = ".cache";
    private static final String STORAGE_FOLDER = "storage";
    private static final String UPDATE_FOLDER = "update";
    /**
     * getDir prefixes the name with "app_", so crash reports go to the private app_crash folder.
     */
    private static final String CRASH_REPORT_FOLDER = "crash";

    private boolean hasBind = false;
    /**
     * Private "bin" folder from getDir, set in onCreate.
     */
    public File binDir = null;
    public File propertyFile = null;

    /**
     * Only setHasInited changes it, and nothing resets it, so once true it stays true for the
     * process.
     */
    private boolean mHasInited;

    /*//////////////////////////////////////////////////////////////////////////////////////
     * Methods
     */
    public KKMutiScreenTvApp() {
        super();
    }

    public void setHasInited() {
        mHasInited = true;
    }

    public boolean hasInited() {
        return mHasInited;
    }

    /**
     * "_server_state" is a different preference file from "_server_state_pref" returned by
     * getPref; both are private to this app.
     */
    public SharedPreferences getServerStatePref() {
        SharedPreferences pref = getSharedPreferences(
                "_server_state", Context.MODE_PRIVATE);
        return pref;
    }

    public SharedPreferences getStatePref() {
        SharedPreferences pref = getSharedPreferences(
                "_cur_state", Context.MODE_PRIVATE);
        return pref;
    }

    public File getCrashFileDir() {
        // getDir already creates the folder, so the mkdirs branch only runs if it was removed in
        // between.
        File crash_dir = this.getDir(CRASH_REPORT_FOLDER, Context.MODE_PRIVATE);
        if (!crash_dir.exists()) {
            crash_dir.mkdirs();
        }

        return crash_dir;
    }

    /**
     * The width is the constant 1080, so the result is always true.
     */
    public boolean isHighResolution() {
        int width = 1080;
        return width >= 480;
    }

    public SharedPreferences getConfigPref() {
        SharedPreferences pref = getSharedPreferences(
                "_config_pref", Context.MODE_PRIVATE);
        return pref;
    }

    /**
     * Returns true only the first time it is ever read, because the flag is written as false on
     * that call. Later calls in the same run, and all later runs until the app data is cleared,
     * return false. commit writes synchronously, so a crash right after still leaves the flag
     * cleared.
     */
    public boolean isFirstStartup() {
        SharedPreferences pref = getSharedPreferences(
                "_is_first_startup", Context.MODE_PRIVATE);
        boolean isFirstStartup = pref.getBoolean("is_first_startup", true);
        if (isFirstStartup) {
            SharedPreferences.Editor _editor = pref.edit();
            _editor.putBoolean("is_first_startup", false);
            _editor.commit();
        }

        return isFirstStartup;
    }

    private static String PREF_NAME = "_server_state_pref";

    public SharedPreferences getPref() {
        return getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Static two-argument helper; the one-argument startService(i1) call in onCreate resolves to
     * Context.startService, not this one.
     */
    public static void startService(Context cnt, Intent intent) {
        Log.i("---------", "platName,isMutiUser: " + platName + " " + isMutiUser);
        if (isMutiUser) {
            // The as-user call targets the current foreground user; used only on platforms where
            // onCreate set isMutiUser.
            cnt.startServiceAsUser(intent, UserHandle.CURRENT);
        } else
            cnt.startService(intent);
    }

    public static void sendBroadcast(Context cnt, Intent intent) {
        if (isMutiUser) {
            sendBroadcastAsUser(cnt, intent);
        } else
            cnt.sendBroadcast(intent);
    }

    /**
     * TargetApi only silences the API-level lint check for sendBroadcastAsUser (API 17); the call
     * is reached only when isMutiUser is true.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static void sendBroadcastAsUser(Context cnt, Intent intent) {
        cnt.sendBroadcastAsUser(intent, UserHandle.CURRENT);
    }

    /**
     * Any exception from starting the activity is logged and reported to statistics, so callers
     * never see a failure.
     */
    public static void startActivity(Context cnt, Intent intent) {
        try {
            Log.i("---------", "platName,isMutiUser: " + platName + " " + isMutiUser);
            if (isMutiUser) {
                cnt.startActivityAsUser(intent, UserHandle.CURRENT);
            } else
                cnt.startActivity(intent);
        } catch (Exception e) {
            Log.i("Exception", "" + e);
            StatService.reportException(mApp, e);
        }
    }

    /*//////////////////////////////////////////////////////////////////////////////////////
     * Override
     */
    public void onCreate() {
        super.onCreate();
        // handle crashes
        CrashHandler crashHandler = CrashHandler.getInstance();

        // The crash handler is installed before the rest of start-up so that later steps already
        // run under it.
        crashHandler.init(getApplicationContext());
        Log.d("supersky", "ipAddress oncreat");

        Log.d("supersky", "hello ip");
        initMTAConfig();
        // Application.onCreate runs in every process of the app; a process whose name contains
        // "kkmultiscreenGuard" keeps only the crash handler and statistics setup.
        if (getCurProcessName(getApplicationContext()).indexOf("kkmultiscreenGuard") < 0) {
            // MonitorService and the HTTP server start before the mApp check, so they are started
            // on every onCreate of a non-guard process.
            Intent i1 = new Intent(this, MonitorService.class);
            startService(i1);
            StartHttpd();
            if (mApp == null) {

                mApp = this;
                mAppContext = getApplicationContext();
                CLog.e(TAG, "---onCreate--- context: " + getBaseContext().toString());
                binDir = mAppContext.getDir("bin", MODE_PRIVATE);
                // PATH must be set before any update work, because startInstall and
                // getLocalVersion build APK paths from it.
                PATH = getFilesDir().getAbsolutePath() + "/";
                // Lowers the main thread to background priority; the second call names the same
                // thread by its id.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_BACKGROUND);
                // only start when the UDP port is free (no other instance running)
                if (!isUdpPortOpen()) {
                    // getPlatformName reads mApp.mAppContext, so it has to come after mApp is
                    // assigned above.
                    platName = getPlatformName();
                    if (platName.contains("6a90") || platName.contains("6a818")) {
                        isMutiUser = true;
                    }
                    Log.i("---------", "platName,isMutiUser: " + platName + " " + isMutiUser);
                    sysManager = null;
                    sysManager = new CInitAppSys(mApp);
                    sysWifiDirect = new CWifiDirect(mApp);
                    // The first keep-alive fires after timerDiff ms; timerRunnable then
                    // reschedules itself.
                    timerHandler.postDelayed(timerRunnable, timerDiff);
                    initFilter();
                    ServiceFuncSTB.getInstance();
                    initToast();
                    // On the first run the four bundled assets are copied into the files folder on
                    // a worker thread, keeping the main thread free.
                    if (isFirstStartup()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                syncApk("MultiScreen.apk");
                                syncApk("index.html");
                                syncApk("i1.png");
                                syncApk("web.jpg");
                            }
                        }).start();
                    }
                    // The update cycle starts 90 seconds after launch, when this thread binds the
                    // remote user-info service; conn.onServiceConnected then fetches the update
                    // list.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                Thread.sleep(90000);

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            intent.setAction("com.selnolix.passport.service.USERINFO_SERVICE");
                            // Setting the package makes the service intent explicit, which
                            // bindService requires from Android 5.0 on.
                            intent.setPackage("com.selnolix.passport");
                            bindService(intent, conn, BIND_AUTO_CREATE);
                        }
                    }).start();
                }
            }
        }
    }


    /**
     * Walks every interface and keeps the last non-loopback IPv4 address seen, so with several
     * active interfaces the enumeration order decides the result. Returns "" when there is none or
     * when enumeration throws.
     */
    public String getIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();

                    if (!ip.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        ipaddress = ip.getHostAddress().toString();
                        Log.d("superskygetLocalIpAddress: ", ipaddress);
                    }
                }
            }
        } catch (Exception ex) {
            ipaddress = "";
        }
        return ipaddress;
    }

    /**
     * Despite the name, it returns false when a server socket can be bound on the port at the
     * local address (the port is free) and true on any exception. Bad address text and a port in
     * use both count as true.
     */
    public boolean checkPortIsopen(Context cnt, int port) {
        try {

            String ipAddress = PlatformCheck.getPlatform().getLocalIpAddress(mApp);
            // On Ethernet the address from NetAssist replaces the one from the platform check.
            if (NetAssist.isEthernet(this)) {
                ipAddress = NetAssist.getLocalIpAddress();
            }

            String[] ipStr = ipAddress.split("\\.");     //用数组存放IP地址的4个部分
            byte[] ipByte = new byte[ipStr.length];   //IP地址的4个部分转换为byte后放入byte数组
            //将IP地址的4个部分转换为byte后放入byte数组
            for (int i = 0; i < ipStr.length; i++) {
                ipByte[i] = (byte) (Integer.parseInt(ipStr[i]) & 0XFF);
            }

            InetAddress inetAddress = InetAddress.getByAddress(ipByte);

            System.out.println(port + " ready to open");
            // Binds only to that address with a backlog of 5, then closes at once; the bind is the
            // whole test.
            ServerSocket svr = new ServerSocket(port, 5, inetAddress);
            svr.close();
            System.out.println(port + " port can open");
            return false;
        } catch (Exception localexception) {
            System.out.println(localexception.toString());
            StatService.reportException(mApp, localexception);
        }
        return true;
    }

    /**
     * Statistics setup: uncaught exceptions are collected automatically, smart reporting is turned
     * off, and events are sent as soon as they are recorded.
     */
    private void initMTAConfig() {
        // 基础配置
        StatConfig.setAutoExceptionCaught(true);
        StatConfig.setEnableSmartReporting(false);
        // 高级配置
        StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
    }

    private static boolean isInstalling = false;

    private MyToast myToast;

    /**
     * Remote interface obtained in onServiceConnected; the update request thread calls through it.
     */
    private UserInfo iPerson;

    /**
     * Also called lazily from mDownloadHandler, so a progress message that arrives before onCreate
     * built the toast still works.
     */
    private void initToast() {
        myToast = new MyToast(getApplicationContext());
        View view = ((LayoutInflater) getApplicationContext().getSystemService("layout_inflater"))
                .inflate(R.layout.toast, null);
        myToast.setView(view);
    }


    /**
     * Holds the indexes into appinfo.records that checkAndDownload found stale on disk, and
     * downloads them one after another on its own thread.
     */
    public class DownLoadThread extends Thread {

        public List<Integer> downList = new ArrayList<Integer>();
        private int index;

        public DownLoadThread() {
        }

        public DownLoadThread(int index) {
            this.index = index;
        }

        public void addList(int i) {
            downList.add(i);
        }

        /**
         * Each pass handles the head of downList and removes it, so the loop ends after every
         * index has been tried once. The index reaches UpdataDownload through its static field i
         * before downLoad is called. Success moves the index to installArrayList. Failure drops it
         * from upgradeArrayList, so the target count in installHandler shrinks and the remaining
         * apps can still be installed.
         */
        @Override
        public void run() {
            super.run();
            Log.d("superskyupgrade", "Is downing apk = " + downList.size());
            while (downList.size() != 0) {
                UpdataDownload.i = downList.get(0);
                sendMessage();
                if (UpdataDownload.downLoad(getApplicationContext())) {
                    installArrayList.add(downList.get(0));
                    downList.remove(0);
                    // After a success, another "prepare" toast is sent unless exactly one index is
                    // left.
                    if (downList.size() != 1) {
                        sendMessage();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    installHandler.sendMessage(msg);
                } else {
                    // a failed download is given up; the others are still installed
                    upgradeArrayList.remove(downList.remove(0));
                    installHandler.sendEmptyMessage(1);
                }
            }
        }


        /**
         * Asks mDownloadHandler (what 1) to reset the progress bar and show the number still
         * waiting, which is downList.size() - 1. Example: downList [3, 5] shows one waiting while
         * record 3 downloads.
         */
        private void sendMessage() {
            Message message = new Message();
            message.what = 1;
            message.arg1 = 0;
            message.arg2 = downList.size() - 1;

            Bundle data = new Bundle();
            data.putString("appname", "");
            message.setData(data);
            mApp.mDownloadHandler.sendMessage(message);
        }

    }

    /**
     * Receives what 1 after each download and for each APK already current on disk. It starts
     * installing only when parseXML has set a total and installArrayList has caught up with
     * upgradeArrayList.
     */
    Handler installHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (appinfo.getTotal() != null) {
                        Log.d("superskyupgrade", "getTotal = " + upgradeArrayList.size() + " list = " + installArrayList.size());

                        // Example: upgrade list [1, 4]. After the first APK is ready the install
                        // list holds one index (1 ≠ 2, so it waits); after the second it holds
                        // two, and startInstall runs.
                        if (upgradeArrayList.size() == installArrayList.size()) {
                            startInstall();
                            isReady = true;
                        }
                    }
                }
                break;

            }
        }

    };

    /**
     * Handles the completion broadcast of each silent install. It pops the head of
     * upgradeArrayList, the app startInstall just installed, and installs the next. Once the list
     * is empty it shows the finished toast and cancels it three seconds later.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("superskyupgrade", "install complete!!!!");
            if (intent.getAction().equals("com.selnolix.ACTION.SILENT_INSTALL_COMPLETE")) {
                String packagename = intent.getStringExtra("PACKAGE_NAME");
                // A missing extra reads as 1, and only results other than 1 for the player package
                // are counted as failures, as a custom statistics event named with "code" plus the
                // number.
                int errcode = intent.getIntExtra("SILENT_INSTALL_RESULT", 1);
                if (packagename != null && packagename.equals("com.selnolix.iosplayer")) {
                    if (errcode != 1) {
                        String errCode = "code" + errcode;
                        StatService.trackCustomEvent(mApp, "airplayFailure", errCode);
                        Log.d("supersky", "Ios install fail! packagename = " + packagename + " error code = " + errCode);
                    }
                }

                // startInstall always installs upgradeArrayList.get(0), so removing index 0 here
                // drops the app that just finished.
                if (upgradeArrayList.size() > 0)
                    upgradeArrayList.remove(0);
                if (upgradeArrayList.size() > 0)
                    startInstall();
                // what 5 rewrites the toast as finished; the worker thread then waits 3000 ms,
                // sends what 3 to close it, and clears isReady.
                if (upgradeArrayList.size() == 0) {
                    Message msg = new Message();
                    msg.what = 5;
                    Bundle data = new Bundle();
                    data.putString("appname", "安装完成");
                    msg.setData(data);
                    Log.d("superskyupgrade", "msg.arg1 = " + msg.arg1);
                    mApp.mDownloadHandler.sendMessage(msg);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = new Message();
                            msg.what = 3;
                            Log.d("superskyupgrade", "install complete!");
                            mApp.mDownloadHandler.sendMessage(msg);
                            isReady = false;
                        }
                    }).start();
                }
            }


        }
    };

    /**
     * Indexes of records whose APK is on disk and current, in the order they became ready; its
     * size is compared with upgradeArrayList to decide when to install.
     */
    private List<Integer> installArrayList = new ArrayList<Integer>();
    /**
     * Indexes of records needing an update, in record order; its head is the app being installed,
     * and downloads that fail are removed from it.
     */
    private List<Integer> upgradeArrayList = new ArrayList<Integer>();

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public synchronized void onServiceConnected(ComponentName name, IBinder service) {
            Log.d("superskyupgrade", "selnolix passport connect!!");
            iPerson = UserInfo.Stub.asInterface(service);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    xmlData xmldata = new xmlData();
                    int code = 0;
                    try {
                        // Zero is treated as success. On failure it retries up to six more times
                        // with delays of 0, 10, 20, 30, 40 and 50 seconds, because retry starts at
                        // 0. That is at most 150 s of waiting before the last reply, good or not,
                        // is parsed.
                        code = iPerson.SendNetRequest("getmultiscreenversiontv", 1, 900, xmldata);
                        int retry = 0;
                        Log.d("superskyupgrade", "code = " + code + " xmldata = " + xmldata.GetXmlData());
                        // retry the request with a growing delay
                        while (code != 0 && retry <= 5) {
                            try {
                                Thread.sleep(retry * 10000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            code = iPerson.SendNetRequest("getmultiscreenversiontv", 1, 900, xmldata);
                            retry++;
                            Log.d("superskyupgrade", "code = " + code + " i = " + retry + " xmldata = " + xmldata.GetXmlData());
                        }
                        // Parsing runs even if every attempt failed; a RemoteException skips it
                        // and is only reported.
                        parseXML(xmldata.GetXmlData());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        StatService.reportException(mApp, e);
                    }
                    Log.d("superskyupgrade", "code = " + code + " xmldata = " + xmldata.GetXmlData());
                    if (iPerson != null) {
                    }
                }
            }).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Drives the update toast from one message code. 1 resets the bar and shows the waiting count
     * from arg2. 2 sets the percentage from arg1. 3 cancels. 4 shows installing with the bar and
     * count hidden. 5 shows finished. Code 5 changes the text without calling show.
     */
    public Handler mDownloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int progress = msg.arg1;
            int readyToDownNum = msg.arg2;
            String name = msg.getData().getString("appname");
            if (myToast == null) {
                initToast();
            }
            switch (msg.what) {
                case 1:
                    myToast.setProgressBarProgress(0);
                    myToast.setNumsVisible(View.VISIBLE);
                    myToast.setProgressBarVissble(View.VISIBLE);
                    myToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 20, 20);
                    myToast.setAppText(name);
                    myToast.setDownNumsText("待下载：" + readyToDownNum + "个");
                    myToast.setDownText("准备下载");
                    myToast.show(0);
                    break;
                case 2:
                    myToast.setProgressBarProgress(progress);
                    myToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 20, 20);
                    myToast.setAppText(name);
                    myToast.setDownText("正在下载：" + progress + "%");
                    break;
                case 3:
                    Log.d("superskyupgrade", "cancel !!!");
                    myToast.cancel();
                    break;
                case 4:
                    myToast.setAppText(name);
                    myToast.setDownText("正在安装");
                    myToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 20, 20);
                    myToast.setNumsVisible(View.GONE);
                    myToast.setProgressBarVissble(View.GONE);
                    myToast.show(0);
                    break;
                case 5:
                    myToast.setAppText(name);
                    myToast.setDownText("更新完毕");
                    myToast.setGravity(Gravity.BOTTOM | Gravity.RIGHT, 20, 20);
                    myToast.setNumsVisible(View.GONE);
                    myToast.setProgressBarVissble(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * The butler receiver is registered with PERMISSION, so Android delivers only broadcasts from
     * senders that hold it.
     */
    public void initFilter() {
        IntentFilter mIntentFilter = new IntentFilter(
                ("com.selnolix.ACTION.SILENT_INSTALL_COMPLETE"));
        registerReceiver(mReceiver, mIntentFilter);
        registerReceiver(butlerReceiver, new IntentFilter("com.selnolix.TvButlerForTv.TVPacketReceiver"), PERMISSION, null);
    }

    // the butler's (004) replies, to the phone it names; only apps signed as this one may send them
    private BroadcastReceiver butlerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null "MoblieIP" makes ToOuterMsgToClient broadcast the packet to every client; the
            // packet must be at least four bytes long, because that method reads bytes 2 and 3.
            ToOuterMsgToClient(intent.getStringExtra("MoblieIP"), intent.getByteArrayExtra("BulterPacket"));
        }
    };

    /**
     * Installs the app at the head of upgradeArrayList by broadcasting a silent-install request
     * for its downloaded file; the result comes back through mReceiver. Nothing happens until at
     * least one APK is ready on disk.
     */
    public void startInstall() {
        isReady = false;
        Log.d("superskyupgrade", "is installing = " + isInstalling);
        if (installArrayList.size() != 0) {
            String str = appinfo.records.get(upgradeArrayList.get(0)).getDownloadurl();

            // The file name is the last URL segment: ".../apps/Foo.apk" becomes PATH + "Foo.apk",
            // the same name getLocalVersion checks.
            String[] name = str.split("/");
            Log.d("superskyupgrade", "installing apk = " + name[name.length - 1]);
            File file = new File(PATH + name[name.length - 1]);
            if (file.exists()) {


                Message msg = new Message();
                msg.what = 4;
                Bundle data = new Bundle();
                data.putString("appname", appinfo.records.get(upgradeArrayList.get(0)).getProductname());
                msg.setData(data);
                Log.d("superskyupgrade", "msg.arg1 = " + msg.arg1);
                mApp.mDownloadHandler.sendMessage(msg);


                Intent intent = new Intent();
                intent.setAction("com.selnolix.ACTION.SILENT_INSTALL");
                intent.putExtra("FILE_NAME", PATH + name[name.length - 1]);
                // The downloaded file is kept after installing, so a later check can find it and
                // compare its versionCode.
                intent.putExtra("REMOVE_APK_AFTER_INTALL", false);
                intent.putExtra("INSTALL_LOCATION", 1);
                intent.putExtra("NEED_HINT_INSTALL_RESULT", false);
                // Sent through the application context directly, not through the static multi-user
                // sendBroadcast helper.
                mAppContext.sendBroadcast(intent);
                Log.d("superskyupgrade", "apk installing = " + name[name.length - 1]);

                StatService.trackCustomEvent(mApp, "updated", name[name.length - 1]);
            } else {
                Log.d("superskyupgrade", "files not exists!!!");
            }
        }

    }

    /**
     * Returns the versionCode inside the downloaded APK for this record, or -1 if there is no file
     * or the file is too short. A file more than 10 bytes under the listed filesize counts as
     * incomplete and is deleted. Example: filesize "2048000" deletes any file under 2047990 bytes.
     * A non-numeric filesize throws NumberFormatException out of this method.
     */
    private int getLocalVersion(int index) {
        String[] name = appinfo.records.get(index).getDownloadurl().split("/");
        Log.d("superskyupgrade", "apk = " + name[name.length - 1]);
        File file = new File(PATH + name[name.length - 1]);
        int version = -1;
        if (file.exists()) {
            Log.d("superskyupgrade", "file.length() = " + file.length() + " web length = " + appinfo.records.get(index).getFilesize());
            if (file.length() < (Long.parseLong(appinfo.records.get(index).getFilesize()) - 10)) {
                file.delete();
                return -1;
            }
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(PATH + name[name.length - 1], PackageManager.GET_ACTIVITIES);
            version = packageInfo.versionCode;
        }
        return version;
    }

    /**
     * Builds an UpdataInfoPacket with empty business text into a buffer sized by sizeOf;
     * checkAndDownload sends it to the phone before downloads start.
     */
    public byte[] sendUpdateInfoToMobile() {
        String senddate = "";

        UpdataInfoPacket sendFlag = new UpdataInfoPacket(senddate.length());
        sendFlag.setBusinessInfo(senddate);

        byte[] buf = new byte[sendFlag.sizeOf()];
        sendFlag.format(buf);

        return buf;
    }


    /**
     * Clears both queues, then makes two passes over the records. The first pass collects every
     * index needing an update and asks for a silent uninstall of the player package if it is among
     * them. The second pass compares each such record's downloaded APK with the web versionCode. A
     * mismatch queues a download; a match goes straight to the install queue. A non-null iP gets
     * the update notice, a null iP sends it to all clients, and the download thread starts only
     * when something must be downloaded.
     */
    public void checkAndDownload(String iP) {
        installArrayList.clear();
        upgradeArrayList.clear();
        Log.d("superskyupgrade", "checkAndDownload 1");
        if (appinfo.records != null) {
            Log.d("superskyupgrade", "checkAndDownload 2");
            for (int i = 0; i < appinfo.records.size(); i++) {
                boolean needUpdate = checkNeedUpdate(getApplicationContext(), i);
                Log.d("superskyupgrade", "Need update new version apk = " + needUpdate);
                Log.d("uninstallzwl", "包名1：     " + appinfo.records.get(i).getApkname());
                if (needUpdate) {
                    upgradeArrayList.add(i);
                    String str = "";
                    str = appinfo.records.get(i).getApkname();
                    Log.d("uninstallzwl", "包名2：     " + str);
                    if (str.equals(KKMutiScreenTvApp.IOSPLAYER)) {
                        Intent intent = new Intent("com.selnolix.ACTION.SILENT_UNINSTALL");
                        intent.putExtra("packagename", KKMutiScreenTvApp.IOSPLAYER);
                        intent.putExtra("NEED_HINT_INSTALL_RESULT", false);
                        this.getApplicationContext().sendBroadcast(intent);
                    }
                }
            }
            Log.d("superskyupgrade", "checkAndDownload 3");
            DownLoadThread mDownLoadThread = new DownLoadThread();
            for (int i = 0; i < appinfo.records.size(); i++) {
                boolean needUpdate = checkNeedUpdate(getApplicationContext(), i);
                Log.d("superskyupgrade", "Need update new version apk = " + needUpdate);
                if (needUpdate) {
                    Log.d("superskyupgrade", "checkAndDownload 4");
                    String localVersion = String.valueOf(getLocalVersion(i));
                    String webVersion = appinfo.records.get(i).getVersionCode();
                    Log.d("superskyupgrade", "Local version = " + localVersion + " Web version = " + webVersion);
                    // Versions are compared as strings. A missing file gives "-1", which never
                    // equals a web code, so it is always downloaded. Local 12 with web "12" skips
                    // the download and pings installHandler instead.
                    if (!localVersion.equals(webVersion)) {
                        mDownLoadThread.addList(i);
                    } else {
                        installArrayList.add(i);
                        Message msg = new Message();
                        msg.what = 1;
                        installHandler.sendMessage(msg);
                    }
                }
            }
            if (mDownLoadThread.downList.size() != 0) {
                mApp.ToOuterMsgToClient(iP, sendUpdateInfoToMobile());
                mDownLoadThread.start();
            }
            Log.d("superskyupgrade", "checkAndDownload 5");
        }
    }


    /**
     * False when the web versionName or versionCode is null or empty, and on any exception, such
     * as a non-numeric versionCode or a bad index, which is reported to statistics.
     */
    public static boolean checkNeedUpdate(Context context, int index) {
        try {
            if (appinfo.records.get(index).getVersionName() != null && appinfo.records.get(index).getVersionCode() != null
                    && appinfo.records.get(index).getVersionName().length() != 0 && appinfo.records.get(index).getVersionCode().length() != 0) {
                String webVersionName = appinfo.records.get(index).getVersionName();
                String localVersionName = getVerName(context, index);
                Log.d("superskyupgrade", "need upgrade webVersionName = " + webVersionName + " local = " + localVersionName);
                return getVersionUpdate(webVersionName, localVersionName, Integer.valueOf(appinfo.records.get(index).getVersionCode()), getVerCode(context, index));
            } else {
                return false;
            }
        } catch (Exception ex) {
            StatService.reportException(mApp, ex);
            return false;
        }
    }

    /**
     * Compares dotted names segment by segment as integers, with missing segments treated as 0;
     * the first differing segment decides. If the names are equal or compare equal, the result
     * falls back to newVersionCode > oldVersionCode. Examples: "1.10.0" against "1.9.5" returns
     * true at the second segment; "2.0" against "2.0.0" ties and uses the codes. A non-numeric
     * segment throws NumberFormatException, which checkNeedUpdate turns into false.
     */
    public static boolean getVersionUpdate
            (String newVersionName, String oldVersionName, int newVersionCode, int oldVersionCode) {
        if (!newVersionName.equals(oldVersionName)) {
            String[] webVersionNames = newVersionName.split("\\.");
            String[] localVersionNames = oldVersionName.split("\\.");
            int webVersionNamesLength = webVersionNames.length;
            int localVersionNamesLength = localVersionNames.length;
            int maxLength = Math.max(webVersionNamesLength, localVersionNamesLength);
            for (int i = 0; i < maxLength; i++) {
                int webItem = 0;
                int localItem = 0;
                if (i < webVersionNamesLength) {
                    webItem = Integer.valueOf(webVersionNames[i]);
                }
                if (i < localVersionNamesLength) {
                    localItem = Integer.valueOf(localVersionNames[i]);
                }
                if (webItem > localItem) {
                    return true;
                } else if (webItem < localItem) {
                    return false;
                }
            }

        }
        return newVersionCode > oldVersionCode;
    }

    /**
     * [获取记录对应的已安装应用的版本名称]
     *
     * @param context
     * @param index 记录序号
     * @return 已安装应用的版本名称，未安装时为 "1.0.0"
     */
    public static String getVerName(Context context, int index) {
        String verName = null;
        try {
            verName = context.getPackageManager().getPackageInfo(appinfo.records.get(index).getApkname(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            return "1.0.0";
        }
        // Only the part before the first "-" is kept, so "3.1.2-beta" becomes "3.1.2" and
        // getVersionUpdate sees numeric segments.
        if (verName.contains("-")) {
            String[] str = verName.split("-");
            return str[0];
        }
        return verName;
    }

    /**
     * [获取记录对应的已安装应用的版本号]
     *
     * @param context
     * @param index 记录序号
     * @return 已安装应用的版本号，未安装时为 0
     */
    public static int getVerCode(Context context, int index) {
        int verCode = 0;
        try {
            // When the names tie, an app that is not installed reads as 0, so any positive web
            // versionCode counts as newer.
            verCode = context.getPackageManager().getPackageInfo(appinfo.records.get(index).getApkname(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
            return 0;
        }
        Log.d("superskyupgrade", "vercode = " + verCode);
        return verCode;
    }


    // the app's files folder, where openFileOutput writes; set in onCreate
    private static String PATH = null;

    /**
     * Static and shared with UpdataDownload through setAppinfo. Each parse replaces its records
     * list, while succeed, total and serveraddr are only ever overwritten, never reset.
     */
    private static UpdateAppInfo appinfo = new UpdateAppInfo();

    /**
     * Pull-parses the update reply into appinfo; a null string leaves everything unchanged. Field
     * tags fill the most recent record, so a field before any record tag throws
     * NullPointerException. That exception is caught below, leaving a partial list and skipping
     * the reorder and the hand-off to UpdataDownload.
     */
    private void parseXML(String xmlStr) {
        XmlPullParser parser = Xml.newPullParser();
        if (xmlStr != null) {
            try {
                parser.setInput(new StringReader(xmlStr));
                int eventType = parser.getEventType();
                appinfo.records = new ArrayList<UpdateAppInfo.Record>();
                UpdateAppInfo.Record record = null;
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:

                            String tag = parser.getName();
                            // Any value other than "yes" marks the reply as failed, but parsing
                            // continues, because the break only leaves the switch.
                            if ("successful".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                if (!"yes".equals(value)) {
                                    appinfo.setSucceed(false);
                                    break;
                                }
                                // nextText leaves the parser on the element's END_TAG, so this
                                // guard normally does nothing; the following next() then moves
                                // past it.
                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("total".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                appinfo.setTotal(value);

                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("serveraddr".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                appinfo.setServeraddr(value);

                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("record".equals(tag)) {
                                record = new UpdateAppInfo.Record();

                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    appinfo.records.add(record);
                                    eventType = parser.nextTag();
                                    continue;

                                }
                                break;
                            } else if ("productid".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                record.setProductid(value);

                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("productname".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                record.setProductname(value);

                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("apkname".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                record.setApkname(value);
                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("versionName".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                record.setVersionName(value);
                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("versionCode".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                record.setVersionCode(value);
                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("downloadurl".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                record.setDownloadurl(value);
                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("filesize".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                record.setFilesize(value);
                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("updatecontent".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                record.setFilecontent(value);
                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            } else if ("updatetime".equals(tag)) {
                                String value = parser.nextText();
                                Log.d("superskyupgrade", tag + " = " + value);
                                record.setFiledate(value);
                                if (parser.getEventType() != XmlPullParser.END_TAG) {
                                    parser.nextTag();
                                }
                                break;
                            }
                            // Unknown tags are ignored, and their text is skipped by the following
                            // next() calls.
                            break;
                    }
                    // An error from next() ends parsing at once; records read so far stay in
                    // appinfo, but they are neither reordered nor handed to UpdataDownload.
                    try {
                        eventType = parser.next();
                    } catch (Exception e) {
                        e.printStackTrace();
                        StatService.reportException(mApp, e);
                        return;
                    }

                }
                // The self-update record goes last, so the other apps are queued, downloaded and
                // installed before this app replaces itself.
                reSortKKMultiscreen(appinfo.records);
                UpdataDownload.setAppinfo(appinfo);
            } catch (NullPointerException e) {
                e.printStackTrace();
                StatService.reportException(mApp, e);
            } catch (Exception e) {
                e.printStackTrace();
                StatService.reportException(mApp, e);
            }
        }
    }

    // move the KKMultiScreenTv record to the end of the list
    private void reSortKKMultiscreen(List<UpdateAppInfo.Record> data) {

        // Only the first record whose URL contains the marker moves. It is appended before being
        // removed, so the index still points at the original. Example: [A, K, B] becomes [A, K, B,
        // K], then after remove(1) it is [A, B, K]. A record with a null URL throws, and parseXML
        // catches that.
        int index = -1;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDownloadurl().contains("KKMultiScreenTv")) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            data.add(data.get(index));
            data.remove(index);
        }
    }


    /**
     * Copies a bundled asset into the private files folder under the same name, overwriting any
     * earlier copy, in 5120-byte chunks. An IOException is reported and swallowed and may leave a
     * partial file.
     */
    private void syncApk(String apkname) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {

            // The application context is this Application, a ContextWrapper, so its base context
            // supplies the assets.
            AssetManager am = ((ContextWrapper) getApplicationContext()).getBaseContext().getAssets();
            is = am.open(apkname);
            fos = getApplicationContext().openFileOutput(apkname, MODE_PRIVATE);
            byte[] buffer = new byte[5120];
            int byteread = 0;
            while ((byteread = is.read(buffer)) != -1) {
                fos.write(buffer, 0, byteread);
            }
            fos.close();
            is.close();
            Log.d("superskysyncapk", apkname + " save OK!");
        } catch (IOException e) {
            e.printStackTrace();
            StatService.reportException(mApp, e);
        } finally {
            // These closes cover the paths where an exception skips the explicit closes above;
            // closing an already closed stream has no effect.
            closeQuietly(fos);
            closeQuietly(is);
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Matches package names without regard to case; false when nothing matches or the list is
     * null.
     */
    public boolean isInstall(String PackageName) {
        boolean result = false;
        List<PackageInfo> list;//获取系统中已安装的应用程序
        PackageManager pm = this.getPackageManager();
        list = pm.getInstalledPackages(0);
        if (list != null) {
            Log.v(TAG, "list size " + list.size());
            for (PackageInfo packageInfo : list) {//遍历

                if (packageInfo.packageName.equalsIgnoreCase(PackageName)) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Finds this process's name by its pid among the running processes; null when it is not
     * listed.
     */
    private String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Despite the name, it returns true when UDP port 8000 is already taken and false when this
     * call could bind it. onCreate starts the managers only on false. The socket is held for 500
     * ms on the calling thread, the main thread in onCreate, before it is released.
     */
    public boolean isUdpPortOpen() {
        Log.e(TAG, "isPortOpen");
        DatagramSocket socket = null;
        boolean isInUse = true;
        try {
            socket = new DatagramSocket(8000);
            isInUse = false;
            if (socket != null) {
                SystemClock.sleep(500);
                socket.close();
            }

        } catch (IOException e) {
            StatService.reportException(mApp, e);
            isInUse = true;
        }
        return isInUse;
    }

    /**
     * Tears down in order: HTTP server, mApp, the Wi-Fi Direct receiver, the keep-alive timer, the
     * data services and ServiceFuncSTB, then ends the process. Android calls onTerminate only in
     * emulated process environments.
     */
    public void onTerminate() {
        super.onTerminate();
        StopHttpd();
        CLog.e(TAG, "---onTerminate---");
        mApp = null;
        if (sysWifiDirect != null) {
            sysWifiDirect.unregisterWifiDirectReceiver();
        }

        timerHandler.removeCallbacks(timerRunnable);

        ToStopServices();

        ServiceFuncSTB.getInstance().uninit();
        System.exit(0);
    }


    /**
     * Writes 1 under the show_touches key of the system settings; closeTouchEffect writes 0.
     */
    public void openTouchEffect(ContentResolver cr) {
        Settings.System.putInt(cr, SHOW_TOUCHES, 1);
    }

    public void closeTouchEffect(ContentResolver cr) {
        Settings.System.putInt(cr, SHOW_TOUCHES, 0);
    }

    /**
     * Creates the DataHelper only if there is none; ToStopServices drops it, so the next call
     * creates a new one.
     */
    public void ToStartSerives() {
        Log.e(TAG, "ToStartSerives");
        if (dataHandle == null)
            dataHandle = new DataHelper(mAppContext);
    }

    /**
     * Unregisters UpdateReceiver if it is registered, sends the exit message through DataSR with
     * the current DataHelper (null if ToStartSerives never ran), then drops the helper.
     */
    public void ToStopServices() {
        Log.e(TAG, "ToStopServices");
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }

        MsgDef.MsgInner msg = new MsgDef.MsgInner();
        msg.setExitSerivce();
        DataSR.ToSendInnerData(dataHandle, msg);
        dataHandle = null;
    }

    /**
     * Registers UpdateReceiver for ackAction at most once while it stays registered.
     */
    public void ToRegisterReceiver() {
        Log.e(TAG, "ToRegisterReceiver");
        if (receiver == null) {
            receiver = new UpdateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ackAction);
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Wraps the text and type in an inner message; without a DataHelper from ToStartSerives it
     * only logs an error.
     */
    public void ToSendInnerMsgToService(String str, int type) {
        Log.e(TAG, "ToSendInnerMsgToService");

        MsgDef.MsgInner msg = new MsgDef.MsgInner();
        msg.setType(type);
        msg.SetData(str);
        if (dataHandle != null)
            dataHandle.SendInnerMsgToService(msg);
        else
            Log.e(TAG, "error: dataHandle==null");

    }

    /**
     * Bytes 2 and 3 are joined into a short for the log line only, so the packet must be at least
     * four bytes long. A null IP broadcasts to every client. Nothing is sent while sysManager or
     * its userCenter is missing, for example in an instance that lost UDP port 8000.
     */
    public void ToOuterMsgToClient(String stringIp, byte[] bytesToSend) {
        byte[] bf = new byte[2];
        bf[0] = bytesToSend[2];
        bf[1] = bytesToSend[3];
        Log.d("ServiceFuncSTB", "ToOuterMsgToClient(" + stringIp + ", " + Integer.toHexString(BaseProtocol.byteToShort(bf)) + ")");
        if (sysManager != null && sysManager.userCenter != null) {
            if (stringIp != null) {
                sysManager.userCenter.sendData(stringIp, bytesToSend);
            } else {
                sysManager.userCenter.broadcastData(bytesToSend);
            }
        }
    }

    /**
     * Refreshes one client's time in the user center; a null IP only logs.
     */
    public void ToUpdateClientTime(String stringIp) {
        if (stringIp != null) {
            sysManager.userCenter.updateClientTime(stringIp);
        } else {
            Log.e(TAG, "stringIp is null !!");
        }
    }


    /**
     * Needs ToStartSerives to have created the DataHelper first.
     */
    public void ToSendMsgToService(Intent intent) {
        dataHandle.SendDataToService(intent);
    }

    /**
     * Packs the key and bytes into a bundle and starts DataService through the static helper, so
     * isMutiUser decides which user runs it.
     */
    public void SendDataToService(String key, byte[] data) {
        Log.d("weikan", "have been send data to service!!!");
        Intent intent = new Intent(mAppContext, DataService.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY", key);
        bundle.putByteArray("DATA", data);
        intent.putExtras(bundle);
        startService(mAppContext, intent);
    }

    /**
     * Sixteen 0/1 flags. checkPackage rewrites positions 5, 7, 8, 11, 12, 13 and 14 on every call;
     * the rest keep these starting values.
     */
    private int initStus[] = {1, 1, 1, 1, 1, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 1};

    /**
     * Refreshes the flags from the installed packages, then joins them into a 16-digit string.
     * With none of the checked packages installed and no "628" in the platform name, the result is
     * "1111101100000001". With only the butler package installed, positions 11 and 14 become 1,
     * giving "1111101100010011".
     */
    public String getBussinessPlatformInfo() {
        checkPackage();
        String str = "";
        String[] sstr = new String[initStus.length];
        for (int i = 0; i < initStus.length; i++) {
            sstr[i] = String.valueOf(initStus[i]);
            str += sstr[i];
        }
        Log.d("superskybussiness", "bussiness code = " + str);
        return str;
    }

    /**
     * One scan of the installed packages sets a flag for each package found; any of the three
     * BESTV names sets position 5. Position 7 depends on the platform name and needs mApp set.
     */
    private void checkPackage() {
        List<PackageInfo> pinfo = this.getApplicationContext().getPackageManager().getInstalledPackages(0);
        boolean hasButler = false;
        boolean hasDlna = false;
        boolean hasAirplay = false;
        boolean hasAdot = false;
        boolean hasBestv = false;
        for (int i = 0; i < pinfo.size(); i++) {
            PackageInfo resolve = pinfo.get(i);
            if (resolve.packageName.equals(KKMutiScreenTvApp.TVBUTLER)) {
                hasButler = true;
            }
            if (resolve.packageName.equals(KKMutiScreenTvApp.IOSPLAYER)) {
                hasAirplay = true;
            }
            if (resolve.packageName.equals(KKMutiScreenTvApp.MEDIARENDERER)) {
                hasDlna = true;
            }
            if (resolve.packageName.equals(KKMutiScreenTvApp.ROCKICT)) {
                hasAdot = true;
            }
            if (resolve.packageName.equals(KKMutiScreenTvApp.BESTV_V1) || resolve.packageName.equals(KKMutiScreenTvApp.BESTV_V2)
                    || resolve.packageName.equals(KKMutiScreenTvApp.BESTV_V3)) {
                hasBestv = true;
            }
        }
        if (PlatformCheck.getPlatform().getPlatformName(mApp.mAppContext).contains("628")) {
            initStus[7] = 0;
        } else {
            initStus[7] = 1;
        }
        if (hasBestv) {
            initStus[5] = 1;
        } else {
            initStus[5] = 0;
        }
        if (hasButler) {
            initStus[11] = 1;
            initStus[14] = 1;
        } else {
            initStus[11] = 0;
            initStus[14] = 0;
        }
        if (hasDlna) {
            initStus[12] = 1;
        } else {
            initStus[12] = 0;
        }
        if (hasAirplay) {
            initStus[13] = 1;
        } else {
            initStus[13] = 0;
        }
        if (hasAdot) {
            initStus[8] = 1;
        } else {
            initStus[8] = 0;
        }
    }

    /**
     * Reads mApp.mAppContext, so it can only be called after onCreate has assigned mApp.
     */
    public static String getPlatformName() {
        return PlatformCheck.getPlatform().getPlatformName(mApp.mAppContext);
    }

    public static boolean hasCNTV() {
        return PlatformCheck.getPlatform().hasCNTV(mApp.mAppContext);
    }

    /**
     * Set by StartHttpd and cleared by StopHttpd; it stays null if the server failed to start.
     */
    private NanoHTTPD m_httpd = null;

    public enum INDEX {
        HOME,      //主页
        MEDIA_SHARE,    //资源共享页面
        BESTV,    //百视通
        BESTV_DETAIL
    }

    /**
     * Package names that checkPackage and checkAndDownload compare against installed and listed
     * apps.
     */
    public static final String BESTV_V1 = "com.lanvezo.ott.online";
    public static final String BESTV_V2 = "com.lanvezo.ctv";
    public static final String BESTV_V3 = "com.lanvezo.online";
    public static final String CNTV_V1 = "tv.tvcloud.cntv.webapp";
    public static final String CNTV_V2 = "tv.icntv.ott";
    public static final String TVBUTLER = "com.selnolix.tvbutlerfortv";
    /** the signature permission that the suite's apps hold, required of the senders of their broadcasts */
    public static final String PERMISSION = "com.selnolix.permission.MULTISCREEN";
    public static final String MEDIARENDERER = "com.selnolix.mediarenderer";
    public static final String IOSPLAYER = "com.selnolix.iosplayer";
    public static final String ROCKICT = "com.galtator.android";

    /**
     * Serves the parent of the system root directory, the filesystem root on typical devices, on
     * port 8086, together with the folders from NanoHTTPD.sharedFolders. A startup IOException is
     * reported and m_httpd stays null.
     */
    public void StartHttpd() {

        File rootPath = Environment.getRootDirectory().getParentFile();
        if (rootPath.exists()) {
            try {
                m_httpd = new NanoHTTPD(8086, rootPath, NanoHTTPD.sharedFolders(this));
                if (m_httpd != null)
                    Log.v("butlertv", "httpd starts successfully, rootpath:" + rootPath.getAbsolutePath());
            } catch (IOException e) {
                StatService.reportException(mApp, e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no server is running, so repeated calls are harmless.
     */
    public void StopHttpd() {
        if (m_httpd != null) {
            m_httpd.stop();
            m_httpd = null;
            Log.v("butlertv", "httpd stop");
        }
    }
}
