package com.selnolix.mediaSharePlayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selnolix.mediaSharePlayer.common.DecodeEncodeURL;
import com.selnolix.mediaSharePlayer.common.customview.AlwaysMarqueeTextView;
import com.selnolix.mediaSharePlayer.common.customview.RoundProgressBar;
import com.selnolix.mediaSharePlayer.common.customview.TouchImageView;
import com.selnolix.mediaSharePlayer.net.HttpDownload;
import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayCMD;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ImagePlayerActivity extends Activity implements
		TVPlayerCommon.IImagePlayControl, PlayCmdData.IPlayCmdDataDoer {
	private static final String TAG = "ImagePlayerActivity";
	private RoundProgressBar mImageDownLoadProgressBar;
	private ImageDownLoadThread mImageDownLoadThread;
	private ImageView mDownloadFailImageView = null;
	private LinearLayout mControlBarLayout;
	private TouchImageView mTouchImageView;
	private AlwaysMarqueeTextView mImageName;
	private Button mBtnRotateLeft;
	private Button mBtnRoatRight;
	private Button mBtnZoomOut;
	private Button mBtnZoomIn;
	/**
	 * Created with the activity, so this object exists before onCreate; init() registers this
	 * activity as its command receiver.
	 */
	private PlayerInterface mPlayerInterface = new PlayerInterface(this);
	private PlayStateData mPlayStateData = new PlayStateData();
	private String SAVE_PAHT;
	/**
	 * Set by play() and cleared only when HMSG_UPDATE_IMAGEVIEW is handled; while set, panning
	 * keys, ENTER and the MENU path that opens the bar do nothing.
	 */
	private boolean mContrlBarLock = false;
	/**
	 * Start time of the last play(), used only to log the elapsed time when the view update
	 * arrives.
	 */
	private long mUsedTime = 0;
	
	/**
	 * One listener serves all four bar buttons, picking the action by view id; zoom_in passes 1
	 * divided by the same constant that zoom_out passes, so the two are opposite steps.
	 */
	private class ContrlButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rotate_left:
				Log.d(TAG, "rotate_left");
				rotate(-mPlayerInterface.IMG_FIXED_ROTATE);
				break;
			case R.id.rotate_right:
				Log.d(TAG, "rotate_right");
				rotate(mPlayerInterface.IMG_FIXED_ROTATE);
				break;
			case R.id.zoom_out:
				Log.d(TAG, "zoom_out");
				zoom(mPlayerInterface.IMG_FIXED_ZOOM_MULTIPLE);
				break;
			case R.id.zoom_in:
				Log.d(TAG, "zoom_in");
				zoom(1 / mPlayerInterface.IMG_FIXED_ZOOM_MULTIPLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Messages carry ordinal() in what, and handleMessage maps it back through values(), so
	 * reordering these constants changes which case runs.
	 */
	public static enum HandlerMsg {
		HMSG_DOWN_SUC, HMSG_DOWN_PROGRESS, HMSG_UPDATE_IMAGEVIEW, HMSG_LOAD_FAIL, CTRL_BAR_AUTO_HIDE, DISK_INSUFFICIENT, SHOW_PROGRESS_BAR
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, so download callbacks on the
	 * worker thread can touch views only by posting here.
	 */
	public Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			switch (HandlerMsg.values()[msg.what]) {
			case HMSG_DOWN_SUC:
				Log.d(TAG, "HMSG_DOWN_SUC");
				String filepath = msg.getData().getString("ImagePath");
				// Decode first, then swap visibility: the progress ring and the failure icon are
				// hidden and the image is shown.
				mTouchImageView.decodeImage(filepath);
				mImageDownLoadProgressBar.setVisibility(View.INVISIBLE);
				mTouchImageView.setVisibility(View.VISIBLE);
				mDownloadFailImageView.setVisibility(View.INVISIBLE);
				break;
			case HMSG_DOWN_PROGRESS:
				int cc = msg.arg1;
				// The worker already drops values outside 1..100; this also skips zero so the ring
				// is not reset mid-download.
				if (cc <= 0)
					break;
				mImageDownLoadProgressBar.setProgress(cc);
				break;
			case HMSG_UPDATE_IMAGEVIEW:
				Log.d(TAG, "PlayState.PLAY_STATE_STOP");
				mTouchImageView.updateBitmap();
				Bundle parm = msg.getData();
				mImageName.setText(DecodeEncodeURL.decodeUrl(parm.getString("ImageName")));
				releasePlayBar();
				setPlayStatAndBroadcast(PlayState.PLAY_STATE_STOP);
				Log.d(TAG, "Total time: " + (System.currentTimeMillis() - mUsedTime));

				break;
			case HMSG_LOAD_FAIL:
				Toast err_toast = Toast.makeText(getApplicationContext(),
						R.string.image_load_fail, Toast.LENGTH_SHORT);
				err_toast.setGravity(Gravity.CENTER, 0, 0);
				err_toast.show();
				mImageDownLoadProgressBar.setVisibility(View.INVISIBLE);
				mTouchImageView.setVisibility(View.INVISIBLE);
				mDownloadFailImageView.setVisibility(View.VISIBLE);
				setPlayStatAndBroadcast(PlayState.PLAY_STATE_ERROR);
				Log.d(TAG, "HMSG_LOAD_FAIL");
				break;

			case CTRL_BAR_AUTO_HIDE:
				mControlBarLayout.setVisibility(View.INVISIBLE);
				break;
			case DISK_INSUFFICIENT:
				Toast disk_toast = Toast.makeText(getApplicationContext(),
						R.string.disk_space_insufficient, Toast.LENGTH_LONG);
				disk_toast.setGravity(Gravity.CENTER, 0, 0);
				disk_toast.show();
				break;
			case SHOW_PROGRESS_BAR:
				Log.d(TAG, "SHOW_PROGRESS_BAR");
				mImageDownLoadProgressBar.setProgress(0);
				mImageDownLoadProgressBar.setVisibility(View.VISIBLE);
				mControlBarLayout.setVisibility(View.INVISIBLE);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the views, wires the bar buttons, sets the cache folder to the app files dir with a
	 * trailing "/" so file names can be appended directly, and then runs init().
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_player);
		mImageDownLoadProgressBar = (RoundProgressBar) findViewById(R.id.imageDownLoadProgressBar);
		mBtnRotateLeft = (Button) findViewById(R.id.rotate_left);
		mBtnRoatRight = (Button) findViewById(R.id.rotate_right);
		mBtnZoomOut = (Button) findViewById(R.id.zoom_out);
		mBtnZoomIn = (Button) findViewById(R.id.zoom_in);
		ContrlButtonOnClickListener ctrl_listener = new ContrlButtonOnClickListener();
		mBtnRotateLeft.setOnClickListener(ctrl_listener);
		mBtnRoatRight.setOnClickListener(ctrl_listener);
		mBtnZoomOut.setOnClickListener(ctrl_listener);
		mBtnZoomIn.setOnClickListener(ctrl_listener);
		mControlBarLayout = (LinearLayout) findViewById(R.id.image_widget_container);
		mTouchImageView = (TouchImageView) findViewById(R.id.imageView);
		mTouchImageView.setArgment(this);
		mImageName = (AlwaysMarqueeTextView) findViewById(R.id.image_name);
		mDownloadFailImageView = (ImageView) findViewById(R.id.download_fail);
		SAVE_PAHT = getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/";
		// save image path
		File file = new File(SAVE_PAHT);
		if (!file.exists()) {
			file.mkdirs();
		}
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.d(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
		MobclickAgent.onPause(this);
	}

	/**
	 * Any stop, such as leaving for another screen, ends the player through exit(), which
	 * broadcasts EXIT unless it was already sent.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
		exit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}

	/**
	 * The state starts as image/STOP. The launch intent's command goes through the same onReceive
	 * path as later commands, after registration.
	 */
	private void init() {
		mPlayerInterface.registerDoer(this);
		mPlayStateData.type = MediaType.MEDIA_TYPE_IMAGE;
		mPlayStateData.state = PlayState.PLAY_STATE_STOP;
		Intent intent = getIntent();
		PlayCmdData data = mPlayerInterface.getData(intent);
		if (data != null) {
			onReceive(data);
		}
	}

	/**
	 * Broadcasts EXIT before finishing, so the state check in exit() sees EXIT on a second call
	 * and only finishes. A running download is aborted here as well.
	 */
	private void uninit() {
		Log.d(TAG, "uninit");
		setPlayStatAndBroadcast(PlayState.PLAY_STATE_EXIT);
		if (mImageDownLoadThread != null && mImageDownLoadThread.isAlive()) {
			mImageDownLoadThread.abortDown();
		}
		mPlayerInterface.unregisterDoer();
		finish();
	}

	private void lockedPlayBar() {
		mContrlBarLock = true;
	}

	private void releasePlayBar() {
		mContrlBarLock = false;
	}

	/**
	 * An ISEXIST query is answered with a new state object holding EXIST, so mPlayStateData keeps
	 * its real state. A command for another media type gets the current state back unchanged. For
	 * image commands a non-empty URL is stored before PLAY or EXIT runs; other commands are
	 * ignored.
	 */
	@Override
	public void onReceive(PlayCmdData data) {
		if (data != null) {
			Log.d(TAG, "onReceive:  data.cmd: "
					+ (data.cmd == null ? null : data.cmd) + " data.fileURL: "
					+ (data.fileURL != null ? data.fileURL : null));
			if (data.cmd == PlayCMD.PLAY_CMD_ISEXIST) {
				PlayStateData tmp = new PlayStateData();
				tmp.state = PlayState.PLAY_STATE_EXIST;
				tmp.type = mPlayStateData.type;
				mPlayerInterface.broadcast(tmp);
			} else if (data.type != MediaType.MEDIA_TYPE_IMAGE) {
				mPlayerInterface.broadcast(mPlayStateData);
			} else {
				if (data.fileURL != null && data.fileURL.length() > 0)
					mPlayStateData.fileURL = data.fileURL;
				switch (data.cmd) {
				case PLAY_CMD_PLAY:
					play(data.fileURL);
					break;
				case PLAY_CMD_EXIT:
					exit();
					break;
				default:
					break;
				}
			}
		} else {
			Log.d(TAG, "data is null !!!!!!");
		}
	}

	/**
	 * Changes the shared state object in place and sends it whole, so the broadcast also carries
	 * the last stored fileURL.
	 */
	private void setPlayStatAndBroadcast(PlayState playstat) {
		mPlayStateData.state = playstat;
		if (mPlayerInterface != null) {
			mPlayerInterface.broadcast(mPlayStateData);
			Log.d(TAG, "setPlayStatAndBroadcast:"
					+ " mPlayStateData.state: "
					+ mPlayStateData.state + "  mPlayStateData.fileURL: "
					+ (mPlayStateData.fileURL == null ? null : mPlayStateData.fileURL));
		}
	}

	public void play(String fileURL) {
		if (fileURL == null) {
			Log.d(TAG, "fileURL is null !!!!!!");
			Message message = new Message();
			message.what = HandlerMsg.HMSG_LOAD_FAIL.ordinal();
			mHandler.sendMessage(message);
		} else {
	        MobclickAgent.onEvent(this,"PlayPictureNum");

			mUsedTime = System.currentTimeMillis();
			String imageName = fileURL.substring(fileURL.lastIndexOf("/") + 1,
					fileURL.length());
			lockedPlayBar();
			Log.d(TAG, "imageName: " + imageName);
			if (fileURL.contains("http://")) {
				if (mImageDownLoadThread != null
						&& mImageDownLoadThread.isAlive()) {
					mImageDownLoadThread.abortDown();
				}
				String mediaURL = DecodeEncodeURL.encodeURL(fileURL);
				mImageDownLoadThread = new ImageDownLoadThread();
				mImageDownLoadThread.down(mediaURL, SAVE_PAHT + imageName);
			} else {
				mTouchImageView.decodeImage(fileURL);
			}
		}
	}

	/**
	 * Safe to reach twice, from the BACK key or an EXIT command and then from onStop: after EXIT
	 * has been broadcast it only calls finish().
	 */
	public void exit() {
		Log.d(TAG, "broadcast");
		if (mPlayStateData.state == PlayState.PLAY_STATE_EXIT) {
			finish();
		} else {
			uninit();
		}
	}

	public void rotate(float rotate) {
		mTouchImageView.rotate(rotate);
	}

	public void zoom(float zoomMultiple) {
		mTouchImageView.zoom(zoomMultiple);
	}

	public void move(int x_pixe, int y_pixel) {
		mTouchImageView.move(x_pixe, y_pixel);
	}

	/**
	 * Moves focus to the rotate-left button so d-pad keys walk the bar, and arms the auto-hide
	 * timer.
	 */
	private void showControlBar() {
		mControlBarLayout.setVisibility(View.VISIBLE);
		timerHidePlayBar();
		mBtnRotateLeft.setFocusable(true);
		mBtnRotateLeft.setFocusableInTouchMode(true);
		mBtnRotateLeft.requestFocus();
		mBtnRotateLeft.requestFocusFromTouch();
	}
	
	/**
	 * Each handled key restarts the hide timer and then returns whatever super.onKeyDown gives;
	 * keys not listed return false at once. With the bar visible, LEFT on the first button and
	 * RIGHT on the last return true early, so focus stays in the bar. Without the bar, the arrows
	 * pan by IMG_FIXED_OFFSET pixels.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (mContrlBarLock) {
				break;
			}
			if (mControlBarLayout.getVisibility() == View.VISIBLE) {
				if (mBtnRotateLeft.isFocused()) {
					return result;
				}
				break;
			}
			move(-mPlayerInterface.IMG_FIXED_OFFSET, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (mContrlBarLock)
				break;
			if (mControlBarLayout.getVisibility() == View.VISIBLE) {
				if (mBtnZoomIn.isFocused()) {
					return result;
				}
				break;
			}
			move(mPlayerInterface.IMG_FIXED_OFFSET, 0);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (mContrlBarLock)
				break;
			if (mControlBarLayout.getVisibility() == View.INVISIBLE) {
				move(0, mPlayerInterface.IMG_FIXED_OFFSET);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (mContrlBarLock)
				break;
			if (mControlBarLayout.getVisibility() == View.INVISIBLE) {
				move(0, -mPlayerInterface.IMG_FIXED_OFFSET);
			}
			break;
		case KeyEvent.KEYCODE_PROG_RED:
			zoom(mPlayerInterface.IMG_FIXED_ZOOM_MULTIPLE);
			break;
		case KeyEvent.KEYCODE_PROG_GREEN:
			zoom(1 / mPlayerInterface.IMG_FIXED_ZOOM_MULTIPLE);
			break;
		case KeyEvent.KEYCODE_PROG_YELLOW:
			rotate(mPlayerInterface.IMG_FIXED_ROTATE);
			break;
		case KeyEvent.KEYCODE_PROG_BLUE:
			rotate(-mPlayerInterface.IMG_FIXED_ROTATE);
			break;
		// MENU toggles the bar. Hiding works even while locked; only opening respects the lock.
		case KeyEvent.KEYCODE_MENU:
			if (mControlBarLayout.getVisibility() == View.VISIBLE) {
				mControlBarLayout.setVisibility(View.INVISIBLE);
				break;
			}
			if (mContrlBarLock) {
				break;
			}
			showControlBar();
			break;
		// BACK first closes an open bar and is consumed; only with the bar hidden does it end the
		// player.
		case KeyEvent.KEYCODE_BACK:
			if (mControlBarLayout.getVisibility() == View.VISIBLE) {
				mControlBarLayout.setVisibility(View.INVISIBLE);
				return result;
			}
			exit();
			break;
		case KeyEvent.KEYCODE_ENTER:
			if (mContrlBarLock)
				break;
			if (mControlBarLayout.getVisibility() == View.INVISIBLE) {
				showControlBar();
			}
			break;
		default:
			return false;
		}
		timerHidePlayBar();
		result = super.onKeyDown(keyCode, event);
		return result;
	}

	/**
	 * Removing pending hide messages before posting keeps a single countdown, so each key press
	 * pushes the hide back to a full 7000 ms.
	 */
	private void timerHidePlayBar() {
		Message message = new Message();
		message.what = HandlerMsg.CTRL_BAR_AUTO_HIDE.ordinal();
		mHandler.removeMessages(message.what);
		mHandler.sendMessageDelayed(message, 7 * 1000);
	}

	/**
	 * Download worker. Its callbacks never touch views themselves; each one posts a HandlerMsg to
	 * mHandler.
	 */
	class ImageDownLoadThread extends HttpDownload {

		/** 缓存图片保存的最大个数. */
		private final int MAX_CACHE_FILE_NUM = 50;

		/**
		 * Posts a bare message whose what is the ordinal of OMsg.
		 */
		private void sendMessage(HandlerMsg OMsg) {
			Message message = new Message();
			message.what = OMsg.ordinal();
			mHandler.sendMessage(message);
		}

		/**
		 * Posts OMsg with the value in arg1, used for percent progress.
		 */
		private void sendMessage(HandlerMsg OMsg, int cc) {
			Message message = new Message();
			message.what = OMsg.ordinal();
			message.arg1 = cc;
			mHandler.sendMessage(message);
		}

		/**
		 * Posts OMsg with the file path in a Bundle under "ImagePath", the key HMSG_DOWN_SUC
		 * reads.
		 */
		private void sendMessage(HandlerMsg OMsg, String filepath) {
			Message message = new Message();
			message.what = OMsg.ordinal();
			Bundle data = new Bundle();
			data.putString("ImagePath", filepath);
			message.setData(data);
			mHandler.sendMessage(message);
		}

		/**
		 * Requires usable space of at least filesize and at least 100 MiB (104,857,600 bytes).
		 * While either test fails, it deletes the oldest cache file and lists the folder again.
		 * For example, with 80 MiB free it keeps deleting until 100 MiB is reached. It returns
		 * false when a delete fails, when the folder is empty, or when one file is left, since
		 * compareModifyTime returns null for fewer than two files.
		 */
		@SuppressLint("NewApi")
		private boolean checkUseableSize(long filesize) {
			/* 存储空间不足时删除最老的缓存图片 */
			File file = new File(SAVE_PAHT);
			File[] currentCacheFiles = file.listFiles();
			while (file.getUsableSpace() < filesize
					|| file.getUsableSpace() < 100 * 1024 * 1024) {
				File oldfile = compareModifyTime(currentCacheFiles);
				if (oldfile == null) {
					return false;
				}
				if (!oldfile.delete()) {
					return false;
				}
				currentCacheFiles = file.listFiles();
				if (currentCacheFiles.length <= 0) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Deletes oldest files until the cache folder holds at most MAX_CACHE_FILE_NUM entries; it
		 * stops early if a delete fails. Every file in the app files dir counts, including
		 * ".mstmp" files.
		 */
		private void cleanCache() {
			/* 删除过多的缓存图片 */
			File file = new File(SAVE_PAHT);
			File[] currentCacheFiles = file.listFiles();
			while (currentCacheFiles.length > MAX_CACHE_FILE_NUM) {
				File oldfile = compareModifyTime(currentCacheFiles);
				if (oldfile != null) {
					if (!oldfile.delete()) {
						break;
					}
					currentCacheFiles = file.listFiles();
				}
			}
		}
		/**
		 * Picks the entry with the smallest lastModified, keeping the first one on ties. It
		 * returns null for zero or one entries.
		 */
		private File compareModifyTime(File[] file) {
			// 遍历所有文件,找出最老的一个
			if (file.length > 1) {
				File oldfile = file[0];
				for (int i = 0; i < file.length; i++) {
					if (oldfile.lastModified() > file[i].lastModified()) {
						oldfile = file[i];
					}
				}
				Log.d(TAG, "deleteFile: " + oldfile.getName());
				return oldfile;
			}
			return null;
		}

		/**
		 * Trims the cache before super.initWork(), and reads mTotalLen only after it. A file
		 * already at least mTotalLen long counts as cached: success is posted at once and the
		 * ".mstmp" file is removed. With mTotalLen 0, any existing file passes this test. Without
		 * room, the disk toast is shown and the download aborted. Otherwise a length above 0 shows
		 * the progress ring, and a length of 0 or less is a load failure.
		 */
		@Override
		protected void initWork() {
			cleanCache();
			super.initWork();
			File f = new File(mFilePath);
			if (f.exists() && f.length() >= mTotalLen) {
				sendMessage(HandlerMsg.HMSG_DOWN_SUC, mFilePath);
				abortDown();
				new File(mFilePath + ".mstmp").delete();
			} else if (!checkUseableSize(mTotalLen)) {
				Log.d(TAG, "UseableSize no enough");
				sendMessage(HandlerMsg.DISK_INSUFFICIENT);
				abortDown();
				new File(mFilePath + ".mstmp").delete();
			} else {
				Log.d(TAG, "http FILE mTotalLen: " + mTotalLen);
				if (mTotalLen > 0) {
					sendMessage(HandlerMsg.SHOW_PROGRESS_BAR);
				} else {
					sendMessage(HandlerMsg.HMSG_LOAD_FAIL);
					quit();
				}
			}
		}

		/**
		 * Forwards only percentages from 1 to 100 to the UI.
		 */
		@Override
		protected void onProgress(int nProgress) {
			super.onProgress(nProgress);
			if (nProgress > 0 && nProgress <= 100) {
				sendMessage(HandlerMsg.HMSG_DOWN_PROGRESS, nProgress);
			}
		}

		/**
		 * Any download error shows the failure toast and icon, sets ERROR through the handler, and
		 * stops the worker.
		 */
		@Override
		protected void onError(String error) {
			super.onError(error);
			sendMessage(HandlerMsg.HMSG_LOAD_FAIL);
			quit();
		}

		/**
		 * Posts the saved path before the base class finishes, so the handler decodes the
		 * completed file.
		 */
		@Override
		protected void onSuccess() {
			Log.d(TAG, "onSuccess");
			sendMessage(HandlerMsg.HMSG_DOWN_SUC, mFilePath);
			super.onSuccess();
		}
	}
}
