package com.selnolix.mediarenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RendererStartTest {
    private final RendererHost host = new RendererHost();

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void startAdvertisesTheMediaRenderer() throws Exception {
        String description = RendererHost.get(host.start());

        assertTrue(description, description.contains("<deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"));
        assertEquals("MediaRenderer", RendererHost.value(description, "friendlyName"));
        assertTrue(description.contains(RendererHost.AVTRANSPORT));
        assertTrue(description.contains("urn:schemas-upnp-org:service:RenderingControl:1"));
        assertTrue(description.contains("urn:schemas-upnp-org:service:ConnectionManager:1"));
    }
}
