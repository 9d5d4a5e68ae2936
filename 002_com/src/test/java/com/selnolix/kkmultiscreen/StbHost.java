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
import com.selnolix.passport.service.FolderPassport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What the phone, the host and the outside apps do in the set-top-box and TV utility tests: the
 * phone's replies read on a thread of their own while the test runs the main looper
 * (answers that pass through the app's handlers need it), the passport service handed on bind with
 * its server's answers in a folder, and an outside app binding the family control centre.
 */
class StbHost {
    static final LinkedBlockingQueue<byte[]> frames = new LinkedBlockingQueue<byte[]>();

    /** the started app with a phone connected at 127.0.0.2, whose frames go to frames */
    static Phone phone(Application app) throws Exception {
        String started = app.getString(R.string.open_MultiScreen_Service_Success);
        Phone.idleUntil(() -> started.equals(Phone.toastText()), 30000);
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

    /** the passport service answers from dir, which holds one file per request: name -> xml */
    static void passport(Application app, String... answers) throws IOException {
        File dir = Files.createTempDirectory(app.getCacheDir().toPath(), "passport").toFile();
        for (int i = 0; i < answers.length; i += 2) {
            Files.write(new File(dir, answers[i] + ".xml").toPath(), answers[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        System.setProperty("passport.dir", dir.getPath());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.selnolix.passport.service.USERINFO_SERVICE").setPackage("com.selnolix.passport"),
                new ComponentName("com.selnolix.passport", "Passport"), new FolderPassport());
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
