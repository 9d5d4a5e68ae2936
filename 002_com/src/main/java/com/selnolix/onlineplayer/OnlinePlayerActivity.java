/*
 * Plays video for commands delivered through the shared PlayerInterface instance, and reports
 * playback state back through that same instance. Commands are passed to a main-thread Handler,
 * filtered in getPlayCmd, and a PLAY command goes to parsePlayData, which sets mVideoType, mUrl
 * and the title from the command's source. MovieFragment then calls back through mRequestData:
 * RequestVideoInfo loads the video description (from RequestVideoData for episodes, or built
 * locally for direct and web links), and RequestUrl turns the chosen item's page into a playable
 * URL. The shared fields (mVideoType, mUrl, mPlayVideoUrl, mSeektoMsec, mNowPlaying, mVideoInfo)
 * carry state between these steps. onCreate must register the receiver and fragment listeners
 * before onResume runs the first command.
 */
package com.selnolix.onlineplayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.selnolix.mediaSharePlayer.R;
import com.selnolix.mediaSharePlayer.common.DecodeEncodeURL;
import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayCMD;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;
import com.selnolix.onlineplayer.base.MediaItem;
import com.selnolix.onlineplayer.data.RequestVideoData;
import com.selnolix.onlineplayer.data.VideoInfo;
import com.selnolix.onlineplayer.data.VideoInfo.VideoType;
import com.selnolix.onlineplayer.data.VideoSourceInfo;
import com.selnolix.onlineplayer.ui.MovieFragment;
import com.selnolix.onlineplayer.util.Logger;
import com.selnolix.onlineplayer.util.VideoProvider;
import com.galtator.android.BasePlayerActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Acts as the RequestVideoData.DataListener, so asynchronous results come back through
 * CompletionVideoInfo, ErrorVideoInfo, CompletionSourcesInfo and ErrorSourcesInfo.
 */
