package com.selnolix.onlineplayer.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An online video as the player knows it: its kind, title and sources (site name to source, in the
 * order given), the source now playing, and the address it was read from.
 */
public class VideoInfo {

    public enum VideoType {
        EPISODE_VIDEO, HTTP_VIDEO, WEB_VIDEO
    }

    private VideoType mVideoType;
    private String mSourcesJsonUrl;
    private String mTitle;
    private String mNowSource;
    private String mSourcesFormat;
    private String mJsUrl;
    private LinkedHashMap<String, VideoSourceInfo> mSourceDataMap = new LinkedHashMap<String, VideoSourceInfo>();

    public void setVideoType(VideoType videoType) {
        mVideoType = videoType;
    }

    public String getSourcesJsonUrl() {
        return mSourcesJsonUrl;
    }

    public void setSourcesJsonUrl(String sourcesJsonUrl) {
        mSourcesJsonUrl = sourcesJsonUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getNowSource() {
        return mNowSource;
    }

    public void setNowSource(String nowSource) {
        mNowSource = nowSource;
    }

    /** "item" when the sources hold their items already; else each source's list is read from its own address */
    public String getSourcesFormat() {
        return mSourcesFormat;
    }

    public void setSourcesFormat(String sourcesFormat) {
        mSourcesFormat = sourcesFormat;
    }

    public String getJsUrl() {
        return mJsUrl;
    }

    public void setJsUrl(String jsUrl) {
        mJsUrl = jsUrl;
    }

    public LinkedHashMap<String, VideoSourceInfo> getSourceDataMap() {
        return mSourceDataMap;
    }

    public void setSourceDataMap(LinkedHashMap<String, VideoSourceInfo> sourceDataMap) {
        mSourceDataMap = sourceDataMap;
    }

    public List<String> getAllSources() {
        return new ArrayList<String>(mSourceDataMap.keySet());
    }
}
