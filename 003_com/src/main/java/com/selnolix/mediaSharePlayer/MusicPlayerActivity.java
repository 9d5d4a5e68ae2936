/*
 * Plays audio through one MediaPlayer that the activity owns. It supplies the playback hooks that
 * AVPlayerActivity calls: setUriAV, playAV, pauseAV, resumeAV, seekAV, stopAV and the time
 * queries. The listeners registered in onCreate pass preparation, completion and errors on to the
 * base callbacks. Info events show, fill and hide the buffering ring. Lyrics are downloaded for
 * each URI and kept in step with the base timer, and the CD image spins between play/resume and
 * pause/stop.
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
import com.umeng.analytics.MobclickAgent;

public class MusicPlayerActivity extends AVPlayerActivity 
{
	private LyricView mLyricview;
	private RoundProgressBar mMusicDownLoadProgressBar;
	private ImageView mIVCD;
	Animation mAnimCD;
	/**
	 * Created with the activity and reused for every URI. setUriAV resets it before each new
	 * source, and onDestroy releases it.
	 */
	private MediaPlayer mPlayer = new MediaPlayer();
	
	private final static String TAG = "MusicPlayerActivity" ;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_player);
		
		mLyricview = (LyricView)findViewById(R.id.lyric_view);
		mMusicDownLoadProgressBar = (RoundProgressBar)findViewById(R.id.downLoadProgressBar);
		mIVCD = (ImageView)findViewById(R.id.iv_cd);
		mAnimCD = AnimationUtils.loadAnimation(this, R.anim.m_rotate_cd);
		// Fill-after keeps the CD at the angle the rotation reached instead of snapping back when
		// the animation ends.
		mAnimCD.setFillAfter(true);
		
		//注册播放器的监听回调接口
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Fires once the prepareAsync call in setUriAV finishes. It closes the waiting dialog
			// opened there, hands control to the base class, and counts one played song for
			// analytics.
			public void onPrepared(MediaPlayer mp) {
				cancelPrepareWarnDlg();
				onPreparedAV();
				MobclickAgent.onEvent(MusicPlayerActivity.this, "PlaySongNum");
			}
		});
		
		
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				onCompletionAV();
			}
			
		});
		
		
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				popToastWarn("音乐加载出错！");
				onErrorAV();
				Log.d(TAG, "MediaPlayer.Error what : " + what + " extra: " + extra);
				// Returning true marks the error as handled, so MediaPlayer does not go on to call
				// the completion listener as well.
				return true;
			}
		});
		
		
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				Log.d(TAG, "setOnInfoListener： " +what+"  "+extra);
				// Buffering start resets the ring to 0 and shows it, and buffering end hides it.
				// Code 704 sets the ring directly from extra, so extra 40 draws 40.
				switch (what) 
				{
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						mMusicDownLoadProgressBar.setProgress(0);
						mMusicDownLoadProgressBar.setVisibility(View.VISIBLE);
						break;
					
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						mMusicDownLoadProgressBar.setVisibility(View.INVISIBLE);
						break;
						
					//下载进度，extra 为进度值
					case 704:
						mMusicDownLoadProgressBar.setProgress(extra);
						break;
						
					// A time-out that arrives as an info code closes the player through exit
					// rather than going through onErrorAV.
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						popToastWarn("音乐加载出错！");
						exit();
						break;
						
					default:
						break;
				}
				return false;
			}
		});
		
		//音乐播放器的初始化函数
		init();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(this);
		Log.d(TAG, "onResume");
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(this);
		Log.d(TAG, "onPause");
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		Log.d(TAG, "onStop");
		// Each stop of the activity runs exit, the same path the time-out case takes. The
		// MediaPlayer object itself lives on until onDestroy.
		exit();
	}

	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		// No mPlayer call is valid after release, so this comes last.
		mPlayer.release();
		
	}

	@Override
	protected void init() 
	{
		// Set before super.init so the base setup sees this instance as audio.
		mIsVideo = false;
		super.init();
	}
	
	@Override
	protected void timerUpdateUI() 
	{
		super.timerUpdateUI();
		//同步歌词
		mLyricview.SelectIndex(getCurTimeAV());
	}
	
	@Override
	protected void setUriAV(Uri uri) 
	{
		// reset returns the player to the idle state, so setDataSource is allowed even when a
		// previous track was loaded or playing.
		mPlayer.reset();
		try 
		{
			mPlayer.setDataSource(this, uri);
			Log.d(TAG, uri.toString());
			//下载音乐对应歌词
			mLyricview.downLoadLyricView(this, uri.toString());
			//处于异步的准备状态，播放器未播放
			mPlayer.prepareAsync();
			// The dialog stays up until onPrepared closes it.
			showPrepareWarnDialog(mFileName);
		} 
		catch (Exception e) 
		{
			// Failures from setDataSource, the lyric download or prepareAsync all end here and are
			// reported like a player error.
			Log.d(TAG, "setDataSource failed: " + e);
			popToastWarn("音乐加载出错！");
			onErrorAV();
		}
	}

	@Override
	protected void playAV() 
	{
		mPlayer.start();
	}

	@Override
	protected void stopAV() 
	{
		mPlayer.stop();
		// Clears the shared play state so the base UI no longer shows the stopped track's length
		// or position.
		mPlayStateData.duration = 0;
		mPlayStateData.pos = 0;
	}

	@Override
	protected void pauseAV() 
	{
		mPlayer.pause();
	}

	@Override
	protected void resumeAV() 
	{
		mPlayer.start();
	}

	@Override
	protected void seekAV(int pos) 
	{
		mPlayer.seekTo(pos);
	}

	@Override
	protected int getCurTimeAV() 
	{
		return mPlayer.getCurrentPosition();
	}

	@Override
	protected int getTotalTimeAV()
	{
		return mPlayer.getDuration();
	}

	@Override
	protected boolean isPlayingAV() 
	{
		return mPlayer.isPlaying();
	}


	@Override
	protected void onPlayUpdateUI()
	{
		super.onPlayUpdateUI();
		// Rotation starts on play and on resume and is cleared on pause and on stop, so the CD
		// only spins while sound plays.
		mIVCD.startAnimation(mAnimCD);
	}

	@Override
	protected void onResumeUpdateUI()
	{
		super.onResumeUpdateUI();
		mIVCD.startAnimation(mAnimCD);
	}

	@Override
	protected void onPauseUpdateUI() 
	{
		super.onPauseUpdateUI();
		mIVCD.clearAnimation();
	}

	@Override
	protected void onStopUpdateUI() 
	{
		super.onStopUpdateUI();
		mIVCD.clearAnimation();
	}
}
