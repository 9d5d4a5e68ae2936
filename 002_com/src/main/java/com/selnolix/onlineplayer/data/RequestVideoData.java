package com.selnolix.onlineplayer.data;

import android.content.Context;
import android.os.Handler;

import com.selnolix.onlineplayer.base.MediaItem;
import com.selnolix.onlineplayer.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads an online video's data over HTTP, each request on a thread of its own, and hands the
 * result to the listener on the main thread.
 * <p>
 * The video's file (…_p1.js) is a JSON object {"title", "format", "jsUrl", "sources": [{"site",
 * "title", "format", "count", "url", "items"}]}; a source's file at its "url" is {"total", "page",
 * "items": [{"title", "subTitle", "url"}]}, where "url" is the item's web page. With "format"
 * "item" the sources hold their items already. A video without sources is an error.
 */
public class RequestVideoData {

    public interface DataListener {
        void CompletionVideoInfo(VideoInfo videoInfo);

        void ErrorVideoInfo(VideoInfo videoInfo);

        void CompletionSourcesInfo(int page, VideoSourceInfo sourcesInfo);

        void ErrorSourcesInfo(int page, VideoSourceInfo sourcesInfo);
    }

    private static final int TIMEOUT = 10000;

    private Handler mHandler;
    private DataListener mListener;
    // numbers of the latest requests: a newer request or a cancel drops the answers to older ones
    private int mVideoInfoRequest;
    private int mSourcesInfoRequest;

    public RequestVideoData(Context context, DataListener listener) {
        mHandler = new Handler(context.getMainLooper());
        mListener = listener;
    }

    public void parseVideoInfo(final String url) {
        final int request = ++mVideoInfoRequest;
        new Thread() {
            @Override
            public void run() {
                final VideoInfo videoInfo = new VideoInfo();
                videoInfo.setSourcesJsonUrl(url);
                boolean read = false;
                try {
                    JSONObject json = fetch(url);
                    videoInfo.setTitle(json.optString("title", null));
                    videoInfo.setSourcesFormat(json.optString("format"));
                    videoInfo.setJsUrl(json.optString("jsUrl", null));
                    JSONArray sources = json.getJSONArray("sources");
                    for (int i = 0; i < sources.length(); i++) {
                        JSONObject source = sources.getJSONObject(i);
                        VideoSourceInfo sourceInfo = new VideoSourceInfo();
                        sourceInfo.setFromSiteName(source.getString("site"));
                        sourceInfo.setTitle(source.optString("title", videoInfo.getTitle()));
                        sourceInfo.setSourceFormat(source.optString("format", videoInfo.getSourcesFormat()));
                        sourceInfo.setCountvi(source.optInt("count"));
                        sourceInfo.setSourceJsonUrl(source.optString("url", null));
                        if (source.has("items")) {
                            readItems(sourceInfo, source);
                        }
                        videoInfo.getSourceDataMap().put(sourceInfo.getFromSiteName(), sourceInfo);
                    }
                    read = !videoInfo.getSourceDataMap().isEmpty();
                } catch (Exception e) {
                    Logger.e("video info " + url, e);
                }
                final boolean ok = read;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != mVideoInfoRequest) {
                            return;
                        }
                        if (ok) {
                            mListener.CompletionVideoInfo(videoInfo);
                        } else {
                            mListener.ErrorVideoInfo(videoInfo);
                        }
                    }
                });
            }
        }.start();
    }

    /** reads the source's items from its address, unless it holds them already */
    public void parseSourcesInfo(final VideoSourceInfo sourceInfo) {
        final int request = ++mSourcesInfoRequest;
        new Thread() {
            @Override
            public void run() {
                boolean read = sourceInfo.getVideoInfoList() != null;
                if (!read) {
                    try {
                        JSONObject json = fetch(sourceInfo.getSourceJsonUrl());
                        readItems(sourceInfo, json);
                        sourceInfo.setVideoPage(json.optInt("page", 1));
                        read = true;
                    } catch (Exception e) {
                        Logger.e("source " + sourceInfo.getFromSiteName(), e);
                    }
                }
                final boolean ok = read;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != mSourcesInfoRequest) {
                            return;
                        }
                        if (ok) {
                            mListener.CompletionSourcesInfo(sourceInfo.getVideoPage(), sourceInfo);
                        } else {
                            mListener.ErrorSourcesInfo(sourceInfo.getVideoPage(), sourceInfo);
                        }
                    }
                });
            }
        }.start();
    }

    /** the source of videoInfo named name, or its first source when it has none of that name */
    public Object getSource(VideoInfo videoInfo, String name) {
        if (videoInfo.getSourceDataMap().containsKey(name)) {
            return name;
        }
        return videoInfo.getAllSources().get(0);
    }

    public void cancelSourcesInfo() {
        mSourcesInfoRequest++;
    }

    public void cancelVideoInfo() {
        mVideoInfoRequest++;
    }

    private static void readItems(VideoSourceInfo sourceInfo, JSONObject json) throws Exception {
        JSONArray items = json.getJSONArray("items");
        ArrayList<MediaItem> list = new ArrayList<MediaItem>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            MediaItem mediaItem = new MediaItem();
            mediaItem.setTitle(item.optString("title"));
            mediaItem.setSubTitle(item.optString("subTitle", String.valueOf(i + 1)));
            mediaItem.setWebUrl(item.getString("url"));
            list.add(mediaItem);
        }
        sourceInfo.setVideoTotal(json.optInt("total", list.size()));
        sourceInfo.setVideoInfoList(list);
    }

    /** the JSON object in the file at url (a .js file may wrap it in script) */
    private static JSONObject fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;) {
                out.write(buffer, 0, n);
            }
            String text = out.toString("UTF-8");
            return new JSONObject(text.substring(text.indexOf('{'), text.lastIndexOf('}') + 1));
        } finally {
            connection.disconnect();
        }
    }
}
