/*
 * Stand-in for the galtator video-URL parser app (another app on the TV): its receiver of
 * com.galtator.action.PARSE_VIDEO_REQ. It reads the web page the request names and answers the
 * asking app (srcApp) with PARSE_VIDEO_OK, the first video address in the page ("url") for the page
 * ("original"), or PARSE_VIDEO_FAIL when the page cannot be read or holds none.
 */
package com.galtator.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoUrlParser extends BroadcastReceiver {

    /** a quoted address of a video file, absolute or relative to the page */
    private static final Pattern VIDEO = Pattern.compile("[\"']([^\"'\\s]+\\.(?:mp4|m3u8|flv|ts|mkv|avi|3gp|rmvb)(?:\\?[^\"'\\s]*)?)[\"']");

    @Override
    public void onReceive(final Context context, Intent request) {
        final String page = request.getStringExtra("url");
        final String app = request.getStringExtra("srcApp");
        new Thread() {
            @Override
            public void run() {
                Intent answer = new Intent("com.galtator.action.PARSE_VIDEO_FAIL");
                try {
                    Matcher video = VIDEO.matcher(read(page));
                    if (video.find()) {
                        answer = new Intent("com.galtator.action.PARSE_VIDEO_OK");
                        answer.putExtra("url", new URL(new URL(page), video.group(1)).toString());
                    }
                } catch (Exception e) {
                    // the page cannot be read: FAIL
                }
                answer.putExtra("original", page);
                answer.setPackage(app);
                context.sendBroadcast(answer);
            }
        }.start();
    }

    private static String read(String page) throws Exception {
        URLConnection connection = new URL(page).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
