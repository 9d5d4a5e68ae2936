/*
 * Base for player activities that turns a page URL into a playable address and reacts to control
 * broadcasts. onCreate registers a high-priority receiver for start, parse-result and HLS control
 * actions, and onDestroy unregisters it. startParse either reports a directly playable URL at once
 * or broadcasts a parse request. The answer comes back through the receiver as parse OK or fail,
 * and may carry HLS segment durations. Those durations make isHls true, and they cause delayed
 * seeks from startSeekTo to be snapped to a segment boundary and broadcast instead of going
 * straight to onVideoSeekTo.
 */
package com.galtator.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Formatter;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 播放器Activity父类，管理视频解析，监听广播
 */
public abstract class BasePlayerActivity extends Activity {

	/**
	 * Actions this activity listens for, added to the filter in onCreate; each maps to one branch
	 * of playerReceiver.
	 */
	private static final String ACTION_HLS_SEEK = "com.galtator.action.HLS_SEEKTO";

	private static final String ACTION_HLS_RESUME = "com.galtator.action.HLS_RESUME";

	private static final String ACTION_HLS_PAUSE = "com.galtator.action.HLS_PAUSE";

	private static final String ACTION_HLS_BYTERATE = "com.galtator.action.HLS_BYTERATE";

	/**
	 * 低清
	 */
	public static final int DEFINITION_SD = 0;
	/**
	 * 高清
	 */
	public static final int DEFINITION_HD = 1;

	private static final int MSG_SEEK = 100000;

	private static final int MSG_GET_MIME = 100001;

	/**
	 * Shared by every call of formatTimeMillSec; the builder is emptied before each format so
	 * output does not pile up.
	 */
	private static final StringBuilder mFormatBuilder = new StringBuilder();

	private static final Formatter mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

