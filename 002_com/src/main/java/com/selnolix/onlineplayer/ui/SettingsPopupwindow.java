/*
 * Shows a popup with four setting rows (source, scale, quality, decode) that the user steps
 * through with the left and right keys, and applies the changes to the owning MovieFragment. Each
 * row index from 0 to 3 keys into parallel arrays: currentValue holds the chosen index, maxValue
 * its upper bound, itemsName the labels, and the holder classes the views. updateSettingItemsData
 * must run before any key or focus event, because those handlers read the itemsName and maxValue
 * arrays it fills. A key press moves currentValue, itemsDisplay redraws the row, and
 * achieveFunctional posts a message to mSettingHandler, which calls into the fragment. Source
 * changes wait two seconds, so quick presses collapse into one switch.
 */
package com.selnolix.onlineplayer.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnolix.mediaSharePlayer.R;
import com.selnolix.onlineplayer.data.VideoInfo;

import java.util.List;

public class SettingsPopupwindow extends PopupWindow {

	private View settingsView;
	private Context mContext;
	/**
	 * Row indices; they also serve as Handler message codes and as indexes into the holders'
	 * arrays, whose order matches them.
	 */
	private static final int SOURCE_NAME = 0;
	private static final int SCALE_SIZE = 1;
	private static final int VIDEO_QUALITY = 2;
	private static final int DECODE_WAYS = 3;

	/**
	 * Row that currently has focus; the key listener acts on this row, not on the view that
	 * received the key.
	 */
	private int mFocusedPosition = 0;

	// Minimum value of every setting item
	private int MIN_VALUE = 0;

	private RelativeHolder mRelativeHolder;
	private ImageLeftViewHolder mImgLeftHolder;
	private ImageRightViewHolder mImgRightHolder;
	private TextViewHolder mTextHolder;

	private MovieFragment movieFragment;

	private String[] sourceName;
	/**
	 * Index of the source actually playing; the handler compares it to currentValue, so a delayed
	 * switch back to the same source does nothing.
	 */
	private int mNowSourcePos = 0;
	private String mCurrentSource;
	/**
	 * True from a source value change until the handler applies it; while true, a press that
	 * leaves the value unchanged still restarts the delay timer.
	 */
	private boolean unChangeSource = true;
	
	private String[] scaleSize = new String[4];
	private String[] videoQuality = new String[4];
	private String[] decodeWays = new String[2];

	// Set currentValue all Item MIN_VALUE
	private int[] currentValue = new int[4];
	/**
	 * Value last acted on for each row; achieveFunctional only dispatches when currentValue
	 * differs from it.
	 */
	private int[] mPreviouPos = new int[4];
	// Largest selectable value of each item
	private int[] maxValue = new int[4];
	private String[][] itemsName = new String[4][];

	private static final int TIMER_CHANGE_SOURCE = 2000; // 延时时间2秒

	public SettingsPopupwindow(MovieFragment movieFragment, Context context) {
		mContext = context;
		this.movieFragment = movieFragment;
		initViewAndValue();
	}

