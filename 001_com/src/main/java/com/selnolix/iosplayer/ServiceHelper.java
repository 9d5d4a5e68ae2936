/*
 * Binds a Context to a service and sends it order/string messages over Binder. The constructor
 * calls ToStartConn, which builds the ServiceConnection once through init and then binds. The
 * connection callback sets the connected flag and stores the IBinder that both send methods
 * transact on; the two methods differ only in transaction code. One inner message sent before the
 * connection is up is cached and replayed in onServiceConnected, while outer messages sent then
 * are dropped.
 */
package com.selnolix.iosplayer;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import util.log.CLog;

public class ServiceHelper {
	private static final String LOG_TAG = "ServiceHelper";
	private IntentService myService = null;
	private IBinder myServiceIBinder = null;
	private Context cnt = null;
	private ServiceConnection serviceConnection = null;
	private Intent serviceIntent = null;
	/**
	 * Stays 0 until onServiceConnected sets it to 1, and goes back to 0 on disconnect; both send
	 * methods check it before touching the binder.
	 */
	private Integer IsConnSucc = 0;
	private boolean IsNeedInit = true;
	private boolean IsBound = false;
	/**
	 * Holds only the latest inner message sent while unconnected, so a second early send
	 * overwrites the first.
	 */
	private MsgDef.MsgInner innerCacheMsg = null;
	/**
	 * Compared with MAIN_SERVICE_HANDLE to decide whether the binder is cast to the local service
	 * object.
	 */
	private int ServiceId = 0;

	// Android IPC : aidl
	private final static String DESCRIPTOR = "";
	private final static int DESCRIPTOR_LEN = 8;
	// AIRPLAYER支持的OUT的消息包要和服务中的名字和操作一致
	private final static Integer OUTERMSG = 20001;
	private final static Integer INNERMSG = 20002;

	public ServiceHelper(Context ctx, Intent serviceName, int opt) {
		CLog.vLog(LOG_TAG, "ServiceHelper create");
		this.cnt = ctx;
		this.serviceIntent = serviceName;
		this.ServiceId = opt;
		ToStartConn(); // 连上服务
	}

	public void ToStartConn() {
		// init runs only until it succeeds, so later calls reuse the same ServiceConnection, which
		// unbindService must be given to match the bind.
		if (IsNeedInit == true) {
			IsNeedInit = !init();
			CLog.eLog(LOG_TAG, "Need to relay Init: " + IsNeedInit);
		}
		boolean state = cnt.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		IsBound = true;
		if (state != true) {
			CLog.eLog(LOG_TAG, "activity bindService call state " + IsNeedInit);
		}
	}

	public void ToDisConn() {
		// The IsBound guard stops a second unbind, because the disconnect callback may already
		// have unbound.
		if (serviceConnection != null && IsBound) {
			CLog.eLog(LOG_TAG, "ToDestroy");
			cnt.unbindService(serviceConnection);
			IsBound = false;
		}
	}

	public boolean init() {
		serviceConnection = new ServiceConnection() {

			public void onServiceDisconnected(ComponentName name) {
				CLog.eLog(LOG_TAG, "onServiceDisconnected");
				myService = null;
				IsConnSucc = 0;
				// Unbinds here as well, so a later ToDisConn does nothing and only ToStartConn
				// binds again.
				if (serviceConnection != null && IsBound) {
					cnt.unbindService(serviceConnection);
					IsBound = false;
				}

			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				CLog.eLog(LOG_TAG, "onServiceConnected");
				IsConnSucc = 1;
				// Other ids keep only the raw IBinder and leave myService null.
				if (ServiceId == MsgDef.MsgServiceHandleId.MAIN_SERVICE_HANDLE) {
					myService = ((iosPlayerService.MyBinder) service).getService();
				} 
				myServiceIBinder = service;
				// 连接前缓存的消息在连上后补发
				if (innerCacheMsg != null) {
					// Replays after myServiceIBinder is set, because the send transacts on it;
					// IsConnSucc is already 1, so the message is not cached again.
					SendInnerMsgToService(innerCacheMsg);
					innerCacheMsg = null;
				}

			}
		};

		CLog.eLog(LOG_TAG, "serviceConnection: " + serviceConnection.toString());

		// serviceConnection was just assigned, so this is true exactly when an intent was
		// supplied.
		return ((serviceIntent != null) && (serviceConnection != null));
	}

	/**
	 * Returns the reply Parcel for the caller to read and recycle, or null when unconnected
	 * (message cached) or when transact throws.
	 */
	public Parcel SendInnerMsgToService(MsgDef.MsgInner inMsg) {
		Parcel _data = null;
		Parcel _reply = null;
		if (IsConnSucc == 0) {
			innerCacheMsg = inMsg;
			CLog.eLog(LOG_TAG, "SendInnerMsgToService: service not start let start wait serivce!");
			return _reply;
		}

		_data = Parcel.obtain(); // 序例化写入参数
		_reply = Parcel.obtain();
		CLog.iLog(LOG_TAG, "SendDataToService: send MSG ORDER " + inMsg.order);
		CLog.iLog(LOG_TAG, "SendDataToService: send MSG Data " + inMsg.data);
		try {
			// Written as token, int, then string; the receiving side must read them in that order.
			_data.writeInterfaceToken("|");
			_data.writeInt(inMsg.order);
			_data.writeString(inMsg.data);
			myServiceIBinder.transact(INNERMSG, _data, _reply, 0);
			// Rethrows any exception the service wrote into the reply, so a service-side failure
			// is not read as data.
			_reply.readException();

		} catch (RemoteException e) {
			CLog.eLog(LOG_TAG, "SendInnerMsgToService: transact failed " + e);
			_reply.recycle();
			_reply = null;
		} finally {
			// The data Parcel is recycled on every path, but the reply Parcel is recycled only on
			// failure.
			_data.recycle();
		}
		return _reply;
	}

	/**
	 * Same wire format as the inner send, but uses OUTERMSG and returns null without caching when
	 * unconnected.
	 */
	public Parcel SendOuterMsgToService(MsgDef.MsgInner inMsg) {
		Parcel _data = null;
		Parcel _reply = null;
		if (IsConnSucc == 0) {
			CLog.eLog(LOG_TAG, "SendOuterMsgToService: service not start let start wait serivce!");
			return _reply;
		}

		_data = Parcel.obtain(); // 序例化写入参数
		_reply = Parcel.obtain();

		CLog.iLog(LOG_TAG, "SendDataToService: send MSG ORDER " + inMsg.order);
		CLog.iLog(LOG_TAG, "SendDataToService: send MSG Data " + inMsg.data);
		try {
			_data.writeInterfaceToken("|");
			_data.writeInt(inMsg.order);
			_data.writeString(inMsg.data);
			myServiceIBinder.transact(OUTERMSG, _data, _reply, 0);

			_reply.readException();

		} catch (RemoteException e) {
			CLog.eLog(LOG_TAG, "SendOuterMsgToService: transact failed " + e);
			_reply.recycle();
			_reply = null;
		} finally {
			_data.recycle();
		}
		return _reply;
	}
	/**
	 * Delegates to the application's startService rather than the binding, so it works without a
	 * connection.
	 */
	public void SendDataToService(final Intent intent) {
		((iosPlayerMainApp) cnt.getApplicationContext()).startService(cnt, intent);
	}
	
}
