package com.selnolix.onlineplayer.base;

/**
 * One playable item of an online video (an episode): its title, its short title in the episode
 * list, and the web page that the parser resolves to the play URL.
 */
public class MediaItem {

    private String mTitle;
    private String mSubTitle;
    private String mWebUrl;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }

    public String getWebUrl() {
        return mWebUrl;
    }

    public void setWebUrl(String webUrl) {
        mWebUrl = webUrl;
    }
}
