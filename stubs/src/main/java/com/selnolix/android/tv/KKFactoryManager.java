/*
 * Stand-in for the TV vendor SDK's factory manager (the TV's own middleware, not available here): the serial
 * number is the device's own, android.os.Build.SERIAL.
 */
package com.selnolix.android.tv;

import android.content.Context;
import android.os.Build;

import java.nio.charset.Charset;

public class KKFactoryManager {

    private static KKFactoryManager instance;

    public static synchronized KKFactoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new KKFactoryManager();
        }
        return instance;
    }

    public byte[] getSerialNumber() {
        return String.valueOf(Build.SERIAL).getBytes(Charset.forName("ISO-8859-1"));
    }
}
