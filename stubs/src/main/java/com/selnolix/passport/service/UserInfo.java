/*
 * Stand-in for the passport sign-in service's AIDL interface (an outside program on the TV, bound by the
 * action com.selnolix.passport.service.USERINFO_SERVICE): the calls the apps make. Sign-in is not rebuilt;
 * the host hands a Stub in the same process when it binds. Its requests to the passport server go to
 * the server that the setting passport.server names on this machine.
 */
package com.selnolix.passport.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

public interface UserInfo extends IInterface {

    /** The signed-in user's passport id, or null when no one is signed in. */
    String GetPassportId() throws RemoteException;

    /**
     * A request to the passport server: its answer is written into out, 0 means answered. The
     * stand-in's passport server is the one that the setting passport.server names on this machine
     * (a base URL, http: or file:), asked for BASE/METHOD within timeout seconds; without the
     * setting, or when it does not answer, the request fails with -1.
     */
    default int SendNetRequest(String method, int type, int timeout, xmlData out) throws RemoteException {
        String server = System.getProperty("passport.server");
        if (server == null) {
            return -1;
        }
        try {
            URLConnection request = new URL(server + "/" + method).openConnection();
            request.setConnectTimeout(timeout * 1000);
            request.setReadTimeout(timeout * 1000);
            try (InputStream in = request.getInputStream()) {
                out.SetXmlData(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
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
