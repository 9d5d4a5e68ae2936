/*
 * Stand-in for the set-top-box voice service's AIDL callback (an outside program on the TV): the client
 * implements the Stub and hands it to IRemoteInterface.registerAsyncInvoke.
 */
package com.iflytek.showcome;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteCallBack extends IInterface {

    void onInvokeCallBack(int funcID, boolean bSuccess, String result, int userData) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteCallBack {
        private static final String DESCRIPTOR = "com.iflytek.showcome.IRemoteCallBack";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
