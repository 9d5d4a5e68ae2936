package com.selnolix.mediarenderer.upnp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives start_backend_service (from StartupActivity, and from PlayerActivity when it closes)
 * and starts the renderer's backend service.
 */
public class BackendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MediaRendererService.class));
    }
}
