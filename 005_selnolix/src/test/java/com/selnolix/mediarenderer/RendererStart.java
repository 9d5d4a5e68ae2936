package com.selnolix.mediarenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start of the renderer under Robolectric, run with -Dtest=RendererStart: the launcher
 * (or 002's watchdog) starts StartupActivity, Android creates the services the app starts, and a
 * controller on this machine finds the renderer over SSDP and pushes a URL to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RendererStart {

    @Test
    public void start() throws Exception {
        RendererHost host = new RendererHost();
        try {
            System.out.println("SSDP answer, LOCATION: " + host.start());
            String description = RendererHost.get(host.location);
            System.out.println("device: " + RendererHost.value(description, "friendlyName") + ", "
                    + RendererHost.value(description, "deviceType") + ", " + RendererHost.value(description, "UDN"));
            String url = System.getProperty("url", "http://127.0.0.1:8000/a.mp4");
            host.setUri(url);
            host.avTransport("Play", "<Speed>1</Speed>");
            System.out.println("pushed " + url + ", transport state: " + host.state());
        } finally {
            host.stop();
        }
    }
}
