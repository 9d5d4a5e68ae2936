package com.selnolix.kkmultiscreen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A phone on this machine (source address 127.0.0.x, as the app ignores 127.0.0.1) talking to the
 * TV's ports, and the waits the tests share; every wait is bounded.
 */
class Phone implements AutoCloseable {
    final Socket socket = new Socket();
    final DataInputStream in;
    final OutputStream out;

    Phone(String address) throws IOException {
        socket.bind(new InetSocketAddress(address, 0));
        socket.connect(new InetSocketAddress("127.0.0.1", 8001), 5000);
        socket.setSoTimeout(5000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    /** the next frame, [len u16][cmd u16][body] */
    byte[] readFrame() throws IOException {
        int len = in.readUnsignedShort();
        byte[] frame = new byte[len + 4];
        frame[0] = (byte) (len >> 8);
        frame[1] = (byte) len;
        in.readFully(frame, 2, len + 2);
        return frame;
    }

    /** sends the frame [len u16][cmd u16][body], the body given byte by byte */
    void send(int cmd, int... body) throws IOException {
        byte[] bytes = new byte[body.length];
        for (int i = 0; i < body.length; i++) {
            bytes[i] = (byte) body[i];
        }
        send(cmd, bytes);
    }

    /** sends the frame [len u16][cmd u16][body] */
    void send(int cmd, byte[] body) throws IOException {
        byte[] frame = new byte[body.length + 4];
        frame[0] = (byte) (body.length >> 8);
        frame[1] = (byte) body.length;
        frame[2] = (byte) (cmd >> 8);
        frame[3] = (byte) cmd;
        System.arraycopy(body, 0, frame, 4, body.length);
        out.write(frame);
    }

    static int cmd(byte[] frame) {
        return ((frame[2] & 0xff) << 8) | (frame[3] & 0xff);
    }

    static String body(byte[] frame) {
        return new String(frame, 4, frame.length - 4);
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    /** the discovery datagram of a phone named name, from address; returns the TV's reply */
    static byte[] discover(String address, String name) throws IOException {
        try (DatagramSocket udp = new DatagramSocket(new InetSocketAddress(address, 0))) {
            udp.setSoTimeout(5000);
            byte[] head = {0, 1, 0, 2, 0, 0, 0x1F, 0x41, 0, 0, 0, 1};
            byte[] hello = new byte[head.length + name.length()];
            System.arraycopy(head, 0, hello, 0, head.length);
            System.arraycopy(name.getBytes(), 0, hello, head.length, name.length());
            udp.send(new DatagramPacket(hello, hello.length, InetAddress.getByName("127.0.0.1"), 8000));
            DatagramPacket reply = new DatagramPacket(new byte[256], 256);
            udp.receive(reply);
            byte[] data = new byte[reply.getLength()];
            System.arraycopy(reply.getData(), 0, data, 0, data.length);
            return data;
        }
    }

    /** what the input device stand-in named name has been handed so far (-Dvinput.dir) */
    static byte[] device(String name) throws IOException {
        File file = new File(System.getProperty("vinput.dir"), name);
        return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    /** runs the main looper until condition holds, for at most ms milliseconds of real time */
    static void idleUntil(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached in " + ms + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static int startId;

    /**
     * The host's part for the services the app starts: Android hands each intent for DataService to
     * the running (bound) service; the intent of any other service is returned, null when none is left.
     */
    static Intent deliverStartedServices() {
        Intent it;
        while ((it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && it.getComponent() != null && it.getComponent().getClassName().equals(DataService.class.getName())) {
            DataHelper.myService.onStartCommand(it, 0, ++startId);
        }
        return it;
    }

    static void waitForPort(int port) throws Exception {
        idleUntil(() -> {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 500);
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 20000);
    }

    /** runs the main looper until the app has toasted its start */
    static void awaitStart() throws Exception {
        String started = RuntimeEnvironment.getApplication().getString(R.string.open_MultiScreen_Service_Success);
        idleUntil(() -> started.equals(toastText()), 30000);
    }

    /** text of the latest toast shown, "" before any */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.TextViewInfo)).getText().toString();
    }
}
