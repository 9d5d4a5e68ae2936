/*
 * Plays one audio item through a single MediaPlayer by filling in the AV hook methods of its base
 * activity, and adds a lyric view, a round buffering progress bar and a spinning CD image.
 * onCreate connects the player's prepared, completion, error and info listeners to the base
 * callbacks, then calls init(). setUriAV resets the player, sets the source, asks the lyric view
 * to fetch lyrics for the same URI string, and prepares asynchronously behind a waiting dialog.
 * The UI hooks start the CD rotation on play and resume, and clear it on pause and stop. onStop
 * calls exit(), which releases the player.
 */
package com.selnolix.mediaSharePlayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selnolix.mediaSharePlayer.common.customview.LyricView;
import com.selnolix.mediaSharePlayer.common.customview.RoundProgressBar;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

/** 本播放器继承自AVPlayerActivity。
 *  本播放器通过MediaPlayer来播放音乐
 *  主要方法如下：
 *  1. void setUriAV(Uri uri)
 *  2. void playAV() 开始播放
 *  3. void stopAV() 停止播放
 *  4. void pauseAV() 暂停播放
 *  5. void resumeAV() 恢复播放
 *  6. void seekAV(int pos) 播放进度跳转
 *  7. int getCurTimeAV() 获取当前播放时间
 *  8. int getTotalTimeAV() 获取总时长
 *  9. boolean isPlayingAV() 检查当前播放状态
 */
public class MusicPlayerActivity extends AVPlayerActivity {
    private static final String TAG="MusicPlayerActivity";

    // MediaPlayer
    private MediaPlayer mPlayer = new MediaPlayer();

    // 歌词
    private LyricView mLyricview;
    // 播放器下载进度条
    private RoundProgressBar mMusicDownLoadProgressBar;
    // CD旋转
    private ImageView mIVCD;
    Animation mAnimCD;

    // 加载进度信息
    private final static int LOADING = 704;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        // 歌词实例初始化
        mLyricview = (LyricView)findViewById(R.id.lyric_view);

        //音频下载进度条
        mMusicDownLoadProgressBar = (RoundProgressBar)findViewById(R.id.downLoadProgressBar);

        // CD旋转图标
        mIVCD = (ImageView)findViewById(R.id.iv_cd);
        mAnimCD = AnimationUtils.loadAnimation(this, R.anim.m_rotate_cd);

        // Runs when the preparation started by setUriAV finishes: the waiting dialog is closed
        // before onPreparedAV, and each successful prepare counts one "PlaySongNum" event in both
        // analytics agents.
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                cancelPrepareWarnDlg();
                onPreparedAV();
                MobclickAgent.onEvent(MusicPlayerActivity.this, "PlaySongNum");
                StatService.trackCustomEvent(MusicPlayerActivity.this, "PlaySongNum");
            }
        });
        //在音频播放完毕时被调用。当使用setLooping（boolean）时，该事件将不会被调用。
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onCompletionAV();
            }
        });

        //MediaPlayer在异步操作时发生错误时被调用。
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "MediaPlayer.Error " + "what : " + what + " extra: " + extra);
                // Every error code shows the toast and runs the error path.
                popToastWarn(getString(R.string.music_load_fail));
                onErrorAV();
                Log.d(TAG, "reset" );
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });

        //播放器信息监听，设置播放器各种信息监听Listener
        mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "setOnInfoListener： " + what + "  " + extra);
                switch(what){
                    case MediaPlayer.MEDIA_ERROR_TIMED_OUT: // 超时
                        popToastWarn(getString(R.string.music_load_fail));
                        exit();
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓冲，MediaPlayer暂时停止播放
                        // Each buffering start resets the bar to 0 and shows it; buffering end
                        // hides it, as do playAV, pauseAV, resumeAV and setUriAV.
                        mMusicDownLoadProgressBar.setProgress(0); //重置进度条
                        mMusicDownLoadProgressBar.setVisibility(View.VISIBLE);
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束, MediaPlayer恢复播放
                        mMusicDownLoadProgressBar.setVisibility(View.INVISIBLE);
                        break;
                    case LOADING:
                        mMusicDownLoadProgressBar.setProgress(extra);
                        break;

                    default:
                        break;
                }
                // Reports every info event as unhandled, because the switch only updates the UI.
                return false;
            }
        });

        // The listeners above are attached before init() runs, so they are already in place for
        // anything that call starts.
        init();
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
        StatService.onResume(this);  //腾讯分析

        Log.d(TAG, "onResume");
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
        StatService.onPause(this);
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onStop(){
        super.onStop();
        Log.d(TAG, "onStop");
        // Leaving the screen ends playback here, not in onDestroy, because exit() releases the
        // player.
        exit();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void exit(){
        super.exit();
        mPlayer.release();
    }

    @Override
    protected void init(){
        // Set before the base init runs, so the flag is already false during that call.
        mIsVideo = false;
        super.init();
    }

    @Override
    protected void timerUpdateUI(){
        super.timerUpdateUI();
        // 更新lyric
        mLyricview.SelectIndex(mPlayStateData.pos);
    }

    @Override
    protected void setUriAV(Uri uri){
        // Returns the player to the idle state, which setDataSource requires if an earlier source
        // was set or prepared.
        mPlayer.reset();
        try {
            mPlayer.setDataSource(this, uri);
            Log.d(TAG, uri.toString());
            mLyricview.downLoadLyricView(this, uri.toString()); //获取歌词
            // Returns at once; the prepared or error listener reports the outcome later, and the
            // dialog shown next is closed in the prepared listener.
            mPlayer.prepareAsync();
            showPrepareWarnDialog(mFileName);
            mMusicDownLoadProgressBar.setVisibility(View.INVISIBLE);
        } catch (Exception e){
            // Any failure is logged, shown to the user and runs the error path.
            Log.e(TAG, "setDataSource failed", e);
            popToastWarn(getString(R.string.music_load_fail));
            onErrorAV();
            return;
        }
    }

    @Override
    protected void playAV(){
        mPlayer.start();
        mMusicDownLoadProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void stopAV(){
        mPlayer.stop();
        // After stop() the player needs another prepare before start; the cached duration and
        // position are zeroed so mPlayStateData starts from 0.
        mPlayStateData.duration = 0;
        mPlayStateData.pos = 0;
    }

    @Override
    protected void pauseAV(){
        mPlayer.pause();
        mMusicDownLoadProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void resumeAV(){
        mPlayer.start();
        mMusicDownLoadProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void seekAV(int pos){
        // Position is in milliseconds, the same unit getCurTimeAV and getTotalTimeAV return.
        mPlayer.seekTo(pos);
    }

    @Override
    protected int getCurTimeAV(){
        return mPlayer.getCurrentPosition();
    }

    @Override
    protected int getTotalTimeAV(){
        // getDuration returns -1 when no duration is available, for example on a live stream.
        return mPlayer.getDuration();
    }

    @Override
    protected boolean isPlayingAV(){
        return mPlayer.isPlaying();
    }

    @Override
    protected void onPlayUpdateUI(){
        super.onPlayUpdateUI();
        mIVCD.startAnimation(mAnimCD); // CD开始转动
    }

    @Override
    protected void onResumeUpdateUI(){
        super.onResumeUpdateUI();
        mIVCD.startAnimation(mAnimCD); // CD开始转动
    }

    @Override
    protected void onPauseUpdateUI(){
        super.onPauseUpdateUI();
        mIVCD.clearAnimation(); // CD停止转动
    }

    @Override
    protected void onStopUpdateUI(){
        super.onStopUpdateUI();
        mIVCD.clearAnimation(); // CD停止转动
    }
}
