package com.selnolix.kkmultiscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.selnolix.familycontrolcenterservice.ICat;
import com.selnolix.passport.service.UserInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the phone, the host and the outside apps do in the set-top-box and TV utility tests: the
 * phone's replies read on a thread of their own while the test runs the main looper (answers that
 * pass through the app's handlers need it), the passport server and service, and an outside app
 * binding the family control centre.
 */
class StbHost {
    static final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();

    /** the started app with a phone connected at 127.0.0.2, whose frames go to frames */
    static Phone phone() throws Exception {
        Phone.awaitStart();
        Phone phone = new Phone("127.0.0.2");
        phone.socket.setSoTimeout(0);
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    frames.add(phone.readFrame());
                }
            } catch (IOException closed) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        return phone;
    }

    /**
     * the next frame with command cmd (earlier ones are dropped), running the main looper meanwhile
     * with its clock following real time
     */
    static byte[] await(int cmd) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            byte[] frame = frames.poll(50, TimeUnit.MILLISECONDS);
            if (frame != null && Phone.cmd(frame) == cmd) {
                return frame;
            }
        }
        throw new AssertionError("no frame 0x" + Integer.toHexString(cmd));
    }

    /**
     * the passport server on this machine, where the setting passport.server points, answers each
     * request (path and query) given with its xml, and no other; the host hands the passport service
     */
    static void passport(Application app, String... answers) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String request = exchange.getRequestURI().toString().substring(1);
            int i = Arrays.asList(answers).indexOf(request);
            byte[] xml = i % 2 == 0 ? answers[i + 1].getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(xml.length > 0 ? 200 : 404, xml.length > 0 ? xml.length : -1);
            exchange.getResponseBody().write(xml);
            exchange.close();
        });
        server.start();
        passportService(app, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** the setting passport.server points at site, and the host hands the passport service */
    static void passportService(Application app, String site) {
        System.setProperty("passport.server", site);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.selnolix.passport.service.USERINFO_SERVICE").setPackage("com.selnolix.passport"),
                new ComponentName("com.selnolix.passport", "Passport"), new UserInfo.Stub() {
                    public String GetPassportId() {
                        return null;
                    }
                });
    }

    /** an outside app's binding of the family control centre */
    static ICat cat(Application app) throws Exception {
        ICat[] cat = new ICat[1];
        app.bindService(new Intent("com.selnolix.aidl.action.FAMILY_CONTROL_CENTER_SERVICE").setPackage(app.getPackageName()),
                new ServiceConnection() {
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        cat[0] = ICat.Stub.asInterface(service);
                    }

                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        Phone.idleUntil(() -> cat[0] != null, 10000);
        return cat[0];
    }
}
