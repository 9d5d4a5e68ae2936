package com.selnolix.mediarenderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RendererProgressTest {
    private static final String URL = "http://127.0.0.1:8000/a.mp4";
    private final RendererHost host = new RendererHost();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private HttpServer subscriber;

    @After
    public void tearDown() {
        host.stop();
        subscriber.stop(0);
    }

    @Test
    public void playerStateFeedsPositionAndLastChange() throws Exception {
        host.start();
        host.setUri(URL);
        host.avTransport("Play", "<Speed>1</Speed>");
        subscribe();

        playerReports(PlayerInterface.PlayState.PLAY_STATE_PLAY, 95000);
        // another app's music player reports on its own song: the transport keeps the video's state and position
        playerReports(PlayerInterface.MediaType.MEDIA_TYPE_MUSIC, PlayerInterface.PlayState.PLAY_STATE_PAUSE, 20000,
                "http://127.0.0.1:8000/song.mp3");
        assertEquals("PLAYING", host.state());
        String position = host.avTransport("GetPositionInfo", "");
        assertEquals("00:01:35", RendererHost.value(position, "RelTime"));
        assertEquals("00:05:00", RendererHost.value(position, "TrackDuration"));
        assertEquals("00:05:00", RendererHost.value(host.avTransport("GetMediaInfo", ""), "MediaDuration"));
        String received = "";
        for (int i = 0; i < 10 && !received.contains("CurrentMediaDuration val=\"00:05:00\""); i++) {
            received += events.poll(1, TimeUnit.SECONDS);
            // a change sent within 200 ms of the last event (LastChange's rate limit) is dropped: set it again
            host.avTransport("GetMediaInfo", "");
        }
        assertTrue(received, received.contains("CurrentMediaDuration val=\"00:05:00\""));

        // the player that ends on its own leaves the transport stopped
        playerReports(PlayerInterface.PlayState.PLAY_STATE_STOP, 300000);
        assertEquals("STOPPED", host.state());
    }

    /** What the hosted video player broadcasts about itself. */
    private void playerReports(PlayerInterface.PlayState state, int position) {
        playerReports(PlayerInterface.MediaType.MEDIA_TYPE_VIDEO, state, position, URL);
    }

    /** What a player of this type broadcasts about the URL it plays. */
    private void playerReports(PlayerInterface.MediaType type, PlayerInterface.PlayState state, int position, String url) {
        PlayStateData data = new PlayStateData();
        data.type = type;
        data.state = state;
        data.pos = position;
        data.duration = 300000;
        data.fileURL = url;
        new PlayerInterface(RuntimeEnvironment.getApplication()).broadcast(data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GENA subscription to the AVTransport events, called back on this machine's address. */
    private void subscribe() throws Exception {
        URL location = new URL(host.location);
        subscriber = HttpServer.create(new InetSocketAddress(location.getHost(), 0), 0);
        subscriber.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                events.add(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        subscriber.start();
        String eventUrl = host.avTransportUrl("eventSubURL");
        try (Socket socket = new Socket(location.getHost(), location.getPort())) {
            OutputStream out = socket.getOutputStream();
            out.write(("SUBSCRIBE " + eventUrl + " HTTP/1.1\r\nHOST: " + location.getAuthority() + "\r\nCALLBACK: <http://"
                    + location.getHost() + ":" + subscriber.getAddress().getPort() + "/>\r\nNT: upnp:event\r\n"
                    + "TIMEOUT: Second-300\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            out.flush();
            assertTrue(new Scanner(socket.getInputStream(), "US-ASCII").nextLine().contains("200"));
        }
        // the initial event comes after the answer: only then are later changes sent to this subscriber
        assertTrue(events.poll(10, TimeUnit.SECONDS) != null);
    }
}
