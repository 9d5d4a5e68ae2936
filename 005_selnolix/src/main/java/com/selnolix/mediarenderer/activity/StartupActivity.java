package com.selnolix.mediarenderer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Activity without UI that asks the backend service to start and then finishes.
 */
public class StartupActivity extends Activity {
    /**
     * Receivers must match this action string exactly; PlayerActivity sends the same literal.
     */
    public static final String START_BACKEND_SERVICE = "start_backend_service";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sendBroadcast(new Intent(START_BACKEND_SERVICE));
        Log.d("xinrenderer", "StartupActivity");
        finish();
    }
}