public class OnlinePlayerActivity extends BasePlayerActivity implements
        RequestVideoData.DataListener {

    private static String TAG = "OnlinePlayerActivity";
    /**
     * Message codes for mReceiveHandler: PLAY_CMD_DATA carries a PlayCmdData in msg.obj, and
     * HMSG_TIMER_UPDATE_SEEKBAR is the 1000 ms refresh tick that updatePhoneState re-arms while
     * playing.
     */
    private static final int PLAY_CMD_DATA = 1;
    private static final int HMSG_TIMER_UPDATE_SEEKBAR = 2;
    private static final int TIMER_INTERVAL_UPDATE_SEEKBAR = 1000;

    /**
     * Index of the episode passed to MovieFragment.setData. getWebhttpVideoInfo resets it to 0,
     * and a JSON payload sets it from "currentPlayNumber".
     */
    private int mNowPlaying;

    /**
     * Start position for the next data load. The completion callbacks pass it to
     * MovieFragment.seekTo and then clear it to 0, so only the first load after a command resumes
     * mid-video. syncSeekTime overwrites it.
     */
    private int mSeektoMsec;
    private String mSourceName = "其他";

    /**
     * Written only by MicroEyeshot and read only into the "videoID" field that fileURL() builds.
     */
    private String mVid;

    /**
     * Cleared on every PLAY command and set only from a JSON payload. getPlayTitle adds it as an
     * episode number when it is numeric.
     */
    private String mVideoTitle;
    private String mPlayVideoName;
    private MovieFragment mMovieFragment;

    private RequestVideoData mRequestVideoData;
    private String mSourceUrl = null;
    /**
     * Main URL of the current video: the media URL for HTTP_VIDEO, the page URL for WEB_VIDEO, and
     * the sources JSON URL for EPISODE_VIDEO. onCreate replaces this initial value.
     */
    private String mUrl = "http://cdn.example/epg/bvp/1/0/bvp_10DF49ED4DA5A55E0C791DB89416F5BE_p1.js";
    /**
     * Page URL currently being resolved. onVideoParseOk and onVideoParseFail compare their url
     * against it, so results for an earlier request are ignored.
     */
    private String mPlayVideoUrl;
    /**
     * Sources JSON URL, used only as the label of the timing event "2".
     */
    private String mSourceJsurl;

    /**
     * Callbacks that MovieFragment uses to request data and to report player events back to this
     * activity.
     */
    private MovieFragment.RequestData mRequestData = new MovieFragment.RequestData() {
        @Override
        public void RequestVideoInfo(String url) {
            // Start of the overall timing that onVideoParseOk logs when a play URL arrives.
            mStartTime = System.currentTimeMillis();
            // EPISODE_VIDEO loads asynchronously through RequestVideoData and finishes in
            // CompletionVideoInfo. HTTP and WEB videos are built synchronously by
            // getWebhttpVideoInfo, which goes straight to CompletionSourcesInfo.
            switch (mVideoType) {
            case EPISODE_VIDEO:
                mRequestVideoData.parseVideoInfo(url);
                mMovieFragment
                        .tencentkBeginKVEvent(
                                OnlinePlayerActivity.this,
                                "OnlinePlayerParseVideoTime",
                                "1",
                                mUrl);
                break;
            case HTTP_VIDEO:
            case WEB_VIDEO:
                getWebhttpVideoInfo();
                break;
            default:
                break;
            }

        }

        @Override
        public void RequestUrl(MediaItem mItem) {
            Logger.v("Parse webUrl " + mItem.getWebUrl());
            // Stops any running stream before resolving a new item.
            stopHls();
            mPlayVideoUrl = mItem.getWebUrl();
            mParsePlayUrlTime = System.currentTimeMillis();
            switch (mVideoType) {
            case WEB_VIDEO:
            case EPISODE_VIDEO:
                // The base class resolves the page asynchronously and answers through
                // onVideoParseOk or onVideoParseFail with the same URL, which is then matched
                // against mPlayVideoUrl.
                startParse(mItem.getWebUrl(), 1);
                mMovieFragment
                        .tencentkBeginKVEvent(
                                OnlinePlayerActivity.this,
                                "OnlinePlayerParseVideoTime",
                                "3",
                                mPlayVideoUrl);
                break;
            case HTTP_VIDEO:
                // A direct link needs no resolving. Its own URL is passed as the url key, so the
                // equality check in onVideoParseOk passes and the encoded form is played.
                onVideoParseOk(mPlayVideoUrl,
                        DecodeEncodeURL.encodeURL(mPlayVideoUrl));
                break;
            default:
                break;
            }

        }

        @Override
        public void StopHls() {
            stopHls();
        }

        @Override
        public void StartSeekTo(int time, int server, boolean back) {

            // Direct links seek in the local player. Other types go through the base class's
            // startSeekTo with the server and direction arguments.
            if (mVideoType == VideoType.HTTP_VIDEO) {
                onVideoSeekTo(time);
            } else {
                startSeekTo(time, server, back);
            }

        }

        @Override
        public void RequestSourceInfo(VideoInfo mVideoInfo) {

            ParseSourceInfo(mVideoInfo);
        }

        @Override
        public void pause() {
            setPlayStatAndSend(PlayState.PLAY_STATE_PAUSE);

        }

        @Override
        public void resume() {
            // Reports PLAY only if the stored state is PLAY or the fragment says it is playing
            // (see updatePhoneState).
            updatePhoneState();

        }

        @Override
        public void exitplayer() {
            exit();

        }

        @Override
        public boolean error() {
            setPlayStatAndSend(PlayState.PLAY_STATE_ERROR);

            // Returns false only for EPISODE_VIDEO. A null type, HTTP_VIDEO or WEB_VIDEO returns
            // true.
            return !(mVideoType != null && mVideoType == VideoType.EPISODE_VIDEO);
        }

        @Override
        public void syncSeekTime(int time) {
            // Stored position is applied at the next seekTo in CompletionVideoInfo or
            // CompletionSourcesInfo.
            mSeektoMsec = time;

        }
    };

    /**
     * The last PLAY command. fileURL() reads its fileURL and pos when it builds the reported
     * state.
     */
    protected PlayCmdData mPlayCmdData = new PlayCmdData();
    protected PlayStateData mPlayStateData = new PlayStateData();

    /**
     * Created during activity construction, so the no-argument Handler is bound to the main
     * thread's looper, and getPlayCmd and updatePhoneState run there.
     */
    public Handler mReceiveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PLAY_CMD_DATA: {
                PlayCmdData cmd_data = (PlayCmdData) msg.obj;
                getPlayCmd(cmd_data);
            }
                break;

            case HMSG_TIMER_UPDATE_SEEKBAR: {

                updatePhoneState();
            }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Hands each received command to mReceiveHandler so that getPlayCmd runs on the handler's
     * thread rather than the caller's.
     */
    private PlayCmdData.IPlayCmdDataDoer mPlayCmdDataDoer = new PlayCmdData.IPlayCmdDataDoer() {

        @Override
        public void onReceive(PlayCmdData data) {
            Message msg = new Message();
            msg.what = PLAY_CMD_DATA;
            msg.obj = data;

            mReceiveHandler.sendMessage(msg);
        }
    };

    /**
     * Reports the first position and duration once the media is prepared, which also starts the
     * refresh timer if playback is running.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer arg0) {

            updatePhoneState();
        }

    };

    private MovieFragment.OnVideoCompletionListener mCompletionListener = new MovieFragment.OnVideoCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp, boolean ifLast) {
            // At the last item the sender gets PLAY at full duration and then STOP, position and
            // duration are zeroed, and the player exits. Otherwise STOP then PLAY marks the move
            // to the next item.
            if (ifLast) {
                mPlayStateData.pos = mMovieFragment.getDuration();
                mPlayStateData.duration = mMovieFragment.getDuration();
                setPlayStatAndSend(PlayState.PLAY_STATE_PLAY);
                setPlayStatAndSend(PlayState.PLAY_STATE_STOP);
                mPlayStateData.duration = 0;
                mPlayStateData.pos = 0;
                exit();
            } else {
                setPlayStatAndSend(PlayState.PLAY_STATE_STOP);
                setPlayStatAndSend(PlayState.PLAY_STATE_PLAY);
            }

        }

    };

    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer arg0) {
            updatePhoneState();
            // Removing any pending tick before posting keeps only one refresh message queued.
            mReceiveHandler.removeMessages(HMSG_TIMER_UPDATE_SEEKBAR);
            mReceiveHandler.sendEmptyMessageDelayed(HMSG_TIMER_UPDATE_SEEKBAR,
                    TIMER_INTERVAL_UPDATE_SEEKBAR);
        }
    };

    /**
     * Stays null until the first PLAY command, and while it is null fileURL() reports null.
     */
    private VideoType mVideoType;
    private VideoInfo mVideoInfo;
    /**
     * Command carried by the launching intent or the latest onNewIntent. onResume consumes it
     * once.
     */
    private PlayCmdData mStartData;
    private long mStartTime;
    private long mParsePlayUrlTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_player);

        mUrl = "http://cdn.example/epg/bvp/A/3/bvp_A3506CE21A9EE70D60C2B014CEE2DAB3_p1.js";

        mMovieFragment = new MovieFragment();
        getFragmentManager().beginTransaction()
                .add(R.id.main_frame, mMovieFragment).commit();

        // Sends a broadcast with a fixed action. No receiver for it is registered in this class.
        startRockiSdk();

        Logger.init().setMethodCount(1);

        mPlayStateData.type = PlayerInterface.MediaType.MEDIA_TYPE_VIDEO;
        // Registers the receiver for video commands. uninit removes it again only while video is
        // the current media type.
        PlayerInterface.mInstance.registerDoer(mPlayCmdDataDoer,
                mPlayStateData.type);

        mStartData = PlayerInterface.mInstance.getBundleData(getIntent());

        mRequestVideoData = new RequestVideoData(this, this);

        // These listeners must be set before onResume sends the first command, or the fragment's
        // callbacks would have no target.
        mMovieFragment.setRequestData(mRequestData);

        mMovieFragment.setOnPreparedListener(mPreparedListener);
        mMovieFragment.setOnSeekCompleteListener(mSeekCompleteListener);
        mMovieFragment.setOnCompletionListener(mCompletionListener);
    }

    private void startRockiSdk() {
        Intent mIntent = new Intent();
        mIntent.setAction("com.galtator.action.START_SDK");
        sendBroadcast(mIntent);
    }

    private void init() {
        mNowPlaying = 0;
        mSeektoMsec = 0;
        mSourceName = "乐视";
        mPlayVideoName = "天使之城    第1集";
        mVideoType = VideoType.EPISODE_VIDEO;
        mMovieFragment.setVideoPath(mUrl);
    }

    private void parsePlayData(PlayCmdData playData) {

        mPlayCmdData = playData;
        mVideoTitle = null;
        // Cancels the refresh tick from the previous video before state is rebuilt.
        mReceiveHandler.removeMessages(HMSG_TIMER_UPDATE_SEEKBAR);

        switch (playData.source) {
        case MEDIA_SOURCE_MediaCloud:
            mVideoType = VideoType.HTTP_VIDEO;

            int index = playData.fileURL.lastIndexOf("/");
            if (index != -1) {
                mPlayVideoName = DecodeEncodeURL.decodeUrl(playData.fileURL
                        .substring(index + 1));
            }
            mSeektoMsec = playData.pos;
            mUrl = playData.fileURL;
            mSourceName = "其他";

            mMovieFragment.tencentKVEvent(this,
                    "OnlinePlayerVideoSource", "MediaCloud", mUrl);
            mMovieFragment.tencentEvent(this, "OnlinePlayerVideoName",
                    mPlayVideoName);
            break;
        case MEDIA_SOURCE_DLNA:
            mVideoType = VideoType.HTTP_VIDEO;

            mPlayVideoName = getNameFromUrl(playData.fileURL);

            mUrl = playData.fileURL;
            mSeektoMsec = playData.pos;
            mSourceName = "其他";

            mMovieFragment.tencentKVEvent(this,
                    "OnlinePlayerVideoSource", "DLNA", mUrl);
            mMovieFragment.tencentEvent(this, "OnlinePlayerVideoName",
                    mPlayVideoName);

            break;
        case MEDIA_SOURCE_AIRPLAY:
            mVideoType = VideoType.HTTP_VIDEO;

            mPlayVideoName = getNameFromUrl(playData.fileURL);

            mUrl = playData.fileURL;
            mSeektoMsec = playData.pos;
            mSourceName = "其他";

            mMovieFragment.tencentKVEvent(this,
                    "OnlinePlayerVideoSource", "AIRPLAY", mUrl);
            mMovieFragment.tencentEvent(this, "OnlinePlayerVideoName",
                    mPlayVideoName);
            break;
        case MEDIA_SOURCE_MicroEyeshot:

            // Sets type, URLs and names from the payload, and can exit the player when the payload
            // is empty.
            MicroEyeshot(playData);

            mMovieFragment.tencentKVEvent(this,
                    "OnlinePlayerVideoSource",
                    "MicroEyeshot", mSourceName);
            mMovieFragment.tencentEvent(this, "OnlinePlayerVideoName",
                    mPlayVideoName);

            break;
        default:
            break;
        }

        // Runs for every source, unless the command has closed the player. An unhandled source
        // leaves mUrl as it was.
        if (isFinishing()) {
            return;
        }
        // Loads the main URL and shows the title, site and page URL in the loading view.
        mMovieFragment.setVideoPath(mUrl);
        mMovieFragment.setLoadingViewInfo(getPlayTitle(), mSourceName,
                mPlayVideoUrl);
    }

    /**
     * Builds a display name from the decoded URL. If the decoded text is longer than 50
     * characters, it keeps characters 0–28, adds "...", and keeps the last 20, so a 60-character
     * result becomes 52 characters. Otherwise it decodes the last segment of the raw URL, and a
     * URL without "/" returns null.
     */
    private String getNameFromUrl(String fileURL) {
        String newFileName = DecodeEncodeURL.decodeUrl(fileURL);
        String playtitle = null;
        if (newFileName.length() > 50) {
            playtitle = newFileName.substring(0, 29) + "..."
                    + newFileName.substring(newFileName.length() - 20,
                            newFileName.length());
        } else {
            int index = fileURL.lastIndexOf("/");
            if (index != -1) {
                playtitle = DecodeEncodeURL.decodeUrl(fileURL
                        .substring(index + 1));
            }
        }
        return playtitle;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the loading view with the title and source from the last command.
        mMovieFragment.setLoadingViewInfo(getPlayTitle(), mSourceName,
                mPlayVideoUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pending command runs once and is then cleared, so a later resume does not repeat it. A
        // resume with no pending command closes the player.
        if (mStartData != null) {
            getPlayCmd(mStartData);
            mStartData = null;
        } else {
            exit();
        }
    }

    @Override
    protected void onPause() {
        Logger.d("onPause()");
        super.onPause();
        Logger.d("onPause()");
    }

    @Override
    protected void onStop() {
        Logger.d("onStop()");
        super.onStop();
        // Leaving the foreground always ends playback and the player.
        exit();
        Logger.d("onStop()");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Registers again because uninit may have removed the receiver. The new command waits in
        // mStartData until the next onResume.
        mPlayStateData.type = MediaType.MEDIA_TYPE_VIDEO;
        PlayerInterface.mInstance.registerDoer(mPlayCmdDataDoer,
                mPlayStateData.type);
        mStartData = PlayerInterface.mInstance.getBundleData(intent);
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is given to the fragment and then consumed by returning true, so the base activity
        // never handles it. Other keys go to both.
        boolean ret = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            mMovieFragment.onKeyDown(keyCode, event);
            return ret;
        default:
            mMovieFragment.onKeyDown(keyCode, event);
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mMovieFragment.onKeyUp(keyCode, event);
        return super.onKeyUp(keyCode, event);

    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        mMovieFragment.onKeyLongPress(keyCode, event);
        return super.onKeyLongPress(keyCode, event);

    }

    /*********************************************/
    /** for 在线视频播放 **/

    /*********************************************/

    public int getCurrentPosition() {
        return mMovieFragment.getCurrentPosition();
    }

    public int getDuration() {
        return mMovieFragment.getDuration();
    }

    /**
     * Builds a one-source, one-item VideoInfo in memory for direct or web links. The single
     * MediaItem's web URL is mUrl. RequestUrl on that item later plays it directly (HTTP) or
     * resolves it (WEB).
     */
    private void getWebhttpVideoInfo() {
        mVideoInfo = new VideoInfo();
        mVideoInfo.setVideoType(mVideoType);
        mVideoInfo.setSourcesJsonUrl(mUrl);
        mVideoInfo.setTitle(mPlayVideoName);
        mNowPlaying = 0;
        mVideoInfo.setNowSource(mSourceName);

        // One entry keyed by mSourceName, which is also the source set as current just above.
        LinkedHashMap<String, VideoSourceInfo> mSourceData = new LinkedHashMap<String, VideoSourceInfo>();
        VideoSourceInfo mSourceInfo = new VideoSourceInfo();
        mSourceInfo.setTitle(mPlayVideoName);
        mSourceInfo.setSourceFormat("item");
        mSourceInfo.setCountvi(1);
        mSourceInfo.setSourceJsonUrl(mUrl);
        mSourceInfo.setFromSiteName(mSourceName);
        MediaItem item = new MediaItem();
        mSourceInfo.setVideoTotal(1);
        mSourceInfo.setVideoPage(1);
        item.setTitle(mPlayVideoName);
        item.setWebUrl(mUrl);
        ArrayList<MediaItem> mediaItemList = new ArrayList<MediaItem>();
        mediaItemList.add(item);
        mSourceInfo.setVideoInfoList(mediaItemList);
        mSourceData.put(mSourceInfo.getFromSiteName(), mSourceInfo);
        mVideoInfo.setSourceDataMap(mSourceData);
        mSourceJsurl = mUrl;
        // CompletionSourcesInfo ignores both arguments, so page 0 and null are placeholders for
        // its signature.
        CompletionSourcesInfo(0, null);
    }

    @Override
    public void CompletionVideoInfo(VideoInfo mVideoInfo) {

        if (mVideoInfo.getSourcesFormat().equals("item")
                && mVideoInfo.getJsUrl() == null) {
            this.mVideoInfo = mVideoInfo;
            Logger.v("CompletionVideoInfo");
            // The source chosen by getSource becomes both mSourceName and the info's current
            // source.
            String temp = (String) mRequestVideoData.getSource(mVideoInfo,
                    mSourceName);
            mSourceName = temp;
            mVideoInfo.setNowSource(temp);
            Logger.v("nowSource:" + mVideoInfo.getNowSource());
            mMovieFragment.seekTo(mSeektoMsec);
            mMovieFragment.setData(mNowPlaying, mVideoInfo);
            mSeektoMsec = 0;
        } else {
            // Drops a response whose sources URL no longer matches mUrl, since it belongs to an
            // earlier command. This return also skips ending the timing event.
            if (!mVideoInfo.getSourcesJsonUrl().equals(mUrl)) {
                return;
            }
            mVideoInfo.setNowSource(mSourceName);
            ParseSourceInfo(mVideoInfo);
        }
        mMovieFragment
                .tencentEndKVEvent(
                        this,
                        "OnlinePlayerParseVideoTime",
                        "1",
                        mUrl);
    }

    /**
     * Defaults the current source to a fixed site name when none is set, picks the source with
     * getSource, and starts the asynchronous per-source parse. That parse ends in
     * CompletionSourcesInfo or ErrorSourcesInfo.
     */
    private void ParseSourceInfo(VideoInfo mVideoInfo) {

        this.mVideoInfo = mVideoInfo;
        if (this.mVideoInfo.getNowSource() == null) {
            this.mVideoInfo.setNowSource("优酷");
        }
        mSourceName = mVideoInfo.getNowSource();
        Logger.v("CompletionVideoInfo");
        String temp = (String) mRequestVideoData.getSource(this.mVideoInfo,
                mSourceName);
        mSourceName = temp;
        this.mVideoInfo.setNowSource(temp);
        Logger.v("nowSource:" + this.mVideoInfo.getNowSource());
        // The map is looked up by the chosen name, so getSource must return one of its keys.
        mRequestVideoData.parseSourcesInfo(this.mVideoInfo.getSourceDataMap()
                .get(temp));
        mSourceJsurl = this.mVideoInfo.getSourceDataMap().get(temp)
                .getSourceJsonUrl();
        mMovieFragment
                .tencentkBeginKVEvent(
                        this,
                        "OnlinePlayerParseVideoTime",
                        "2",
                        mSourceJsurl);
    }

    @Override
    public void ErrorVideoInfo(VideoInfo mVideoInfo) {
        mMovieFragment.tencentEvent(this,
                "OnlinePlayerInfoParseError", "VideoInfo");
        mMovieFragment.ParseVideoInfoError(mVideoInfo);

    }

    @Override
    public void CompletionSourcesInfo(int page, VideoSourceInfo mSourcesInfo) {

        mMovieFragment.seekTo(mSeektoMsec);
        mMovieFragment.setData(mNowPlaying, mVideoInfo);
        mSeektoMsec = 0;
        mMovieFragment
                .tencentEndKVEvent(
                        this,
                        "OnlinePlayerParseVideoTime",
                        "2",
                        mSourceJsurl);
    }

    @Override
    public void ErrorSourcesInfo(int page, VideoSourceInfo mSourcesInfo) {
        mMovieFragment.tencentEvent(this,
                "OnlinePlayerInfoParseError", "SourcesInfo");
        mMovieFragment.ParseSourceError(page, mVideoInfo);
    }

    @Override
    public void onDestroy() {
        Logger.d("onDestroy()");
        super.onDestroy();
        // Stops streaming and cancels both pending requests so no DataListener callback arrives
        // after destruction.
        stopHls();
        mRequestVideoData.cancelSourcesInfo();
        mRequestVideoData.cancelVideoInfo();
        Logger.d("onDestroy()");
    }

    /**
     * With mPlayVideoName "Show" and mVideoTitle "3", the result is "Show    第3集". A null or
     * non-numeric mVideoTitle leaves just the name.
     */
    private String getPlayTitle() {
        String mTitle = mPlayVideoName;
        if (mVideoTitle != null && VideoProvider.isInteger(mVideoTitle)) {
            mTitle = mPlayVideoName + "    第" + mVideoTitle + "集";
        }
        return mTitle;
    }

    /**
     * ============ Protected methods of BasePlayerActivity.
     * =======================================
     */
    @Override
    protected void onVideoPageChange(String url) {

    }

    @Override
    protected void onVideoSeekTo(int time) {
        // Seeks only for a non-negative time while getIsFasting() is true. Any other request is
        // ignored.
        if (time >= 0 && mMovieFragment.getIsFasting()) {
            Logger.v("onVideoSeekTo" + time);
            mMovieFragment.seekToVideo(time);
        }

    }

    @Override
    protected void onVideoParseFail(String url) {

        // Only a failure for the URL currently being resolved is reported to the fragment. Other
        // failures are just logged.
        if (url != null && url.equals(mPlayVideoUrl)) {
            mMovieFragment.parseVideoPlayUrlError();

            mMovieFragment.tencentEvent(this, "OnlinePlayerPlayUrlParseFail",
                    mVideoInfo.getTitle() + ":" + url);
            mMovieFragment
                    .tencentEndKVEvent(
                            this,
                            "OnlinePlayerParseVideoTime",
                            "3",
                            mPlayVideoUrl);
        }
        Logger.v("PlayUrl parse failed: " + url + " mPlayVideoUrl: "
                + mPlayVideoUrl);
    }

    @Override
    protected void onVideoParseOk(String url, String playUrl) {
        Logger.v("ParseOk " + playUrl + "  originalUrl:" + url
                + "  mPlayVideoUrl:" + mPlayVideoUrl);
        Logger.v("3 setps time get the play url  "
                + (System.currentTimeMillis() - mStartTime));
        Logger.v("only parse the playUrl time "
                + (System.currentTimeMillis() - mParsePlayUrlTime));

        // Plays only results for the current page URL. HTTP_VIDEO skips ending the timing event
        // "3" because RequestUrl begins it only for WEB_VIDEO and EPISODE_VIDEO.
        if (url != null && url.equals(mPlayVideoUrl)) {
            mMovieFragment.setPlayPath(null, playUrl);

            if (mVideoType != VideoType.HTTP_VIDEO) {
                mMovieFragment
                        .tencentEndKVEvent(
                                this,
                                "OnlinePlayerParseVideoTime",
                                "3",
                                mPlayVideoUrl);
            }

        }
    }

    @Override
    protected void onVideoParseOk(String playUrl) {

    }

    @Override
    protected void onHlsBuffering(String rates) {

    }

    @Override
    protected void onHlsResume() {

    }

    @Override
    protected void onHlsPause() {

    }

    public void pause() {
        mMovieFragment.pause();
    }

    public void resume() {
        mMovieFragment.resume();
    }

    /**
     * Stops playback and reports STOP. The other wrappers here leave state reporting to the
     * callbacks.
     */
    public void stop() {
        mMovieFragment.stop();
        setPlayStatAndSend(PlayState.PLAY_STATE_STOP);
    }

    public void seek(int sec) {
        mMovieFragment.seek(sec);
    }

    public void forward() {
        mMovieFragment.forward();
    }

    public void backward() {
        mMovieFragment.backward();
    }

    /**
     * The first call goes through uninit, which sets EXIT. A later call only finishes, so EXIT is
     * sent once.
     */
    public void exit() {
        if (mPlayStateData.state == PlayState.PLAY_STATE_EXIT) {
            finish();
        } else {
            uninit();
        }
    }

    protected void uninit() {
        // Unregisters only while video is the current media type, so a receiver registered for
        // another type stays in place.
        if (PlayerInterface.mInstance.getCurrentMediaType() == mPlayStateData.type) {
            PlayerInterface.mInstance.unregisterDoer();
        }
        // Sends STOP before EXIT when something was playing or paused.
        if ((mPlayStateData.state == PlayState.PLAY_STATE_PLAY)
                || (mPlayStateData.state == PlayState.PLAY_STATE_PAUSE)) {
            stop();
        }
        setPlayStatAndSend(PlayState.PLAY_STATE_EXIT);
        finish();
    }

    /**
     * Does nothing after EXIT. Otherwise it samples position and duration and, while the state is
     * PLAY or the fragment is playing, reports PLAY and re-arms the one-second tick. Since the
     * report keeps the state at PLAY, ticks continue until another state is set or parsePlayData
     * cancels them.
     */
    private void updatePhoneState() {
        if (PlayerInterface.PlayState.PLAY_STATE_EXIT != mPlayStateData.state) {
            mPlayStateData.pos = mMovieFragment.getCurrentPosition();
            mPlayStateData.duration = mMovieFragment.getDuration();
            if (mPlayStateData.state == PlayState.PLAY_STATE_PLAY
                    || mMovieFragment.isPlaying()) {
                setPlayStatAndSend(PlayState.PLAY_STATE_PLAY);
                mReceiveHandler.removeMessages(HMSG_TIMER_UPDATE_SEEKBAR);
                mReceiveHandler.sendEmptyMessageDelayed(
                        HMSG_TIMER_UPDATE_SEEKBAR, TIMER_INTERVAL_UPDATE_SEEKBAR);
            }
        }

    }

    /**
     * Sends the whole mPlayStateData, with fileURL recomputed on every call and pos and duration
     * as last set.
     */
    private void setPlayStatAndSend(PlayState state) {
        mPlayStateData.state = state;
        mPlayStateData.fileURL = fileURL();
        PlayerInterface.mInstance.sendData(mPlayStateData);

        Logger.d("setPlayStatAndSend: state: "
                + mPlayStateData.state
                + " mPlayStateData.fileURL: "
                + ((null == mPlayStateData.fileURL) ? null
                        : mPlayStateData.fileURL) + "\n"
                + "  mPlayStateData.pos: " + mPlayStateData.pos
                + " mPlayStateData.duration: " + mPlayStateData.duration);
    }

    /**
     * Encodes what is playing: null before any command, the command URL plus "&mv" for direct and
     * web links, and a JSON object plus "&mm" for episodes. The JSON holds every key MicroEyeshot
     * reads, so the string can be sent back as a payload.
     */
    private String fileURL() {
        String result = null;

        if (null == mVideoType) {
            result = null;

        } else {

            switch (mVideoType) {
            case WEB_VIDEO:
                result = mPlayCmdData.fileURL + "&mv";
                break;
            case HTTP_VIDEO:
                result = mPlayCmdData.fileURL + "&mv";
                break;
            case EPISODE_VIDEO: {
                JSONObject json = new JSONObject();

                json.put("videoID", mVid);

                // Three cases: no VideoInfo yet, which uses the command's fields; a VideoInfo but
                // no current item, which takes the main URL and site from the info; and a current
                // item, which adds its URL, title, live duration, index and position.
                if (null == mVideoInfo) {

                    json.put("mainUrl", mUrl);
                    json.put("srcSite", mSourceName);
                    json.put("playUrl", mPlayVideoUrl);
                    json.put("currentPlayTitle", mVideoTitle);
                    json.put("totalDuration", 0);
                    json.put("currentPlayNumber", mNowPlaying);
                    // Without a current item the reported position is the command's start
                    // position, not the live one.
                    json.put("currentPlayDuration", mPlayCmdData.pos);
                    // Sent as the enum's ordinal, so the number depends on the PlayState
                    // declaration order.
                    json.put("playState", mPlayStateData.state.ordinal());
                    json.put("videoName", mPlayVideoName);
                } else {
                    String mainurl = mVideoInfo.getSourcesJsonUrl();
                    json.put("mainUrl", mainurl);
                    String sitesrc = mVideoInfo.getNowSource();
                    json.put("srcSite", sitesrc);

                    MediaItem item = mMovieFragment.getPlayItem();

                    if (item == null) {
                        json.put("playUrl", mPlayVideoUrl);
                        json.put("currentPlayTitle", mVideoTitle);
                        json.put("totalDuration", 0);
                        json.put("currentPlayNumber", mNowPlaying);
                        json.put("currentPlayDuration", mPlayCmdData.pos);
                        json.put("playState", mPlayStateData.state.ordinal());
                        json.put("videoName", mPlayVideoName);

                    } else {
                        String playUrl = item.getWebUrl();
                        String playname = item.getTitle();

                        json.put("playUrl", playUrl);
                        json.put("currentPlayTitle", playname);
                        json.put("totalDuration", mPlayStateData.duration);
                        json.put("currentPlayNumber",
                                mMovieFragment.getPlayIndex());
                        json.put("currentPlayDuration", mPlayStateData.pos);
                        json.put("playState", mPlayStateData.state.ordinal());
                        String videoName = mVideoInfo.getTitle();
                        json.put("videoName", videoName);

                    }

                }
                result = json.toString();
                result = result + "&mm";
                break;

            }
            default:
                break;
            }
        }

        return result;

    }

    private void getPlayCmd(PlayCmdData cmd_data) {
        Logger.d(cmd_data.toString());
        // EXIT is handled first for any media type. Non-video commands only re-send the current
        // state.
        if (cmd_data.cmd == PlayCMD.PLAY_CMD_EXIT) {
            PlayerInterface.mInstance.unregisterDoer();
            exit();
        } else if (cmd_data.type != PlayerInterface.MediaType.MEDIA_TYPE_VIDEO) {
            setPlayStatAndSend(mPlayStateData.state);
            return;
        } else if (cmd_data.source != null
                && mPlayStateData.duration <= 0
                && cmd_data.source == PlayerInterface.MediaSource.MEDIA_SOURCE_AIRPLAY
                && (cmd_data.cmd == PlayerInterface.PlayCMD.PLAY_CMD_PAUSE
                        || cmd_data.cmd == PlayerInterface.PlayCMD.PLAY_CMD_SEEK || cmd_data.cmd == PlayerInterface.PlayCMD.PLAY_CMD_RESUME)) {
            Log.d(TAG, "sikp cmd !");
            setPlayStatAndSend(mPlayStateData.state);
            return;
        }

        switch (cmd_data.cmd) {
        case PLAY_CMD_PLAY:
            parsePlayData(cmd_data);
            break;

        case PLAY_CMD_PAUSE:
            pause();
            break;

        case PLAY_CMD_RESUME:
            // Resume acts only from the paused state.
            if (mPlayStateData.state == PlayState.PLAY_STATE_PAUSE) {
                resume();
            }
            break;

        case PLAY_CMD_STOP:
            stop();
            break;

        case PLAY_CMD_SEEK:
            seek(cmd_data.pos);
            // Reports the new position right after the seek request.
            updatePhoneState();
            break;

        default:
            break;
        }
    }

    private void MicroEyeshot(PlayCmdData cmd_data) {
        if (!cmd_data.fileURL.startsWith("http://")
                && !cmd_data.fileURL.startsWith("https://")) {
            // This takes the text from the first "{" through the last "}". A payload such as
            // x{"mainUrl":"u"}&mm yields just the JSON object and drops the "&mm" suffix that
            // fileURL() adds. A payload without "{" and "}" in that order yields "".
            int json_start = cmd_data.fileURL.indexOf("{");
            String json_str = json_start < 0 || cmd_data.fileURL.lastIndexOf("}") < json_start ? "" : cmd_data.fileURL.substring(
                    json_start,
                    cmd_data.fileURL.lastIndexOf("}") + 1);
            // An empty payload exits the player. That calls finish, so parsePlayData then stops at
            // its isFinishing check.
            if (json_str == null || json_str.length() == 0 || json_str.isEmpty()) {
                exit();
                return;
            }
            try {
                mVideoType = VideoType.EPISODE_VIDEO;
                org.json.JSONObject mSourcesInfo = new org.json.JSONObject(json_str);

                mUrl = mSourcesInfo.getString("mainUrl");
                mSourceName = mSourcesInfo.getString("srcSite");

                mPlayVideoName = mSourcesInfo.getString("videoName");

                mNowPlaying = mSourcesInfo.getInt("currentPlayNumber");
                mVideoTitle = mSourcesInfo.getString("currentPlayTitle");
                mVid = mSourcesInfo.getString("videoID");

                mSeektoMsec = mSourcesInfo.getInt("currentPlayDuration");
                mPlayVideoUrl = mSourcesInfo.getString("playUrl");

            } catch (Exception e) {
                Logger.e("Failed to parse SourcesInfo", e);
            }
        } else {
            mVideoType = VideoType.WEB_VIDEO;
            mPlayVideoName = cmd_data.fileName;
            String url = cmd_data.fileURL;
            if (url.indexOf("##") > 0) {
                cmd_data.fileURL = url.split("##", -1)[0];
                mPlayVideoName = url.split("##", -1)[1];
            }
            mPlayVideoUrl = cmd_data.fileURL;
            // parsePlayData has already made mPlayCmdData this same command, so the reported URL
            // is the one with the name part removed.
            mPlayCmdData.fileURL = mPlayVideoUrl;
            // Checks run in this order, and the first substring found anywhere in the URL wins.
            // When none matches, mSourceName keeps its previous value ("其他" at first).
            if (mPlayVideoUrl.indexOf("youku") > -1) {
                mSourceName = getString(R.string.source_name_youku);
            } else if (mPlayVideoUrl.indexOf("sohu") > -1) {
                mSourceName = getString(R.string.source_name_souhu);
            } else if (mPlayVideoUrl.indexOf("qq") > -1) {
                mSourceName = getString(R.string.source_name_tengxun);
            } else if (mPlayVideoUrl.indexOf("letv") > -1) {
                mSourceName = getString(R.string.source_name_letv);
            } else if (mPlayVideoUrl.indexOf("iqiyi") > -1) {
                mSourceName = getString(R.string.source_name_aiqiyi);
            } else if (mPlayVideoUrl.indexOf("tudou") > -1) {
                mSourceName = getString(R.string.source_name_tudou);
            }

            mSeektoMsec = 0;
            // A web video starts at 0, and its page URL becomes mUrl, which getWebhttpVideoInfo
            // uses as the single item's URL.
            mUrl = mPlayVideoUrl;

        }

    }
    
}
