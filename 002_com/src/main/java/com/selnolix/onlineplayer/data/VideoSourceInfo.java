package com.selnolix.onlineplayer.data;

import com.selnolix.onlineplayer.base.MediaItem;

import java.util.ArrayList;

/**
 * One site that offers a video: its name, the address of its item list and, once that list is
 * read, the items themselves.
 */
public class VideoSourceInfo {

    private String mTitle;
    private String mSourceFormat;
    private int mCountvi;
    private String mSourceJsonUrl;
    private String mFromSiteName;
    private int mVideoTotal;
    private int mVideoPage;
    private ArrayList<MediaItem> mVideoInfoList;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSourceFormat(String sourceFormat) {
        mSourceFormat = sourceFormat;
    }

    public void setCountvi(int countvi) {
        mCountvi = countvi;
    }

    public String getSourceJsonUrl() {
        return mSourceJsonUrl;
    }

    public void setSourceJsonUrl(String sourceJsonUrl) {
        mSourceJsonUrl = sourceJsonUrl;
    }

    public String getFromSiteName() {
        return mFromSiteName;
    }

    public void setFromSiteName(String fromSiteName) {
        mFromSiteName = fromSiteName;
    }

    public void setVideoTotal(int videoTotal) {
        mVideoTotal = videoTotal;
    }

    public int getVideoPage() {
        return mVideoPage;
    }

    public void setVideoPage(int videoPage) {
        mVideoPage = videoPage;
    }

    public ArrayList<MediaItem> getVideoInfoList() {
        return mVideoInfoList;
    }

    public void setVideoInfoList(ArrayList<MediaItem> videoInfoList) {
        mVideoInfoList = videoInfoList;
    }
}
