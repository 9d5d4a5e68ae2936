/*
 * Stand-in for the passport sign-in service's AIDL interface (an outside program on the TV, bound by the
 * action com.selnolix.passport.service.USERINFO_SERVICE): the calls the apps make. Sign-in is not rebuilt;
 * the host hands a Stub in the same process when it binds.
 */
package com.selnolix.passport.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface UserInfo extends IInterface {

    /** The signed-in user's passport id, or null when no one is signed in. */
    String GetPassportId() throws RemoteException;

    /**
     * A request to the passport server: its answer is written into out, 0 means answered. A service
     * that does not serve requests answers -1.
     */
    default int SendNetRequest(String method, int type, int timeout, xmlData out) throws RemoteException {
        return -1;
    }

    abstract class Stub extends Binder implements UserInfo {
        private static final String DESCRIPTOR = "com.selnolix.passport.service.UserInfo";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The bound service's interface, or null for no binder or one of another kind. */
        public static UserInfo asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof UserInfo ? (UserInfo) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
