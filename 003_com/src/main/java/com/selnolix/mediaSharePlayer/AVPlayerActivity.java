/*
 * Base activity for a video or music player on a remote-driven screen. Subclasses supply the media
 * engine through the abstract *AV methods. This class drives that engine from play bar keys and
 * clicks, activity key presses and PlayCmdData commands received through PlayerInterface. State
 * changes made here go through setPlayStatAndBroadcast, which stores the state in mPlayStateData
 * and broadcasts it. A Handler refreshes the seekbar each second while the engine plays, and for
 * video it hides the play bar five seconds after the last input. Subclasses set mIsVideo and call
 * init() once the layout holds the bound views, then report engine events through onPreparedAV,
 * onErrorAV and onCompletionAV.
 */
package com.selnolix.mediaSharePlayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selnolix.mediaSharePlayer.common.DecodeEncodeURL;
import com.selnolix.mediaSharePlayer.common.MatrixFocusManager;
import com.selnolix.mediaSharePlayer.common.ToolFunctions;
import com.selnolix.mediaSharePlayer.common.customview.AlwaysMarqueeTextView;
import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayCMD;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

// Video or music player
public abstract class AVPlayerActivity extends Activity implements TVPlayerCommon.IAVPlayControl, PlayCmdData.IPlayCmdDataDoer {
	private final static String TAG = "AVPlayerActivity";

	/**
	 * Delay in milliseconds between seekbar refresh ticks, and before the first tick after
	 * playback starts or resumes.
	 */
	private final static int TIMER_INTERVAL_UPDATE_SEEKBAR = 1000;

	private RelativeLayout mLLPlaybar;
	private AlwaysMarqueeTextView mTVFileName;
	private TextView mTVPlayTime;
	private TextView mTVTotalTime;
	private SeekBar mSeekbar;
	private ImageButton mIbtnPlay;
	private ImageButton mIbtnPause;
	private ProgressBar mWarnProgress;
	private TextView mWarnTextView;

