/*
 * Stand-in for the BesTV app's sign-in service (another app, bound by the action
 * com.lanvezo.ott.BesTVAuthService in package com.lanvezo.ott.online): the binder that the host hands
 * when 002 binds it. It answers IBesTVAuthService's two calls over the binder (002 holds the
 * interface) with the signed-in user's profile, which this machine's settings bestv.KEY hold
 * (bestv.userid, bestv.usergroup, ...; keys in lower case); a user is signed in once bestv.userid is set.
 */
package com.lanvezo.ott.online.auth;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Locale;

public class BesTVAuthService extends Binder {
    private static final String DESCRIPTOR = "com.lanvezo.ott.online.auth.IBesTVAuthService";
    private static final int TRANSACTION_ifAuthOK = 1;
    private static final int TRANSACTION_getProfile = 2;

    /** The signed-in user's profile value under key, null when there is none. */
    public static String profile(String key) {
        return System.getProperty("bestv." + key.toLowerCase(Locale.ROOT));
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == TRANSACTION_ifAuthOK) {
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            reply.writeInt(profile("UserID") != null ? 1 : 0);
            return true;
        }
        if (code == TRANSACTION_getProfile) {
            data.enforceInterface(DESCRIPTOR);
            String value = profile(data.readString());
            reply.writeNoException();
            reply.writeString(value);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