	private void initViewAndValue() {
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		settingsView = inflater.inflate(R.layout.on_settings_popupwindow, null);

		setContentView(settingsView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);

		// The holders look up their views in field initializers, so they must be built after
		// settingsView has been inflated above.
		mRelativeHolder = new RelativeHolder();
		mImgLeftHolder = new ImageLeftViewHolder();
		mImgRightHolder = new ImageRightViewHolder();
		mTextHolder = new TextViewHolder();

		scaleSize[0] = mContext.getString(R.string.sclaesize_original);
		scaleSize[1] = mContext.getString(R.string.sclaesize_widescreen);
		scaleSize[2] = mContext.getString(R.string.sclaesize_16to9);
		scaleSize[3] = mContext.getString(R.string.sclaesize_4to3);

		videoQuality[0] = mContext.getString(R.string.videoquality_standard);
		videoQuality[1] = mContext.getString(R.string.videoquality_high);
		videoQuality[2] = mContext.getString(R.string.videoquality_superhigh);
		videoQuality[3] = mContext.getString(R.string.videoquality_1080p);

		decodeWays[0] = mContext.getString(R.string.decodeWays_hardware);
		decodeWays[1] = mContext.getString(R.string.decodeWays_software);

		mTextHolder.get(0).setOnKeyListener(myKey);
		mTextHolder.get(1).setOnKeyListener(myKey);
		mTextHolder.get(2).setOnKeyListener(myKey);
		mTextHolder.get(3).setOnKeyListener(myKey);

		mTextHolder.get(0).setOnFocusChangeListener(new MyFocus(0));
		mTextHolder.get(1).setOnFocusChangeListener(new MyFocus(1));
		mTextHolder.get(2).setOnFocusChangeListener(new MyFocus(2));
		mTextHolder.get(3).setOnFocusChangeListener(new MyFocus(3));
		
		// On products whose name contains "rtd", the scale row is hidden unless both VideoView
		// checks return true.
		if (Build.PRODUCT.contains("rtd")) {
			if (!VideoView.isSelnolixKKMediaPlayer() || !VideoView.isSelnolixKKPictureManager()) {
				mRelativeHolder.get(1).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Records which row gained focus and redraws both the old and the new row, so only the focused
	 * row can show the _more arrows.
	 */
	class MyFocus implements View.OnFocusChangeListener {
		int mFocusIndex;

		public MyFocus(int focusIndex) {
			mFocusIndex = focusIndex;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				int previous = mFocusedPosition;
				mFocusedPosition = mFocusIndex;
				itemsDisplay(previous);
				itemsDisplay(mFocusedPosition);
			}
		}
	}

	/**
	 * Reloads all rows for a new video. The popup is closed and any pending delayed source switch
	 * is dropped first, so a timer left from the previous video cannot apply an index into the new
	 * source list.
	 */
	public void updateSettingItemsData(VideoInfo videoInfo, String currentSource) {
		if (isShowing()) {
			dismiss();
		}
		removeHandleMessage();
		updateSource(videoInfo, currentSource);
		updateScaleSize();
		updateVideoQuality();
		updateDecodeWays();
		initDisplay();
	}

	private void updateSource(VideoInfo videoInfo, String currentSource) {
		List<String> listAllSource = videoInfo.getAllSources();
		sourceName = listAllSource.toArray(new String[listAllSource.size()]);
		mCurrentSource = currentSource;
		// There is no break: with duplicate names the last match wins, and with no match the
		// source indices keep their earlier values.
		for (int i = 0; i < sourceName.length; i++) {
			if (sourceName[i].equals(mCurrentSource)) {
				currentValue[SOURCE_NAME] = i;
				mPreviouPos[SOURCE_NAME] = i;
				mNowSourcePos = i;
			}
		}
		// For example, three sources give maxValue 2 and an empty list gives -1.
		maxValue[SOURCE_NAME] = sourceName.length - 1;
		itemsName[SOURCE_NAME] = sourceName;
	}

	private void updateScaleSize() {
		maxValue[SCALE_SIZE] = scaleSize.length - 1;
		itemsName[SCALE_SIZE] = scaleSize;
	}

	/**
	 * Only index 0 is selectable (max is MIN_VALUE), so its label is replaced by the one that fits
	 * the width. For example, width 1280 shows the superhigh label; a width of 600 or less shows
	 * the standard label.
	 */
	public void updateVideoQuality() {
		int videoWidth = movieFragment.getVideoWidth();
		// Restoring index 0 first means each call derives the label from the new width instead of
		// keeping the replacement made for the previous video.
		videoQuality[0] = mContext.getString(R.string.videoquality_standard);
		if (videoWidth > 600) {
			if (videoWidth > 600 && videoWidth <= 1000) {		
				videoQuality[0] = videoQuality[1];
			} else if (videoWidth > 1000 && videoWidth <= 1800) {
				videoQuality[0] = videoQuality[2];
			} else if (videoWidth > 1800) {
				videoQuality[0] = videoQuality[3];
			}
		}
		maxValue[VIDEO_QUALITY] = MIN_VALUE;
		itemsName[VIDEO_QUALITY] = videoQuality;
	}
	
	private void updateDecodeWays() {
		// The decode row stays at index 0, the hardware label; with maxValue 0 stateRight never
		// moves it.
		maxValue[DECODE_WAYS] = MIN_VALUE;
		itemsName[DECODE_WAYS] = decodeWays;
	}

	/**
	 * Draws every row once after a reload, so the texts and arrows match the new currentValue.
	 */
	private void initDisplay() {
		for (int i = 0; i < 4; i++) {
			itemsDisplay(i);
		}
	}

	/**
	 * Returns the label currently shown on the row at pos, as set by itemsDisplay.
	 */
	private String getPopupItemText(int pos) {
		return mTextHolder.get(pos).getText().toString();
	}

	/**
	 * Steps the row down by one and redraws it; at MIN_VALUE nothing happens, so a value of 0
	 * stays 0 and the row is not redrawn.
	 */
	private void stateLeft(int index) {
		if (currentValue[index] != MIN_VALUE) {
			currentValue[index]--;
			if (currentValue[index] < MIN_VALUE) {
				currentValue[index] = MIN_VALUE;
			}
			itemsDisplay(index);
		}
	}

	/**
	 * Steps the row up by one, clamped to maxValue; with three sources, value 1 becomes 2, and
	 * value 2 stays put without a redraw.
	 */
	private void stateRight(int index) {
		if (currentValue[index] != maxValue[index]) {
			currentValue[index]++;
			if (currentValue[index] > maxValue[index]) {
				currentValue[index] = maxValue[index];
			}
			itemsDisplay(index);
		}
	}

	/**
	 * set the items text display and set image focus change
	 * 
	 * @param index
	 *            items position
	 */
	private void itemsDisplay(int index) {
		// Shows the label at currentValue; this reads itemsName, so updateSettingItemsData must
		// have run first.
		mTextHolder.get(index).setText(itemsName[index][currentValue[index]]);
		if (index == mFocusedPosition) { // The index Item is current selected
			// Equal bounds mean a single value, so neither side gets a _more arrow; otherwise the
			// focused row shows _more only on the sides that have further values.
			if (currentValue[index] == MIN_VALUE && currentValue[index] == maxValue[index]) {
				mImgLeftHolder.get(index).setImageResource(R.drawable.on_left);
				mImgRightHolder.get(index).setImageResource(R.drawable.on_right);
			} else if (currentValue[index] == MIN_VALUE) {
				mImgLeftHolder.get(index).setImageResource(R.drawable.on_left);
				mImgRightHolder.get(index).setImageResource(R.drawable.on_right_more);
			} else if (currentValue[index] == maxValue[index]) {
				mImgLeftHolder.get(index).setImageResource(R.drawable.on_left_more);
				mImgRightHolder.get(index).setImageResource(R.drawable.on_right);
			} else {
				mImgLeftHolder.get(index).setImageResource(R.drawable.on_left_more);
				mImgRightHolder.get(index).setImageResource(R.drawable.on_right_more);
			}
		} else {
			// Unfocused rows always show the plain arrows.
			mImgLeftHolder.get(index).setImageResource(R.drawable.on_left);
			mImgRightHolder.get(index).setImageResource(R.drawable.on_right);
		}

	}

	/**
	 * Handles keys from every row's TextView, on key down only. Left and right step the focused
	 * row and then try to apply it. Menu and back close the popup, first showing the fragment's
	 * pause image if playback is paused. Returning false leaves the key unconsumed, so default
	 * handling still runs.
	 */
	View.OnKeyListener myKey = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_LEFT:
					stateLeft(mFocusedPosition);
					achieveFunctional(mFocusedPosition);
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					stateRight(mFocusedPosition);
					achieveFunctional(mFocusedPosition);
					break;
				case KeyEvent.KEYCODE_MENU:
					if (isShowing()) {
						if (movieFragment.isPausing()) // 暂停状态要显示暂停图片
							movieFragment.setPauseImgVisible(true);
						dismiss();
					}
					break;
				case KeyEvent.KEYCODE_BACK:
					if (isShowing()) {
						if (movieFragment.isPausing()) // 暂停状态要显示暂停图片
							movieFragment.setPauseImgVisible(true);
						dismiss();
					}
					break;
				}
			}
			return false;
		}
	};

	/**
	 * Applies a row's value on the fragment, with the row index in msg.what. Scale and quality
	 * read currentValue at the focused row, which is the row that posted the message.
	 */
	private Handler mSettingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SOURCE_NAME:
				// Skips the switch if the user stepped back to the playing source during the
				// delay.
				if (mNowSourcePos != currentValue[SOURCE_NAME]) {
					movieFragment.setVideoSource(sourceName[currentValue[SOURCE_NAME]]);
					if (isShowing()) {
						dismiss();
					}
					mNowSourcePos = currentValue[SOURCE_NAME];
					// Marks the pending change as applied, so presses that leave the value
					// unchanged stop restarting the timer.
					unChangeSource = false;
					
					movieFragment.tencentEvent(mContext, "OnlinePlayerChangeSource",
							sourceName[currentValue[SOURCE_NAME]]);
				}
				break;
			case SCALE_SIZE:
				movieFragment.setDisplayScale(currentValue[mFocusedPosition]);
				
				movieFragment.tencentEvent(mContext, "OnlinePlayerDisplayScale",
						scaleSize[currentValue[mFocusedPosition]]);
				break;
			case VIDEO_QUALITY:
				movieFragment.setVideoQuality(currentValue[mFocusedPosition]);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Left arrow view of each row, indexed like the row constants.
	 */
	private class ImageLeftViewHolder {
		ImageView img_left_source;
		ImageView img_left_scale;
		ImageView img_left_quality;
		ImageView img_left_decode;

		ImageView[] leftImgs = { 
				img_left_source = (ImageView) settingsView.findViewById(R.id.on_img_source_back),
				img_left_scale = (ImageView) settingsView.findViewById(R.id.on_img_scale_back),
				img_left_quality = (ImageView) settingsView.findViewById(R.id.on_img_quality_back),
				img_left_decode = (ImageView) settingsView.findViewById(R.id.on_img_decode_back)
				};

		public ImageView get(int i) {
			return leftImgs[i];
		}
	}

	/**
	 * Right arrow view of each row, indexed like the row constants.
	 */
	private class ImageRightViewHolder {
		ImageView img_right_source;
		ImageView img_right_scale;
		ImageView img_right_quality;
		ImageView img_right_decode;

		ImageView[] rightImgs = { 
				img_right_source = (ImageView) settingsView.findViewById(R.id.on_img_source_forward),
				img_right_scale = (ImageView) settingsView.findViewById(R.id.on_img_scale_forward),
				img_right_quality = (ImageView) settingsView.findViewById(R.id.on_img_quality_forward),
				img_right_decode = (ImageView) settingsView.findViewById(R.id.on_img_decode_forward)
				};

		public ImageView get(int i) {
			return rightImgs[i];
		}
	}

	/**
	 * Label view of each row; the same myKey listener and a per-row MyFocus are attached to these.
	 */
	private class TextViewHolder {
		TextView txt_source;
		TextView txt_scale;
		TextView txt_quality;
		TextView txt_decode;

		TextView[] texts = { 
				txt_source = (TextView) settingsView.findViewById(R.id.on_txt_source_name),
				txt_scale = (TextView) settingsView.findViewById(R.id.on_txt_scale_name),
				txt_quality = (TextView) settingsView.findViewById(R.id.on_txt_quality_name),
				txt_decode = (TextView) settingsView.findViewById(R.id.on_txt_decode_name) 
				};

		public TextView get(int i) {
			return texts[i];
		}
	}

	/**
	 * Whole row layouts; this class only uses them to hide the scale row.
	 */
	private class RelativeHolder {
		RelativeLayout relative_source;
		RelativeLayout relative_scale;
		RelativeLayout relative_quality;
		RelativeLayout relative_decode;

		RelativeLayout[] layouts = { 
				relative_source = (RelativeLayout) settingsView.findViewById(R.id.on_relative_source),
				relative_scale = (RelativeLayout) settingsView.findViewById(R.id.on_relative_scale),
				relative_quality = (RelativeLayout) settingsView.findViewById(R.id.on_relative_quality),
				relative_decode = (RelativeLayout) settingsView.findViewById(R.id.on_relative_decode), 
				};

		public RelativeLayout get(int i) {
			return layouts[i];
		}
	}

	/**
	 * Restarts the two-second delay: removing the pending message first means repeated presses
	 * produce one switch, 2000 ms after the last press.
	 */
	private void timerChangeSource() {
		mSettingHandler.removeMessages(SOURCE_NAME);
		mSettingHandler.sendEmptyMessageDelayed(SOURCE_NAME, TIMER_CHANGE_SOURCE);
	}

	/**
	 * Cancels a pending delayed source switch; messages for the other rows are left alone.
	 */
	public void removeHandleMessage() {
		mSettingHandler.removeMessages(SOURCE_NAME);
	}

	/**
	 * Decides whether a key press should take effect. Rows with a single label return early. A
	 * changed value is dispatched (the source through the delayed timer, the others at once) and
	 * becomes the new previous value. An unchanged source value restarts the timer only while a
	 * change is still pending.
	 */
	private void achieveFunctional(final int index) {
		// When No Value Can Select, Return it
		if (itemsName[index].length - 1 == 0) {
			return;
		}
		if (mPreviouPos[index] != currentValue[index]) {
			if (index == SOURCE_NAME) {
				timerChangeSource();
				unChangeSource = true;
			} else {
				mSettingHandler.sendEmptyMessage(index);
			}
			mPreviouPos[index] = currentValue[index];
		} else {
			if (index == SOURCE_NAME && unChangeSource) {
				timerChangeSource();
			}
		}
	}

}