    /**
     * Handles keys on the play bar's own views, on ACTION_DOWN only. It returns true, and restarts
     * the hide timer, only for the keys it acts on, so every other key stays unconsumed. ENTER on
     * the play button resumes when paused and otherwise replays the remembered URL.
     */
    View.OnKeyListener mKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean ret = false;
			Log.d(TAG, "onKey( " + v.getClass() + ", " + keyCode + ", )");
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				switch(v.getId()) {
				case R.id.video_seekbar:
					switch(keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						backward();
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						forward();
						break;
					default:
						return ret;
					}
					break;
				case R.id.ibtn_play:
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						if(mPlayStateData.state == PlayState.PLAY_STATE_PAUSE)
							resume();						
						else 
							play(mPlayCmdData.fileURL);	
						break;
					default:
						return ret;
					}
					break;
				case R.id.ibtn_pause:
					switch(keyCode) {
					case KeyEvent.KEYCODE_ENTER:
						pause();						
						break;
					default:
						return ret;
					}
					break;
				default:
					return ret;
				}
				timerHidePlaybar();
				ret = true;
			}
			return ret;
		}
	};
	
	/**
	 * Gives clicks on the play and pause buttons the same actions as ENTER in mKeyListener. Each
	 * handled click restarts the hide timer.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "onClick(" + v.getClass() + ")");
			switch(v.getId()) {
			case R.id.video_seekbar:
				seek(mSeekbar.getProgress());
				break;
			case R.id.ibtn_play:
				if(mPlayStateData.state == PlayState.PLAY_STATE_PAUSE)
					resume();						
				else 
					play(mPlayCmdData.fileURL);	
				break;
			case R.id.ibtn_pause:
				pause();						
				break;
			default:
				return;
			}
			timerHidePlaybar();
		}
	};

	/**
	 * Binds the views and wires their listeners. It registers the play bar with the focus manager
	 * as two rows, the seekbar first and then the play and pause pair, and starts the bar hidden.
	 */
	private void initCreate() {
		mLLPlaybar = (RelativeLayout) this.findViewById(R.id.ll_playbar);
		mTVFileName = (AlwaysMarqueeTextView) this.findViewById(R.id.tv_video_name);
		mTVPlayTime = (TextView) this.findViewById(R.id.tv_play_time);
		mTVTotalTime = (TextView) this.findViewById(R.id.tv_total_time);
		mIbtnPlay = (ImageButton) this.findViewById(R.id.ibtn_play);
		mIbtnPause = (ImageButton) this.findViewById(R.id.ibtn_pause);
		mSeekbar = (SeekBar) this.findViewById(R.id.video_seekbar);
		mWarnProgress = (ProgressBar) this.findViewById(R.id.warnProgressBar);
		mWarnTextView = (TextView) this.findViewById(R.id.warnTextView);
		
		mSeekbar.setOnKeyListener(mKeyListener);
		mIbtnPlay.setOnKeyListener(mKeyListener);
		mIbtnPause.setOnKeyListener(mKeyListener);
		
		mIbtnPlay.setOnClickListener(mClickListener);
		mIbtnPause.setOnClickListener(mClickListener);
		
		mFocusManager.addContainerView(mLLPlaybar);
		mFocusManager.addARowViews(mSeekbar);
		mFocusManager.addARowViews(mIbtnPlay, mIbtnPause);
		mFocusManager.setContainershow(false);	
		
		mSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Holds the last reported progress, so a drag seeks once when it ends instead of on
			// every change. The seekbar max is the total time in milliseconds, so progress is a
			// position in milliseconds.
			private int mProgess; 
				
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seek(mProgess);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				mProgess = progress;
			}
		});
	}
	
	/**
	 * Hides the loading spinner and its text.
	 */
	protected void cancelPrepareWarnDlg() {
		mWarnProgress.setVisibility(View.INVISIBLE);
		mWarnTextView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the loading spinner with strName as its text.
	 */
	protected void showPrepareWarnDialog(String strName) {
		mWarnProgress.setVisibility(View.VISIBLE);
		mWarnTextView.setText(strName);
		mWarnTextView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows msg in a short, centred toast built from the player_toast layout.
	 */
	protected void popToastWarn(String msg) {
		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();  
		View layout = inflater.inflate(R.layout.player_toast, null);
		TextView message = (TextView) layout.findViewById(R.id.message) ; 
		message.setText(msg);
		Toast toastStart = new Toast(this);
		toastStart.setGravity(Gravity.CENTER, 0,0);
		toastStart.setDuration(Toast.LENGTH_SHORT);
		toastStart.setView(layout);
		toastStart.show();
	}
	
	 @Override
	 protected void onDestroy() {
		cancelPrepareWarnDlg();
		super.onDestroy();
	 }

	protected boolean mIsVideo;
	/**
	 * Message codes are the ordinals, and handleMessage maps msg.what back with values()[...], so
	 * the order of the constants fixes the codes.
	 */
	public enum HandlerMsg {
		HMSG_TIMER_UPDATE_SEEKBAR,
		HMSG_HIDE_PLAYBAR,
	}
	
	/**
	 * Only video hides its bar. Removing the pending message first makes the five seconds count
	 * from the latest call.
	 */
	protected void timerHidePlaybar() {
		if(mIsVideo) {
			mHandler.removeMessages(HandlerMsg.HMSG_HIDE_PLAYBAR.ordinal());
			mHandler.sendEmptyMessageDelayed(HandlerMsg.HMSG_HIDE_PLAYBAR.ordinal(), 5000);
		}
	}
	
	/**
	 * Engine hooks implemented by subclasses. Times and positions are in milliseconds.
	 */
	protected abstract void playAV();
	protected abstract void pauseAV();
	protected abstract void resumeAV();
	protected abstract void stopAV();
	protected abstract void seekAV(int msec);
	protected abstract int getCurTimeAV();
	protected abstract int getTotalTimeAV();
	protected abstract void setUriAV(Uri uri);
	protected abstract boolean isPlayingAV();

	/**
	 * Called once the source is prepared. It shows the pause button and starts the ticks through
	 * onResumeUpdateUI, then fills the name, times and seekbar range. formatTime gets seconds, so
	 * a total of 95000 ms is passed as 95. The total is also stored as the broadcast duration.
	 */
	protected void onPlayUpdateUI() {
		onResumeUpdateUI();

		mTVFileName.setText(mFileName);
		Log.d(TAG, "FILE name " + mPlayCmdData.fileName);
		Log.d(TAG, "play()\t totalTime=" + getTotalTimeAV());
		mTVPlayTime.setText(ToolFunctions.formatTime(getCurTimeAV()/1000, mIsVideo));
		mTVTotalTime.setText(ToolFunctions.formatTime(getTotalTimeAV()/1000, mIsVideo));
		mSeekbar.setProgress(getCurTimeAV());
		mSeekbar.setMax(getTotalTimeAV());
		mSeekbar.postInvalidate();
		mPlayStateData.duration = getTotalTimeAV();
	}

	/**
	 * Swaps to the pause button and schedules the first refresh tick one interval later.
	 */
	protected void onResumeUpdateUI() {
		mIbtnPlay.setVisibility(View.GONE);
		mIbtnPause.setVisibility(View.VISIBLE);
		mFocusManager.setFocus(1,0);
		mHandler.sendEmptyMessageDelayed(HandlerMsg.HMSG_TIMER_UPDATE_SEEKBAR.ordinal(), TIMER_INTERVAL_UPDATE_SEEKBAR);
	}

	/**
	 * Swaps to the play button and drops the pending tick, which stops the refresh loop.
	 */
	protected void onPauseUpdateUI() {
		mIbtnPlay.setVisibility(View.VISIBLE);
		mIbtnPause.setVisibility(View.GONE);
		mFocusManager.setFocus(1,0);
		mHandler.removeMessages(HandlerMsg.HMSG_TIMER_UPDATE_SEEKBAR.ordinal());
	}

	protected void onStopUpdateUI() {
		onPauseUpdateUI();
	}
	
	/**
	 * Refreshes the time label and the seekbar position once from the engine.
	 */
	protected void timerUpdateUI() {
		mTVPlayTime.setText(ToolFunctions.formatTime(getCurTimeAV()/1000, mIsVideo));
		mSeekbar.setProgress(getCurTimeAV());
		mSeekbar.postInvalidate();
	}

	protected MatrixFocusManager mFocusManager = new AVFocusManager();

	/**
	 * Starts the hide timer whenever the focus manager shows the play bar.
	 */
	class AVFocusManager extends MatrixFocusManager {
		@Override
		protected void onContainerShow() {
			timerHidePlaybar();
		}
	}
	
	/**
	 * Each tick refreshes the UI and records the position. While the state is PLAY it rebroadcasts
	 * that state, so listeners receive the new pos. It reschedules only while the engine reports
	 * playing, so the loop ends by itself after a pause or at the end.
	 */
	public Handler mHandler = new Handler() { 
		Bundle bundle = null;
		@Override
		public void handleMessage(Message msg) { 
			switch(HandlerMsg.values()[msg.what]) {
			case HMSG_TIMER_UPDATE_SEEKBAR:
				timerUpdateUI();
				mPlayStateData.pos = getCurTimeAV();
				if(mPlayStateData.state == PlayState.PLAY_STATE_PLAY)
					setPlayStatAndBroadcast(PlayState.PLAY_STATE_PLAY);
				if(isPlayingAV())
					sendEmptyMessageDelayed(HandlerMsg.HMSG_TIMER_UPDATE_SEEKBAR.ordinal(), TIMER_INTERVAL_UPDATE_SEEKBAR);
				break;
			case HMSG_HIDE_PLAYBAR:
		 		if(mFocusManager.isContainerShow())
					mFocusManager.setContainershow(false);	
				break;
			default:
				break;
			}
		} 
	};

	/**
	 * Name shown in the play bar, taken from the latest command that carried a URL.
	 */
	protected String mFileName;
	/**
	 * Last accepted command; its fileURL is the current source, and its pos is read by
	 * onPreparedAV.
	 */
	protected PlayCmdData mPlayCmdData = new PlayCmdData();
	/**
	 * State, position, duration and URL sent out on each broadcast.
	 */
	protected PlayStateData mPlayStateData = new PlayStateData();
	private PlayerInterface mPlayerInterface = new PlayerInterface(this);
	
	/**
	 * Storing the state before broadcasting makes each broadcast carry the new state together with
	 * the current pos, duration and fileURL.
	 */
	private void setPlayStatAndBroadcast(PlayState state) {
		mPlayStateData.state =	state;	
		mPlayerInterface.broadcast(mPlayStateData);
		Log.d(TAG, "setPlayStatAndBroadcast: state: " + mPlayStateData.state + 
				" mPlayStateData.fileURL: " + (mPlayStateData.fileURL == null ? null :  mPlayStateData.fileURL) + 
						"\n  mPlayStateData.pos: " + mPlayStateData.pos + 
						" mPlayStateData.duration: " + mPlayStateData.duration);
	}
	
	@Override
	public void onReceive(PlayCmdData cmdData) {
		if(cmdData == null)
			return;
		Log.d(TAG, "onReceive()\t type=" + cmdData.type + ", cmd=" + cmdData.cmd + ", fileURL=" + cmdData.fileURL + ", fileName=" + (cmdData.fileName == null ? null : cmdData.fileName));
		PlayCmdData cmdData1 = cmdData;
		if(cmdData1.cmd == PlayCMD.PLAY_CMD_ISEXIST) {
			PlayStateData tmp = new PlayStateData();
			tmp.state = PlayState.PLAY_STATE_EXIST;
			tmp.type = mPlayStateData.type;
			Log.d(TAG, "tmp: state: " + tmp.state + 
					" mPlayStateData.fileURL: " + (tmp.fileURL != null ? tmp.fileURL : null) + 
							"\n  mPlayStateData.pos: " + tmp.pos + 
							" mPlayStateData.duration: " + tmp.duration);
			mPlayerInterface.broadcast(tmp);
			return;
		} 
		else if(cmdData1.cmd == PlayCMD.PLAY_CMD_EXIT) {
			exit();
			return;
		} 
		else if(cmdData1.type != (mIsVideo == true ? MediaType.MEDIA_TYPE_VIDEO : MediaType.MEDIA_TYPE_MUSIC)) {
			setPlayStatAndBroadcast(mPlayStateData.state);
			return;
		} 
		// An empty fileURL, as controllers send with commands that carry none, counts as no URL.
		boolean hasURL = cmdData1.fileURL != null && cmdData1.fileURL.length() > 0;
		if (hasURL) {
				// With no fileName given, the name is taken from the text after the last slash,
				// e.g. "a.mp3" from "/dir/a.mp3". If there is no slash, the name stays null.
				if(cmdData1.fileName == null) {
					int pos = cmdData1.fileURL.lastIndexOf("/");
					if (pos != -1) {
						cmdData1.fileName = DecodeEncodeURL.decodeUrl(cmdData1.fileURL.substring(pos + 1));
					}
				}
				mFileName = cmdData1.fileName;
		}
		// Commands not listed here return before mPlayCmdData changes, so they are not remembered.
		// RESUME does nothing unless paused.
		switch(cmdData1.cmd) {
		case PLAY_CMD_PLAY:
			play(cmdData1.fileURL);
			break;
		case PLAY_CMD_PAUSE:
			pause();
			break;
		case PLAY_CMD_RESUME:
			if(mPlayStateData.state == PlayState.PLAY_STATE_PAUSE)
				resume();
			break;
		case PLAY_CMD_STOP:
			stop(PlayState.PLAY_STATE_STOP);
			break;
		case PLAY_CMD_SEEK:
			seek(cmdData1.pos);
			break;
		case PLAY_CMD_SYN_FAIL:
			popToastWarn("当前只采用电视播放模式");
			break;
		default:
			return;
		}
		
		// This runs after dispatch because play() compares its URL with the previous command's. A
		// command without a URL keeps the old URL and resets pos to 0, so a later onPreparedAV
		// does not seek to an old position.
		if(hasURL) {
			mPlayCmdData = cmdData1;
		} else {
			String fileURL = mPlayCmdData.fileURL;
			mPlayCmdData = cmdData1;
			mPlayCmdData.fileURL = fileURL;
			mPlayCmdData.pos = 0;
		}
	}

	@Override
	public void play(String fileURL) {
		Log.d(TAG, "play(" + fileURL + ")\t mCurPlayState=" + mPlayStateData.state + ", mPlayCmdData(cmd=" + (mPlayCmdData.cmd == null ? null : mPlayCmdData.cmd) + ", " + "fileURL=" + (mPlayCmdData.fileURL != null ? mPlayCmdData.fileURL : null) + ", " + "pos=" + mPlayCmdData.pos + ")");
		if(fileURL == null || fileURL.length() == 0) {		
			return;
		}
		if(fileURL.equals(mPlayCmdData.fileURL)) {
			switch(mPlayStateData.state) {
			case PLAY_STATE_ERROR:
			case PLAY_STATE_STOP:
				setUriAV(Uri.parse(DecodeEncodeURL.encodeURL(fileURL)));
				break;
			case PLAY_STATE_PAUSE:
				resumeAV();
				onResumeUpdateUI();
				break;
			default:
				return;
			}
		} else {
			switch(mPlayStateData.state) {
			case PLAY_STATE_PLAY:
			case PLAY_STATE_PAUSE:
				stopAV();
				break;
			default:
				break;
			}
			setUriAV(Uri.parse(DecodeEncodeURL.encodeURL(fileURL)));
		}
		// A source that setUriAV could not set has already stopped and exited the player.
		if(mPlayStateData.state == PlayState.PLAY_STATE_EXIT)
			return;
		if(!mIsVideo)
			mFocusManager.setContainershow(true);
		mPlayStateData.fileURL = fileURL;
		setPlayStatAndBroadcast(PlayState.PLAY_STATE_PLAY);
	}

	@Override
	public void exit() {
		Log.d(TAG, "exit()");
		if(mPlayStateData.state == PlayState.PLAY_STATE_EXIT) {
			finish();
		}
		else {
			uninit();
		}
	}

	@Override
	public void pause() {
		Log.d(TAG, "pause()");
		pauseAV();
		onPauseUpdateUI();
		setPlayStatAndBroadcast(PlayState.PLAY_STATE_PAUSE);
	}

	@Override
	public void resume() {
		Log.d(TAG, "resume()");
		resumeAV();
		onResumeUpdateUI();
		setPlayStatAndBroadcast(PlayState.PLAY_STATE_PLAY);
	}

	@Override
	public void stop(PlayState state) {
		Log.d(TAG, "stop(" + state + ")");
		stopAV();
		onStopUpdateUI();
		setPlayStatAndBroadcast(state);
	}

	@Override
	public void seek(int msec) {
		Log.d(TAG, "seek(" + msec + ") currunt:" + getCurTimeAV());
		seekAV(msec);
		if(mFocusManager.isContainerShow())
			mFocusManager.setFocus(0,0);			
	}

	@Override
	public void forward() {
		int seekTime = getCurTimeAV() + (mIsVideo == true ? (60 * 1000) : 10 * 1000);
		seek(seekTime);
	}

	@Override
	public void backward() {
		// With video at 5000 ms this passes -55000 to seek.
		int seekTime = getCurTimeAV() - (mIsVideo == true ? (60 * 1000) : 10 * 1000);
		seek(seekTime);
	}

	/**
	 * ERROR and STOP replay the remembered URL. EXIT and any other state are ignored.
	 */
	private void switchPlayPause() {
		Log.d(TAG, "switchPlayPause()\t mCurPlayState=" + mPlayStateData.state);
		switch(mPlayStateData.state) {
		case PLAY_STATE_ERROR:
		case PLAY_STATE_STOP:
			play(mPlayCmdData.fileURL);
			break;
		case PLAY_STATE_PLAY:
			pause();
			break;
		case PLAY_STATE_PAUSE:
			resume();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		Log.d(TAG, "onKeyDown(" + keyCode + ", )");
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(mFocusManager.isContainerShow() && mIsVideo) {
				mFocusManager.setContainershow(false);
				ret = true;			
			}
			else {
				exit();
				ret = true;				
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			mFocusManager.moveFocusV(false);
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			mFocusManager.moveFocusV(true);
			ret = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			ret = true;			
			mFocusManager.moveFocusH(false);
			if(!mFocusManager.isContainerShow())
				backward();
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			ret = true;
			mFocusManager.moveFocusH(true);
			if(!mFocusManager.isContainerShow())
				forward();
			break;
		case KeyEvent.KEYCODE_ENTER:
			ret = true;
			if(!mFocusManager.isContainerShow()) {
				switchPlayPause();
			}
			break;
		case KeyEvent.KEYCODE_PROG_BLUE:	
			ret = true;		
			backward();
			break;
		case KeyEvent.KEYCODE_PROG_YELLOW:
			ret = true;	
			forward();
			break;
		case KeyEvent.KEYCODE_MENU:
			if(mIsVideo) {
				mFocusManager.switchContainershow();
			}
			ret = true;	
			break;
		default:
			break;
		}
		if(ret) {
			timerHidePlaybar();
			ret = true;
		}
		return ret;
	}

	/**
	 * Views are bound before the launch intent's command runs, since that command updates the UI.
	 * The media type and STOP state are set first, so the type check in onReceive and the state
	 * switch in play see them.
	 */
	protected void init() {
		initCreate();
		mPlayerInterface.registerDoer(this);
		mPlayStateData.type = (mIsVideo == true ? PlayerInterface.MediaType.MEDIA_TYPE_VIDEO : PlayerInterface.MediaType.MEDIA_TYPE_MUSIC);
		mPlayStateData.state = PlayerInterface.PlayState.PLAY_STATE_STOP;
		PlayCmdData data = mPlayerInterface.getData(getIntent());
		if(data != null)
			onReceive(data);
	}
	
	/**
	 * Unregistering first keeps new commands out during teardown. The engine is stopped only when
	 * it is playing or paused. Broadcasting EXIT makes later exit() calls just finish and makes
	 * onErrorAV ignore further errors.
	 */
	protected void uninit() {
		Log.d(TAG, "uninit\t mPlayStateData.state=" + mPlayStateData.state);
		mPlayerInterface.unregisterDoer();
		// No seekbar tick may run on the player after this.
		mHandler.removeCallbacksAndMessages(null);
		if(mPlayStateData.state == PlayState.PLAY_STATE_PLAY || mPlayStateData.state == PlayState.PLAY_STATE_PAUSE) {
			stopAV();
		}
		setPlayStatAndBroadcast(PlayerInterface.PlayState.PLAY_STATE_EXIT);
		finish();
	}
	
	/**
	 * Starts the engine, seeks to the command's pos when it is above zero, fills the UI and
	 * broadcasts PLAY.
	 */
	protected void onPreparedAV() {
		Log.d(TAG, "onPreparedAV()\t mCurPlayState=" + mPlayStateData.state);
		playAV();
		int pos = mPlayCmdData.pos;
		if(pos > 0) {
			// 从分享的某个位置开始播放
			seek(pos);
		}
		onPlayUpdateUI();
		setPlayStatAndBroadcast(PlayState.PLAY_STATE_PLAY);
	}

	/**
	 * Errors are ignored once the state is EXIT or ERROR, so one failure is handled once. stop
	 * sets ERROR, which is not EXIT, so exit() then runs uninit.
	 */
	protected void onErrorAV() {
		Log.d(TAG, "onErrorAV()");				
		if(mPlayStateData.state != PlayState.PLAY_STATE_EXIT && mPlayStateData.state != PlayState.PLAY_STATE_ERROR) {
			stop(PlayerInterface.PlayState.PLAY_STATE_ERROR);	
			exit();
		}
	}

	/**
	 * Broadcasts pos equal to the total, with state PLAY, so listeners see the end position before
	 * the STOP broadcast.
	 */
	protected void onCompletionAV() {
		timerUpdateUI();
		mPlayStateData.pos = getTotalTimeAV();
		setPlayStatAndBroadcast(PlayState.PLAY_STATE_PLAY);
		Log.d(TAG,"onCompletionAV()");

		stop(PlayerInterface.PlayState.PLAY_STATE_STOP);
	}
}
