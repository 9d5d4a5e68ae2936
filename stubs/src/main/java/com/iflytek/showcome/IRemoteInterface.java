/*
 * Stand-in for the set-top-box voice service's AIDL interface (an outside program on the TV, bound by the
 * action com.iflytek.showcome.TV_SERVICE): the calls the apps make. The service itself is not rebuilt; the
 * host hands a Stub in the same process when it binds.
 */
package com.iflytek.showcome;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteInterface extends IInterface {

    void registerAsyncInvoke(int id, IRemoteCallBack callBack) throws RemoteException;

    void unregisterAsyncInvoke(int id) throws RemoteException;

    void asyncInvokeRemoteFunction(int id, int funcId, Bundle params) throws RemoteException;

    String invokeRemoteFuncForResult(int funcId, Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteInterface {
        private static final String DESCRIPTOR = "com.iflytek.showcome.IRemoteInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The bound service's interface, or null for no binder or one of another kind. */
        public static IRemoteInterface asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IRemoteInterface ? (IRemoteInterface) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
