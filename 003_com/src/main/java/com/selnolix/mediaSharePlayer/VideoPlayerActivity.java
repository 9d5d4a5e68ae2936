/*
 * Plays video in the layout's VideoView and supplies the same playback hooks as the audio player.
 * Listeners pass preparation, completion and errors on to the base callbacks; completion also
 * leaves through exit. The info listener logs each code, drives the buffering ring, and calls
 * onPreparedAV again whenever the shared play state still has no duration. Tapping the video shows
 * the control container. Pause, resume and seek each show the container and refresh the UI before
 * acting on the view. The exit override zeroes duration and position, so each new source begins
 * with an empty play state.
 */
package com.selnolix.mediaSharePlayer;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.selnolix.mediaSharePlayer.common.customview.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

public class VideoPlayerActivity extends AVPlayerActivity 
{
	private VideoView mPlayer;
	private RoundProgressBar mVideoDownLoadProgressBar;
	
	private final static String TAG = "VideoPlayerActivity";
	/**
	 * Lets lint accept calls that need a newer API level, such as VideoView.setOnInfoListener.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		
		mPlayer = (VideoView)findViewById(R.id.video_view);
		mVideoDownLoadProgressBar = (RoundProgressBar)findViewById(R.id.downLoadProgressBar);
		
		//显示视频播放条
		mPlayer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick");
				// The container is turned on only when hidden, but timerHidePlaybar runs on every
				// tap.
				if(!mFocusManager.isContainerShow())
				{
					mFocusManager.setContainershow(true);
				}
				timerHidePlaybar();
			}
		});
		
		//视频播放预加载完成
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			public void onPrepared(MediaPlayer mp) {
				Log.d(TAG, "setOnPreparedListener");
				cancelPrepareWarnDlg();
				onPreparedAV();
				MobclickAgent.onEvent(VideoPlayerActivity.this, "PlayVideoNum");
			}
		});
		
		//视频播放完成
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "setOnCompletionListener");
				onCompletionAV();
				// Unlike the audio player, reaching the end of a video also closes the screen.
				exit();
			}
		});
		
		//视频播放错误
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d(TAG, "setOnErrorListener");
				popToastWarn("视频加载出错！");
				onErrorAV();
				// Returning true counts the error as handled, so the completion listener and its
				// exit are not triggered for it.
				return true;
			}
		});
		
		
		mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer arg0, int arg1, int arg2) 
			{
				Log.d(TAG, "setOnInfoListener： " +arg1+" "+arg2);
				// Only buffering start and end, 704, rendering start and time-out change any
				// state; all other cases just log.
				switch (arg1) 
				{
					case MediaPlayer.MEDIA_ERROR_IO:
						Log.d(TAG, "setOnInfoListener：  MEDIA_ERROR_IO");
						break;
					
					case MediaPlayer.MEDIA_ERROR_MALFORMED:
						Log.d(TAG, "setOnInfoListener：  MEDIA_ERROR_MALFORMED");
						break;
						
					case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
						Log.d(TAG, "setOnInfoListener：  MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
						break;
						
					case MediaPlayer.MEDIA_ERROR_UNKNOWN:
						Log.d(TAG, "setOnInfoListener：  MEDIA_ERROR_UNKNOWN");
						break;
						
					case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
						Log.d(TAG, "setOnInfoListener：  MEDIA_ERROR_UNSUPPORTED");
						break;
						
					case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
						Log.d(TAG, "setOnInfoListener：  MEDIA_INFO_BAD_INTERLEAVING");
						break;
						
					case MediaPlayer.MEDIA_INFO_BUFFERING_START:
						Log.d(TAG, "setOnInfoListener：  MEDIA_INFO_BUFFERING_START");
						mVideoDownLoadProgressBar.setProgress(0);
						mVideoDownLoadProgressBar.setVisibility(View.VISIBLE);
						
						// A duration of 0 or below means the play state never received a length.
						// onPreparedAV is run again once buffering begins; after the exit
						// override, for example, duration is 0 and this branch fires.
						if(mPlayStateData.duration<=0)
						{
							Log.d(TAG, "get duration faill !!!!");
							onPreparedAV();
						}
						break;
						
					case MediaPlayer.MEDIA_INFO_BUFFERING_END:
						Log.d(TAG, "setOnInfoListener：" + " MEDIA_INFO_BUFFERING_END ");
						mVideoDownLoadProgressBar.setVisibility(View.INVISIBLE);
						break;
						
					//下载进度，arg2 为进度值
					case 704:
						Log.d(TAG,"setOnInfoListener：" + " downing "); 
						mVideoDownLoadProgressBar.setProgress(arg2);
						break;
						
					case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
						Log.d(TAG, "setOnInfoListener：  MEDIA_INFO_METADATA_UPDATE");
						break;
						
					case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
						Log.d(TAG, "setOnInfoListener：  MEDIA_INFO_NOT_SEEKABLE");
						break;
						
					case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						Log.d(TAG, "setOnInfoListener：  MEDIA_INFO_VIDEO_RENDERING_START");
						// The second point where a missing duration triggers onPreparedAV, this
						// time when the first frame is drawn.
						if(mPlayStateData.duration<=0)
						{
							onPreparedAV();
						}	
						break;
						
					case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
						Log.d(TAG, "setOnInfoListener：  MEDIA_INFO_VIDEO_TRACK_LAGGING");
						break;
						
					case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
						Log.d(TAG, "setOnInfoListener：  MEDIA_ERROR_SERVER_DIED");
						break;

					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						Log.d(TAG, "setOnInfoListener：  MEDIA_ERROR_TIMED_OUT");
						popToastWarn("视频加载出错！");
						// The exit override also zeroes duration and position here.
						exit();
						break;

					default:
						break;
				}
				return false;
			}
		});
		
		//视频播放器的初始化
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
		// Goes through this class's exit override, so the play state is zeroed on every stop.
		exit();
	}

	@Override
	protected void onDestroy() 
	{	
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}
	
	
	@Override
	protected void init() 
	{
		// Set before super.init so the base setup treats this instance as video.
		mIsVideo = true;
		super.init();
	}

	@Override
	public void exit() 
	{
		super.exit();
		// Zeroing after super.exit leaves duration at 0, which lets the info listener's duration
		// checks call onPreparedAV again for the next source.
		mPlayStateData.duration = 0;
		mPlayStateData.pos = 0;
	}

	@Override
	protected void setUriAV(Uri uri) 
	{
		try {
			// setVideoURI opens the source in the background, and the waiting dialog stays until
			// onPrepared closes it.
			mPlayer.setVideoURI(uri);
			Log.d(TAG, "setUriAV");
			showPrepareWarnDialog(mFileName);
		} catch (Exception e) {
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
		// Play-state reset for video happens in exit, not here.
		mPlayer.stopPlayback();
	}

	@Override
	protected void pauseAV() 
	{
		// The bar is shown and the UI refreshed before the view pauses, so the user sees the
		// controls and the current position as the action applies.
		mFocusManager.setContainershow(true);
		timerUpdateUI();
		mPlayer.pause();
	}

	@Override
	protected void resumeAV() 
	{
		mFocusManager.setContainershow(true);
		timerUpdateUI();
		mPlayer.start();
	}

	@Override
	protected void seekAV(int pos) 
	{
		mFocusManager.setContainershow(true);
		timerUpdateUI();
		mPlayer.seekTo(pos);
	}

	@Override
	protected int getCurTimeAV() 
	{
		// Position in milliseconds, in the same unit seekAV takes.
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
}
