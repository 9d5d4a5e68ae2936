/*
 * Plays a video in a VideoView by implementing the base player's AV hooks (set URI, play, pause,
 * resume, seek, stop and position queries) on that view. onCreate finds the views, registers the
 * click, prepared, completion, error and info listeners, and only then calls init. When playback
 * is prepared, the source of the video is reported to two analytics services. While buffering, a
 * round progress bar shows timed fake progress or values reported by the player. Completion, the
 * timeout info code and onStop all end in exit, which also zeroes the stored duration and
 * position.
 */
package com.selnolix.mediaSharePlayer;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.selnolix.mediaSharePlayer.common.customview.RoundProgressBar;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Properties;

/**
 * 视频播放
 */
public class VideoPlayerActivity extends AVPlayerActivity {

	private final static String TAG = "VideoPlayerActivity";

	private VideoView mPlayer;
	private RoundProgressBar mVideoDownLoadProgressBar;

	public enum FakeProgressHandlerMsg {
		ADD_PROGRESS,
	};

	// 缓冲时模拟进度递增，直到 90
	private Handler mFakeProgressBarHandler = new Handler() {

		// Each tick adds 8 every 500 ms while progress is below 90, and stops at 90.
		public void handleMessage(Message msg) {

			// Worked run from a buffering start at 1: 9, 17, 25, and so on up to 81 and 89, then
			// min(97, 90) gives 90 and no further tick is queued.
			int pro = mVideoDownLoadProgressBar.getProgress();
			if (pro < 90) {
				mVideoDownLoadProgressBar.setProgress(Math.min(pro + 8, 90));
				mFakeProgressBarHandler.sendEmptyMessageDelayed(
						FakeProgressHandlerMsg.ADD_PROGRESS.ordinal(), 500);
			}

			super.handleMessage(msg);
		};

	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_video_player);

