package com.selnolix.mediarenderer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.selnolix.mediarenderer.activity.StartupActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The tests' host and controller: what Android does around the renderer (start the launcher
 * activity, create the services that the app's code starts), and what a DLNA controller sends it
 * (SSDP M-SEARCH, SOAP actions), all to addresses of this machine.
 */
final class RendererHost {
    static final String AVTRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1";

    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    String location;

    /** The app's start, then the services its code started; returns the device's description URL. */
    String start() throws Exception {
        Robolectric.buildActivity(StartupActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        location = search();
        return location;
    }

    void stop() {
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
    }

    /** An M-SEARCH for MediaRenderer:1 on the SSDP group; the LOCATION of the first answer. */
    static String search() throws IOException {
        byte[] request = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 1\r\n"
                + "ST: urn:schemas-upnp-org:device:MediaRenderer:1\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(1000);
            for (int attempt = 0; attempt < 8; attempt++) {
                socket.send(new DatagramPacket(request, request.length, new InetSocketAddress("239.255.255.250", 1900)));
                try {
                    DatagramPacket answer = new DatagramPacket(new byte[2048], 2048);
                    socket.receive(answer);
                    Matcher m = Pattern.compile("(?i)LOCATION: *(\\S+)").matcher(
                            new String(answer.getData(), 0, answer.getLength(), StandardCharsets.US_ASCII));
                    if (m.find()) {
                        return m.group(1);
                    }
                } catch (SocketTimeoutException e) {
                    // no answer yet: ask again
                }
            }
        }
        throw new IOException("no SSDP answer");
    }

    static String get(String url) throws IOException {
        return exchange((HttpURLConnection) new URL(url).openConnection());
    }

    /** The AVTransport service's URL of that kind (controlURL, eventSubURL), as the description gives it. */
    String avTransportUrl(String kind) throws IOException {
        Matcher m = Pattern.compile("<serviceType>" + AVTRANSPORT + "</serviceType>.*?<" + kind + ">(.*?)</" + kind + ">",
                Pattern.DOTALL).matcher(get(location));
        m.find();
        return m.group(1);
    }

    /** A SOAP action on the device's AVTransport for instance 0; the response, fault or not. */
    String avTransport(String action, String arguments) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(location), avTransportUrl("controlURL")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        connection.setRequestProperty("SOAPACTION", "\"" + AVTRANSPORT + "#" + action + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body><u:" + action
                    + " xmlns:u=\"" + AVTRANSPORT + "\"><InstanceID>0</InstanceID>" + arguments + "</u:" + action
                    + "></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8));
        }
        return exchange(connection);
    }

    String setUri(String uri) throws IOException {
        return avTransport("SetAVTransportURI", "<CurrentURI>" + uri + "</CurrentURI><CurrentURIMetaData></CurrentURIMetaData>");
    }

    String state() throws IOException {
        return value(avTransport("GetTransportInfo", ""), "CurrentTransportState");
    }

    /** The text of the first element of that name in a response. */
    static String value(String xml, String element) {
        Matcher m = Pattern.compile("<" + element + ">(.*?)</" + element + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String exchange(HttpURLConnection connection) throws IOException {
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
