package com.selnolix.kkmultiscreen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host as a device is: Robolectric calls Application.onTerminate at the end of every test,
 * which no device ever does, and the app's onTerminate ends the process (the test JVM).
 */
@Implements(KKMutiScreenTvApp.class)
public class ShadowDeviceApp extends ShadowApplication {
    @Implementation
    protected void onTerminate() {
    }
}
