package com.selnolix.kkmultiscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.IntentFilter;
import android.media.MediaPlayer;

import com.galtator.android.VideoUrlParser;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;
import com.selnolix.onlineplayer.OnlinePlayerActivity;
import com.selnolix.onlineplayer.ui.VideoView;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the online player's tests share: the web on this machine (pages, videos' data files), also
 * reached as the content host cdn.example through the standard proxy setting; the phone that shares
 * a video; and the host's part (the parser app installed, the started player created, the video
 * prepared by the device).
 */
class OnlineSite implements AutoCloseable {
    final Map<String, String> pages = new HashMap<String, String>();
    final HttpServer server;
    final String root;
    final Application app = RuntimeEnvironment.getApplication();

    OnlineSite() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String page = pages.get(exchange.getRequestURI().getPath());
            byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        app.registerReceiver(new VideoUrlParser(), new IntentFilter("com.galtator.action.PARSE_VIDEO_REQ"));
    }

    @Override
    public void close() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    /** the app started and the phone at 127.0.0.2 in session with it */
    static Phone phone() throws Exception {
        Phone.idleUntil(() -> DataHelper.myService != null, 20000);
        Phone.discover("127.0.0.2", "phone");
        return new Phone("127.0.0.2");
    }

    /** the host's part: the activity the started intent resolves to is created with it */
    static OnlinePlayerActivity startedPlayer() throws Exception {
        return Robolectric.buildActivity(OnlinePlayerActivity.class, Host.started(OnlinePlayerActivity.class)).setup().get();
    }

    /** waits for the player to play url, then the device prepares it with that duration */
    static VideoView played(OnlinePlayerActivity player, String url, int duration) throws Exception {
        VideoView view = (VideoView) player.findViewById(com.selnolix.mediaSharePlayer.R.id.online_videoview);
        Host.await(() -> url.equals(shadowOf(view).getVideoPath()), 10000);
        shadowOf(view).setDuration(duration);
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        return view;
    }

    /** the next play state the phone is sent (0x4002): "STATE position/duration fileURL" */
    static String state(Phone phone) throws Exception {
        while (true) {
            Host.await(() -> phone.in.available() > 0, 5000);
            ByteBuffer frame = ByteBuffer.wrap(phone.readFrame());
            if (frame.getShort(2) == 0x4002) {
                return PlayState.values()[frame.getInt(4)] + " " + frame.getInt(8) + "/" + frame.getInt(12) + " "
                        + new String(frame.array(), 16, frame.limit() - 16, StandardCharsets.UTF_8);
            }
        }
    }
}
