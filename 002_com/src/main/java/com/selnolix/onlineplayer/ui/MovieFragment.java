package com.selnolix.onlineplayer.ui;

import android.app.Fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolix.mediaSharePlayer.R;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.onlineplayer.base.MediaItem;
import com.selnolix.onlineplayer.data.VideoInfo;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.Properties;

/**
 * The online player's screen: it plays the items of the current source of a video in its
 * VideoView, one after the other, and shows the loading and error information, the pause image,
 * the settings popup (menu key) and the episode list (down key). What it needs from outside (the
 * video's data, the play URL of an item, the states the phone is told) it asks through RequestData.
 */
public class MovieFragment extends Fragment {

    public interface RequestData {
        void RequestVideoInfo(String url);

        void RequestUrl(MediaItem item);

        void StopHls();

        void StartSeekTo(int time, int server, boolean back);

        void RequestSourceInfo(VideoInfo videoInfo);

        void pause();

        void resume();

        void exitplayer();

        /** reports the error; true when the player has nothing else to offer and is left */
        boolean error();

        void syncSeekTime(int time);
    }

    public interface OnVideoCompletionListener {
        void onCompletion(MediaPlayer mp, boolean ifLast);
    }

    // a fast-forward or rewind key press moves by this much; the seek is made this long after
    // the last press
    private static final int SEEK_STEP = PlayerInterface.AV_FIXED_STEP_LEN_VIDEO;
    private static final int SEEK_DELAY = 1000;

    private RequestData mRequestData;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoCompletionListener mOnCompletionListener;

    private VideoView mVideoView;
    private TextView mTitleView;
    private TextView mSourceView;
    private TextView mInfoView;
    private ImageView mPauseView;
    private RecyclerView mWorksView;
    private WorksRecyclerAdapter mWorksAdapter;
    private SettingsPopupwindow mSettings;

    private VideoInfo mVideoInfo;
    private ArrayList<MediaItem> mItems = new ArrayList<MediaItem>();
    private int mPlayIndex;
    private int mStartPosition;
    private int mVideoWidth;
    private boolean mPausing;
    private boolean mIsFasting;
    private int mSeekTarget;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View skin = inflater.inflate(R.layout.online_video_playskin, container, false);
        mVideoView = (VideoView) skin.findViewById(R.id.online_videoview);
        mTitleView = (TextView) skin.findViewById(R.id.on_loading_videoname);
        mSourceView = (TextView) skin.findViewById(R.id.on_txt_source_link);
        mInfoView = (TextView) skin.findViewById(R.id.on_txt_error_info);
        mPauseView = (ImageView) skin.findViewById(R.id.on_img_pause);

