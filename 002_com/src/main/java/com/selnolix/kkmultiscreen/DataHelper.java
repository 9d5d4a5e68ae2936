/*
 * Connects callers to DataService and sends it messages over that service's binder. Construction
 * builds the Intent and ServiceConnection through init and binds; the connection callback stores
 * the service in static myService and sets static IsConnSucc, so connection state is shared by
 * every instance. Each MsgInner goes into a Parcel as an interface token, its order int and its
 * data string, then through transact under INNERMSG or OUTERMSG. Inner messages sent before
 * connecting wait in one cache slot until connect; outer ones are dropped; the Intent overloads
 * use startService instead.
 */
package com.selnolix.kkmultiscreen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import util.log.CLog;

public class DataHelper {
    private static final String DESCRIPTOR = "";
    private static final int DESCRIPTOR_LEN = 8;
    public static DataService myService = null;
    private static final String LOG_TAG = "DataHelper";
    /**
     * Passed as the transact code, telling the outer and inner send paths apart.
     */
    private static final Integer OUTERMSG = 20001;
    private static final Integer INNERMSG = 20002;

    /**
     * 0 until onServiceConnected runs and back to 0 on disconnect; both send methods test it
     * before touching myService.
     */
    private static Integer IsConnSucc = 0;
    private Context activity = null;
    private ServiceConnection serviceConnection = null;
    private Intent serviceIntent = null;
    private boolean IsNeedInit = true;
    private boolean IsBound = false;
    /**
     * Holds one message, so a second inner send before connecting replaces the first.
     */
    private MsgDef.MsgInner innerCacheMsg = null;

    public DataHelper(Context context) {
        CLog.vLog(LOG_TAG, "DataHelper create");
        activity = context;
        ToStartHelper();
    }

    public void ToStartHelper() {
        // If init reports failure IsNeedInit stays true and init is retried on the next call;
        // bindService runs on every call.
        if (IsNeedInit) {
            IsNeedInit = !this.init();
            CLog.eLog(LOG_TAG, "Need to relay Init: " + IsNeedInit);
        }
        boolean state = activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        IsBound = true;
        if (!state) {
            CLog.eLog(LOG_TAG, "activity bindService call state " + IsNeedInit);
        }
    }

    public void ToDestroyHelper() {
        if (serviceConnection != null && IsBound) {
            CLog.eLog(LOG_TAG, "ToDestroy");
            activity.unbindService(serviceConnection);
            IsBound = false;
        }
    }

    public boolean init() {
        serviceIntent = new Intent(this.activity, DataService.class);
        CLog.eLog(LOG_TAG, "init serviceIntent: " + serviceIntent.toString() + " " + activity.toString());
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                CLog.eLog(LOG_TAG, "onServiceDisconnected");
                myService = null;
                IsConnSucc = 0;
                // Unbinding ends the binding, so the system will not reconnect by itself;
                // ToStartHelper must be called again, and until then sends see IsConnSucc 0.
                if (serviceConnection != null) {
                    activity.unbindService(serviceConnection);
                    IsBound = false;
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                CLog.eLog(LOG_TAG, "onServiceConnected");
                IsConnSucc = 1;
                // The cast requires the delivered binder to be a DataService.MyBinder.
                myService = ((DataService.MyBinder)service).getService();
                // The flush comes after myService is set because SendInnerMsgToService reads it.
                if (innerCacheMsg != null){
                    SendInnerMsgToService(innerCacheMsg);
                    innerCacheMsg = null;
                }
            }
        };
        CLog.eLog(LOG_TAG, "serviceConnection: " + serviceConnection.toString());
        return serviceIntent != null && serviceConnection != null;
    }
    //服务未连接时缓存消息，连接成功后再发送
    public  android.os.Parcel SendInnerMsgToService(MsgDef.MsgInner msg){
        android.os.Parcel _data = null;
        android.os.Parcel _reply = null;
        // Returns null when the message is cached or transact throws RemoteException; otherwise
        // the caller receives the reply Parcel and owns recycling it.
        if (IsConnSucc == 0) {
            innerCacheMsg = msg;
            CLog.eLog(LOG_TAG, "SendInnerMsgToService: service not start let start wait serivce!");
        } else {
            _data = android.os.Parcel.obtain();
            _reply = android.os.Parcel.obtain();
            CLog.iLog(LOG_TAG, "SendDataToService: send MSG ORDER " + msg.ReadOrder());
            CLog.iLog(LOG_TAG, "SendDataToService: send MSG Data " + msg.ReadData());
            try {
                // The receiving side can check this token with enforceInterface and must read
                // token, int, then string in this order.
                _data.writeInterfaceToken("|");
                _data.writeInt(msg.ReadOrder());
                _data.writeString(msg.ReadData());
                myService.getIBind().transact(INNERMSG,_data,_reply,0);
                // Rethrows any exception the service wrote into the reply; those runtime
                // exceptions are not caught here, while finally still recycles _data.
                _reply.readException();
            } catch (RemoteException ex){
                CLog.eLog(LOG_TAG, "SendInnerMsgToService: transact failed " + ex);
                _reply.recycle();
                _reply = null;
            } finally {
                _data.recycle();
            }
        }
        return _reply;
    }
    //服务未连接时直接丢弃消息
    public Parcel SendOuterMsgToService(MsgDef.MsgInner msg){
        Parcel _data = null;
        Parcel _reply = null;
        // Unlike the inner path nothing is cached, so a message sent before connecting is lost and
        // null is returned.
        if (IsConnSucc == 0) {
            CLog.eLog(LOG_TAG, "SendOuterMsgToService: service not start let start wait serivce!");
        } else {
            _data = android.os.Parcel.obtain();
            _reply = android.os.Parcel.obtain();
            CLog.iLog(LOG_TAG, "SendDataToService: send MSG ORDER " + msg.ReadOrder());
            CLog.iLog(LOG_TAG, "SendDataToService: send MSG Data " + msg.ReadData());
            try {
                _data.writeInterfaceToken("|");
                _data.writeInt(msg.ReadOrder());
                _data.writeString(msg.ReadData());
                myService.getIBind().transact(OUTERMSG,_data,_reply,0);
                _reply.readException();
            } catch (RemoteException ex){
                CLog.eLog(LOG_TAG, "SendOuterMsgToService: transact failed " + ex);
                _reply.recycle();
                _reply = null;
            } finally {
                _data.recycle();
            }
        }
        return _reply;
    }
    public void SendDataToService(int key) {
        Intent SendIntent = new Intent(this.activity, DataService.class);
        Bundle bundle = new Bundle();
        // Delivered through startService rather than the binder; key 5 puts "This is from ShowMsg!
        // 5" under "name".
        String strTmp = "This is from ShowMsg! " + key;
        bundle.putString("name", strTmp);
        SendIntent.putExtras(bundle);
        KKMutiScreenTvApp.startService(this.activity, SendIntent);
    }

    public void SendDataToService(Intent SendIntent) {
        KKMutiScreenTvApp.startService(this.activity, SendIntent);
    }
}
