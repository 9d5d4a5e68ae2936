/*
 * Stand-in for the app market's upgrade service AIDL interface (an outside program on the TV, bound by the
 * action com.selnolix.market.upgrade.UpgradeService): the call the apps make. The market is not rebuilt;
 * the host hands a Stub in the same process when it binds.
 */
package com.selnolix.market.upgrade;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IUpgrade extends IInterface {

    List<UpgradeInfo> getUpgradeInfos() throws RemoteException;

    abstract class Stub extends Binder implements IUpgrade {
        private static final String DESCRIPTOR = "com.selnolix.market.upgrade.IUpgrade";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The bound service's interface, or null for no binder or one of another kind. */
        public static IUpgrade asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IUpgrade ? (IUpgrade) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