	/**
	 * Per-segment HLS durations from the last PARSE_VIDEO_OK; null or empty means the stream is
	 * not HLS, and PLAY_VIDEO_START clears it.
	 */
	private int[] hlsPartDurations;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SEEK:
				int pos = msg.arg1;
				boolean isFastForward = (Boolean) msg.obj;
				// Snapping needs known segments; a position of 0 or less, or a non-HLS stream,
				// goes to onVideoSeekTo unchanged.
				if (hlsPartDurations != null && hlsPartDurations.length > 0 && pos > 0) {
					int adjustposition = getAdjustPostion(pos, isFastForward);
					// The snapped position is broadcast rather than applied here.
					Intent i = new Intent("com.galtator.action.HLS_GET_SEEKTIME");
					i.putExtra("seekTo", adjustposition);
					sendBroadcast(i);
				} else {
					onVideoSeekTo(pos);
				}
				break;
			case MSG_GET_MIME:
				String[] paras = ((String) msg.obj).split("\r\n");
				String type = paras[0];
				String pageUrl = paras[1];
				int def = msg.arg1;
				// Media or binary types play from the page URL itself, text or HTML goes to the
				// parser with the definition from arg1, anything else fails; order matters, so
				// "application/xhtml+xml" hits this first test and plays directly.
				if (type != null && (type.indexOf("video") != -1 || type.indexOf("audio") != -1 || type.indexOf("oct-stream") != -1 || type.indexOf("application") != -1)) {
					onVideoParseOk(pageUrl, pageUrl);
				} else if (type != null && (type.indexOf("text/") != -1 || type.indexOf("htm") != -1)) {
					Intent intent = new Intent("com.galtator.action.PARSE_VIDEO_REQ");
					intent.putExtra("url", pageUrl);
					intent.putExtra("definition", def);
					intent.putExtra("srcApp", getPackageName());
					sendBroadcast(intent);
				} else {
					onVideoParseFail(pageUrl);
				}
				break;
			default:
				break;
			}
		}
	};

	private BroadcastReceiver playerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("BasePlayerActivity", "action:" + action);
			if ("com.galtator.action.PLAY_VIDEO_START".equals(action)) {
				// Stops any running HLS feed and forgets its segments before the new page is
				// announced, so isHls stays false until a fresh parse result arrives.
				stopHls();
				hlsPartDurations = null;
				String pageUrl = getVideoUrl(intent);
				onVideoPageChange(pageUrl);
				// The receiver is registered at priority 999, so aborting an ordered broadcast
				// keeps lower-priority receivers from also handling it.
				if (isOrderedBroadcast()) {
					abortBroadcast();
				}
			} else if ("com.galtator.action.PARSE_VIDEO_OK".equals(action)) {
				// Null when the parser sends no durations, which makes the stream count as
				// non-HLS.
				hlsPartDurations = intent.getIntArrayExtra("duration");
				String playlink = intent.getStringExtra("url");
				String originallink = intent.getStringExtra("original");
				onVideoParseOk(originallink, playlink);
				if (isOrderedBroadcast()) {
					abortBroadcast();
				}
			} else if ("com.galtator.action.PARSE_VIDEO_FAIL".equals(action)) {
				String originallink = intent.getStringExtra("original");
				onVideoParseFail(originallink);
				if (isOrderedBroadcast()) {
					abortBroadcast();
				}
			} else if (ACTION_HLS_SEEK.equals(action)) {
				// A missing extra yields -1, which is passed to onVideoSeekTo as is.
				int position = intent.getIntExtra("position", -1);
				onVideoSeekTo(position);
			} else if (ACTION_HLS_PAUSE.equals(action)) {
				onHlsPause();
			} else if (ACTION_HLS_RESUME.equals(action)) {
				onHlsResume();
			} else if (ACTION_HLS_BYTERATE.equals(action)) {
				String text = intent.getStringExtra("byterate");
				if (text != null) {
					String speed = null;
					// Takes the text between "speed:" and "KB/s": for "speed: 120KB/s", start is 0
					// and end is 10, substring(6, 10) is " 120", and trimming gives "120".
					int start = text.indexOf("speed:");
					int end = text.indexOf("KB/s");
					if (end > start && start > -1) {
						speed = text.substring(start + 6, end);
					}
					if (speed != null) {
						onHlsBuffering(speed.trim());
					}
				}

			}
		}
	};

	/**
	 * Default drops the original URL and forwards only the playable one; subclasses can override
	 * to use both.
	 */
	protected void onVideoParseOk(String originalUrl, String url) {
		onVideoParseOk(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.galtator.action.PLAY_VIDEO_START");
		filter.addAction("com.galtator.action.PARSE_VIDEO_OK");
		filter.addAction("com.galtator.action.PARSE_VIDEO_FAIL");
		filter.addAction(ACTION_HLS_SEEK);
		filter.addAction(ACTION_HLS_RESUME);
		filter.addAction(ACTION_HLS_PAUSE);
		filter.addAction(ACTION_HLS_BYTERATE);
		// High priority lets this activity see ordered broadcasts before most other receivers and
		// abort them.
		filter.setPriority(999);
		registerReceiver(playerReceiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(playerReceiver);
	}

	/**
	 * 播放所需地址解析成功
	 * 
	 * @param url
	 *            解析之后的url
	 */
	protected abstract void onVideoParseOk(String url);

	/**
	 * 播放地址解析失败
	 * 
	 * @param pageUrl
	 *            播放页
	 */
	protected abstract void onVideoParseFail(String pageUrl);

	/**
	 * 视频切换（上下集等）
	 * 
	 * @param pageUrl
	 *            播放页
	 */
	protected abstract void onVideoPageChange(String pageUrl);

	/**
	 * 指定视频跳转位置
	 * 
	 * @param position
	 *            所给位置
	 */
	protected abstract void onVideoSeekTo(int position);

	protected void startSeekTo(int position, boolean isForward) {
		Message msg = mHandler.obtainMessage(MSG_SEEK, position, 0, isForward);
		// Removing pending seeks debounces them: only the last request made within the 2000 ms
		// window runs.
		mHandler.removeMessages(MSG_SEEK);
		mHandler.sendMessageDelayed(msg, 2000);
	}

	protected void startSeekTo(int position, int delay, boolean isForward) {
		// Same debounce with a caller-chosen delay in milliseconds.
		Message msg = mHandler.obtainMessage(MSG_SEEK, position, 0, isForward);
		mHandler.removeMessages(MSG_SEEK);
		mHandler.sendMessageDelayed(msg, delay);
	}

	/**
	 * 是否HLS播放地址 （m3u8）
	 * 
	 * @return true：是，false：不是
	 */
	public boolean isHls() {
		return (hlsPartDurations != null && hlsPartDurations.length > 0);

	}

	/**
	 * 可直接播放时直接回调，否则发送广播进行解析
	 * 
	 * @param pageUrl
	 *            播放页Url
	 */
	protected void startParse(String pageUrl, int def) {
		// A directly playable URL is reported with itself as both original and play link, with no
		// broadcast.
		if (canPlayDirect(pageUrl)) {
			onVideoParseOk(pageUrl, pageUrl);
		} else {
			// definition is meant to be DEFINITION_SD or DEFINITION_HD; srcApp carries this
			// package's name.
			Intent intent = new Intent("com.galtator.action.PARSE_VIDEO_REQ");
			intent.putExtra("url", pageUrl);
			intent.putExtra("definition", def);
			intent.putExtra("srcApp", getPackageName());
			sendBroadcast(intent);
		}
	}

	/**
	 * 从Intent中解析出播放地址
	 */
	protected String getVideoUrl(Intent intent) {
		// Tries the "url" extra first, then the "url" field of a JSON "param" extra, then the
		// intent's data URI; the result may still be null.
		String url = intent.getStringExtra("url");
		if (url == null) {
			String param = intent.getStringExtra("param");
			if (param != null) {
				try {
					// Malformed JSON or a missing url key is ignored and falls through to the data
					// URI.
					JSONObject jparam = new JSONObject(param);
					url = jparam.getString("url");
				} catch (Exception e) {
				}
			}
		}
		if (url == null) {
			url = intent.getDataString();
		}
		return url;
	}

	/**
	 * 直接播放不用调用解析
	 */
	protected boolean canPlayDirect(String pageUrl) {
		Uri uri = Uri.parse(pageUrl);
		String schema = uri.getScheme() == null ? "" : uri.getScheme();
		String path = uri.getPath() == null ? "" : uri.getPath();
		// The scheme prefix decides rtsp and mms, but rtmp is matched on the whole string; all
		// tests are case-sensitive, so ".MP4" is not direct.
		if (schema.startsWith("rtsp") || schema.startsWith("mms") || pageUrl.startsWith("rtmp")) {
			return true;
		} else if (path.endsWith(".m3u8") || path.endsWith(".m3u") || path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".wmv") || path.endsWith(".mp3") || path.endsWith(".avi") || path.endsWith(".rmvb") || path.endsWith(".rm")) {
			return true;
		}
		return false;
	}

	protected boolean isWebPage(String pageUrl) {
		// Tests the end of the full string, so a query string after the extension makes this
		// false.
		return pageUrl.endsWith(".htm") || pageUrl.endsWith(".html") || pageUrl.endsWith(".shtml") || pageUrl.endsWith(".shtm") || pageUrl.endsWith(".php") || pageUrl.endsWith(".jsp") || pageUrl.endsWith(".asp");
	}

	/**
	 * 获取互动HLS播放时调整后的位置
	 * 
	 * @param postion
	 *            原始位置
	 * @param isForward
	 *            向前跳或者向后跳
	 */
	protected int getAdjustPostion(int postion, boolean isForward) {
		// Sums segment durations until the sum reaches the position, then returns that segment's
		// end going forward or its start going back; with durations {10,10,10}, position 15 gives
		// 20 forward and 10 back, and 40 gives the total, 30.
		int duration = 0;
		if (hlsPartDurations != null && hlsPartDurations.length > 0) {
			int count = 0;
			int len = hlsPartDurations.length;
			for (int i = 0; i < len; i++) {
				int cd = hlsPartDurations[i];
				count += cd;
				if (count >= postion) {
					if (!isForward) {
						count -= cd;
					}
					break;
				}
			}
			// 超出所有分段时返回总时长
			duration = count;
		} else {
			duration = postion;
		}
		return duration;
	}

	public void stopHls() {
		Intent i = new Intent("com.galtator.action.STOP_HLS");
		sendBroadcast(i);
	}

	/**
	 * Render the time.
	 * 
	 * @param timeMs
	 *            Time in milliseconds
	 * @return 时间格式: {h:}MM:ss
	 */
	protected static String formatTimeMillSec(int timeMs) {
		// 3725000 ms is 3725 s, which becomes "1:02:05"; 65000 ms has no hours and becomes
		// "01:05".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		mFormatBuilder.setLength(0);
		return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * 暂停HLS播放
	 */
	protected abstract void onHlsPause();

	/**
	 * 恢复HLS播放
	 */
	protected abstract void onHlsResume();

	/**
	 * HLS缓冲时速率更新
	 * 
	 * @param byteRate
	 *            速率
	 */
	protected abstract void onHlsBuffering(String byteRate);

}