		// 找到界面中的控件
		mPlayer = (VideoView) findViewById(R.id.video_view);
		mVideoDownLoadProgressBar = (RoundProgressBar) findViewById(R.id.downLoadProgressBar);
		// A tap on the video shows the control container if it is hidden and restarts the timer
		// that hides the play bar.
		mPlayer.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Log.d(TAG, "onClick");
						if (!mFocusManager.isContainerShow()) {
							mFocusManager.setContainershow(true);
						}
						timerHidePlaybar();
					}
				});
		// 以下为几个视频播放的回调函数
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				Log.d(TAG, "setOnPreparedListener");
				// Closes the waiting dialog opened in setUriAV before the base prepare step runs.
				cancelPrepareWarnDlg();
				onPreparedAV();

				HashMap<String, String> map = new HashMap<String, String>();
				// Returns before any analytics call, so nothing is reported when the URL or source
				// is missing.
				if (mPlayCmdData.fileURL == null
						|| mPlayCmdData.source == null)
					return;
				String strSource = getVideoSource(mPlayCmdData.fileURL);

				Log.d(TAG, "Video url:  " + mPlayCmdData.fileURL);
				Log.d(TAG, "Video source:  " + mPlayCmdData.source);

				switch (mPlayCmdData.source) {
				case MEDIA_SOURCE_MediaCloud:
					// The local source reports a fixed label and ignores the label derived from
					// the URL.
					map.put("MediaCloud", "本地");
					Properties prop1 = new Properties();
					prop1.setProperty("MediaCloud", "本地");
					StatService.trackCustomKVEvent(VideoPlayerActivity.this,
							"PlayVideoNum", prop1);
					break;
				case MEDIA_SOURCE_DLNA:
					map.put("DLNA", strSource);
					Properties prop2 = new Properties();
					prop2.setProperty("DLNA", strSource);
					Log.d("playerdlna","dlna start!");
					StatService.trackCustomKVEvent(VideoPlayerActivity.this,
							"PlayVideoNum", prop2);
					break;
				case MEDIA_SOURCE_AIRPLAY:
					map.put("AIRPLAY", strSource);
					Properties prop3 = new Properties();
					prop3.setProperty("AIRPLAY", strSource);
					StatService.trackCustomKVEvent(VideoPlayerActivity.this,
							"PlayVideoNum", prop3);
					break;
				case MEDIA_SOURCE_MicroEyeshot:
					// Only this case sends an empty map to the second service. Its extra event
					// uses the first space-separated word of the file name, so "Clip One" gives
					// "Clip".
					if (mFileName != null && !mFileName.isEmpty()) {
						StatService.trackCustomEvent(VideoPlayerActivity.this,
								"MicroEyeshot", mFileName.split(" ")[0]);
						Properties prop4 = new Properties();
						prop4.setProperty("MicroEyeshot",
								strSource);
						StatService.trackCustomKVEvent(
								VideoPlayerActivity.this,
								"PlayVideoNum", prop4);
					}
					break;
				default:
					break;
				}
				// Sent for every source that passed the null check, with an empty map for sources
				// with no case here.
				MobclickAgent.onEvent(VideoPlayerActivity.this,
						"PlayVideoNum", map);
			}
		});

		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "setOnCompletionListener");
				onCompletionAV();
				exit();		
			}
		});

		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

		public boolean onError(MediaPlayer mp, int what, int extra) {
				// 视频播放过程中的提示数字，code不同提示不同文字
				Log.d(TAG, "setOnErrorListener  what: " + what + "   extra: " + extra);

				// 视频播放出错
				popToastWarn(getString(R.string.video_load_fail));
				onErrorAV();
				// Returning true marks every error as handled, so the completion listener does not
				// also run. Every error shows a toast.
				return true;
			}
		});

		// The info listener is registered only on API levels above 17, so buffering feedback and
		// the duration retry exist only there.
		if (Build.VERSION.SDK_INT > 17) {

			mPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

				public boolean onInfo(MediaPlayer mp, int what, int extra) {
					Log.d(TAG, "setOnInfoListener： " + what + " " + extra);
					switch (what) {
					// Here the info code is compared with the timeout error constant; on a match,
					// the code shows the load-fail toast and exits.
					case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
						Log.d(TAG, "setOnInfoListener：  MEDIA_ERROR_TIMED_OUT");
						popToastWarn(getString(R.string.video_load_fail));
						exit();
						break;

					case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 缓冲开始
						Log.d(TAG, "setOnInfoListener：  MEDIA_INFO_BUFFERING_START");
						mVideoDownLoadProgressBar.setVisibility(View.VISIBLE);
						// The bar restarts at 1, and the first fake tick comes after 1000 ms
						// rather than the usual 500.
						mVideoDownLoadProgressBar.setProgress(1);
						mFakeProgressBarHandler
								.sendEmptyMessageDelayed(
										FakeProgressHandlerMsg.ADD_PROGRESS
												.ordinal(), 1000);

						// Because exit zeroes the duration, a buffering start after a reset calls
						// the base prepare step again.
						if (mPlayStateData.duration <= 0) {
							Log.d(TAG, "get duration faill !!!!");
							onPreparedAV();
						}

						break;
					case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓冲结束
						Log.d(TAG, "setOnInfoListener： MEDIA_INFO_BUFFERING_END ");
						mVideoDownLoadProgressBar.setVisibility(View.INVISIBLE);
						mFakeProgressBarHandler
								.removeMessages(FakeProgressHandlerMsg.ADD_PROGRESS
										.ordinal());
						break;

					// For this code, the extra value replaces the fake progress. The queued ticks
					// are removed first so they cannot overwrite it.
					case 704:
						Log.d(TAG, "setOnInfoListener： downing ");
						mFakeProgressBarHandler
								.removeMessages(FakeProgressHandlerMsg.ADD_PROGRESS
										.ordinal());
						mVideoDownLoadProgressBar.setProgress(extra);
						break;
					case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
						Log.d(TAG, "setOnInfoListener：  MEDIA_INFO_VIDEO_RENDERING_START");

						if (mPlayStateData.duration <= 0) {
							onPreparedAV();
						}
						break;
					default:
						break;
					}
					// Returning false leaves each info code marked as not handled.
					return false;
				}
			});
		}

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		StatService.onResume(this);
		Log.d(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		mVideoDownLoadProgressBar.setVisibility(View.INVISIBLE);
		MobclickAgent.onPause(this);
		StatService.onPause(this);
		Log.d(TAG, "onPause");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		// Leaving the screen ends playback through exit instead of keeping it paused in the
		// background.
		exit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	@Override
	protected void init() {
		// The flag is set before the base init runs, so it is already true during that setup.
		mIsVideo = true;
		super.init();
	}

	@Override
	public void exit() {
		super.exit();
		// These are reset after the base exit, so a later buffering start or rendering start sees
		// a duration of 0 and asks for it again.
		mPlayStateData.duration = 0;
		mPlayStateData.pos = 0;
	}

	@Override
	protected void setUriAV(Uri uri) {
		try {
			mPlayer.setVideoURI(uri);
			Log.d(TAG, "setUriAV");
			// The dialog stays up until onPrepared cancels it.
			showPrepareWarnDialog(mFileName);
			mVideoDownLoadProgressBar.setVisibility(View.INVISIBLE);
		} catch (Exception e) {

		}

	}

	@Override
	protected void playAV() {
		mPlayer.start();
		mVideoDownLoadProgressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void stopAV() {
		mPlayer.stopPlayback();
	}

	@Override
	protected void pauseAV() {
		Log.d(TAG, "pauseAV");
		// Pause, resume and seek all show the controls and restart the UI update timer before they
		// act on the player.
		mFocusManager.setContainershow(true);
		timerUpdateUI();
		mPlayer.pause();
		mVideoDownLoadProgressBar.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void resumeAV() {
		// This log text is the same as in pauseAV.
		Log.d(TAG, "pauseAV");
		mFocusManager.setContainershow(true);
		timerUpdateUI();
		mPlayer.start();
		mVideoDownLoadProgressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void seekAV(int pos) {
		Log.d(TAG, "seekAV pos: " + pos);
		mFocusManager.setContainershow(true);
		timerUpdateUI();
		mPlayer.seekTo(pos);
	}

	@Override
	protected int getCurTimeAV() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	protected int getTotalTimeAV() {
		return mPlayer.getDuration();
	}

	@Override
	protected boolean isPlayingAV() {
		return mPlayer.isPlaying();
	}

	/**
	 * Substrings are checked in the order written and the first match wins, so a URL containing
	 * both "qq" and "sohu" gets the "qq" label. A URL matching none of them gets the catch-all
	 * label.
	 */
	private String getVideoSource(String url) {
		String strSource;
		if (url.contains("youku"))
			strSource = "优酷";
		else if (url.contains("iqiyi"))
			strSource = "爱奇艺";
		else if (url.contains("tudou"))
			strSource = "土豆";
		else if (url.contains("qq"))
			strSource = "腾讯";
		else if (url.contains("letv"))
			strSource = "乐视";
		else if (url.contains("sohu"))
			strSource = "搜狐";
		else if (url.contains("kankan"))
			strSource = "讯雷";
		else if (url.contains("bestv"))
			strSource = "百视通";
		else
			strSource = "其它";

		return strSource;
	}

}