        // made here, not in the layout: the list's own attributes are not packed with the app
        mWorksView = new RecyclerView(getActivity());
        mWorksView.setId(R.id.on_recyclerView);
        mWorksView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mWorksAdapter = new WorksRecyclerAdapter(getActivity(), new ArrayList<MediaItem>());
        mWorksAdapter.setOnRecyclerViewItemClickListene(new WorksRecyclerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                mWorksView.setVisibility(View.GONE);
                playItem(position);
            }
        });
        mWorksView.setAdapter(mWorksAdapter);
        mWorksView.setVisibility(View.GONE);
        ((ViewGroup) skin.findViewById(R.id.on_relative_select_works)).addView(mWorksView);
        mSettings = new SettingsPopupwindow(this, getActivity());

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoWidth = mp.getVideoWidth();
                mp.setOnSeekCompleteListener(mOnSeekCompleteListener);
                mInfoView.setVisibility(View.GONE);
                if (mStartPosition > 0) {
                    mVideoView.seekTo(mStartPosition);
                    mStartPosition = 0;
                }
                mVideoView.start();
                mOnPreparedListener.onPrepared(mp);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                boolean last = mPlayIndex >= mItems.size() - 1;
                if (!last) {
                    playItem(mPlayIndex + 1);
                }
                mOnCompletionListener.onCompletion(mp, last);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showError(R.string.error_info_play);
                return true;
            }
        });
        return skin;
    }

    @Override
    public void onDestroyView() {
        mSettings.dismiss();
        mVideoView.stopPlayback();
        super.onDestroyView();
    }

    public void setRequestData(RequestData requestData) {
        mRequestData = requestData;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnCompletionListener(OnVideoCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /** a new video: what is playing stops and the video's data is asked for */
    public void setVideoPath(String path) {
        mVideoView.stopPlayback();
        mVideoInfo = null;
        mItems = new ArrayList<MediaItem>();
        showInfo(R.string.load_step_getsource);
        mRequestData.RequestVideoInfo(path);
    }

    public void setLoadingViewInfo(String title, String source, String url) {
        mTitleView.setText(title);
        mSourceView.setText(source == null ? null : getString(R.string.source_link_string, source));
    }

    /** the position the next item starts at, once */
    public void seekTo(int msec) {
        mStartPosition = msec;
    }

    /** the video's data has come: the items of its current source are listed and item index played */
    public void setData(int index, VideoInfo videoInfo) {
        mVideoInfo = videoInfo;
        mItems = videoInfo.getSourceDataMap().get(videoInfo.getNowSource()).getVideoInfoList();
        mWorksAdapter.updateVideoInfoList(mItems);
        mSettings.updateSettingItemsData(videoInfo, videoInfo.getNowSource());
        playItem(index);
    }

    private void playItem(int index) {
        mPlayIndex = index;
        MediaItem item = mItems.get(index);
        mWorksAdapter.setPosition(index);
        mWorksAdapter.clearNotPlayTextColor();
        mWorksAdapter.setWorkPlayName(item.getSubTitle());
        mWorksAdapter.notifyDataSetChanged();
        mVideoView.stopPlayback();
        mTitleView.setText(item.getTitle());
        showInfo(R.string.load_soon_play);
        mRequestData.RequestUrl(item);
    }

    public void setPlayPath(String title, String url) {
        if (title != null) {
            mTitleView.setText(title);
        }
        mVideoView.setVideoPath(url);
        mVideoView.start();
        mPausing = false;
        setPauseImgVisible(false);
    }

    public MediaItem getPlayItem() {
        return mItems.isEmpty() ? null : mItems.get(mPlayIndex);
    }

    public int getPlayIndex() {
        return mPlayIndex;
    }

    public void ParseVideoInfoError(VideoInfo videoInfo) {
        showError(R.string.error_info_getsource);
    }

    public void ParseSourceError(int page, VideoInfo videoInfo) {
        showError(R.string.error_info_getsource);
    }

    public void parseVideoPlayUrlError() {
        showError(R.string.error_info_analysis);
    }

    private void showInfo(int text) {
        mInfoView.setText(text);
        mInfoView.setVisibility(View.VISIBLE);
    }

    private void showError(int text) {
        showInfo(text);
        if (mRequestData.error()) {
            mRequestData.exitplayer();
        }
    }

    public int getCurrentPosition() {
        return mVideoView.getCurrentPosition();
    }

    public int getDuration() {
        return mVideoView.getDuration();
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public boolean isPausing() {
        return mPausing;
    }

    public void setPauseImgVisible(boolean visible) {
        mPauseView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void pause() {
        mVideoView.pause();
        mPausing = true;
        setPauseImgVisible(true);
        mRequestData.pause();
    }

    public void resume() {
        mVideoView.start();
        mPausing = false;
        setPauseImgVisible(false);
        mRequestData.resume();
    }

    public void stop() {
        mVideoView.stopPlayback();
        mRequestData.StopHls();
    }

    public void seek(int msec) {
        mVideoView.seekTo(msec);
    }

    public void forward() {
        fastSeek(false);
    }

    public void backward() {
        fastSeek(true);
    }

    /** each press moves the target on from the last one; the seek itself is asked for after the presses */
    private void fastSeek(boolean back) {
        if (!mIsFasting) {
            mSeekTarget = getCurrentPosition();
        }
        mSeekTarget = back ? Math.max(0, mSeekTarget - SEEK_STEP) : Math.min(getDuration(), mSeekTarget + SEEK_STEP);
        mIsFasting = true;
        mRequestData.StartSeekTo(mSeekTarget, SEEK_DELAY, back);
    }

    public boolean getIsFasting() {
        return mIsFasting;
    }

    public void seekToVideo(int time) {
        mIsFasting = false;
        mVideoView.seekTo(time);
    }

    /** another site's copy of the video, from where this one is */
    public void setVideoSource(String source) {
        mRequestData.syncSeekTime(getCurrentPosition());
        mVideoInfo.setNowSource(source);
        mRequestData.RequestSourceInfo(mVideoInfo);
    }

    public void setDisplayScale(int scale) {
        mVideoView.setDisplayScale(scale);
    }

    /** the item is asked for again, from where it is, in the quality its play URL now gives */
    public void setVideoQuality(int quality) {
        mStartPosition = getCurrentPosition();
        playItem(mPlayIndex);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            if (mPausing) {
                resume();
            } else {
                pause();
            }
            return true;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            backward();
            return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            forward();
            return true;
        case KeyEvent.KEYCODE_MENU:
            if (mVideoInfo != null) {
                setPauseImgVisible(false);
                mSettings.showAtLocation(getView(), Gravity.CENTER, 0, 0);
            }
            return true;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            mWorksView.setVisibility(View.VISIBLE);
            mWorksAdapter.viewRequestFocus(null);
            return true;
        case KeyEvent.KEYCODE_BACK:
            if (mWorksView.getVisibility() == View.VISIBLE) {
                mWorksView.setVisibility(View.GONE);
            } else {
                mRequestData.exitplayer();
            }
            return true;
        default:
            return false;
        }
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    public void tencentEvent(Context context, String event, String value) {
        StatService.trackCustomEvent(context, event, value);
    }

    public void tencentKVEvent(Context context, String event, String key, String value) {
        StatService.trackCustomKVEvent(context, event, property(key, value));
    }

    public void tencentkBeginKVEvent(Context context, String event, String key, String value) {
        StatService.trackCustomBeginKVEvent(context, event, property(key, value));
    }

    public void tencentEndKVEvent(Context context, String event, String key, String value) {
        StatService.trackCustomEndKVEvent(context, event, property(key, value));
    }

    private static Properties property(String key, String value) {
        Properties properties = new Properties();
        properties.setProperty(key, String.valueOf(value));
        return properties;
    }
}
