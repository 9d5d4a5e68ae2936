/*
 * Adapter that shows each MediaItem's subtitle as a text row and colours it by state: one colour
 * while focused, another when its text equals the name set by setWorkPlayName, and a default
 * otherwise. The row at the position set by setPosition requests focus when bound and is
 * remembered in mFocusedView, which viewRequestFocus later refocuses. Click and focus listeners
 * are attached during binding, so setOnRecyclerViewItemClickListene and setWorkPlayName must be
 * called before rows are bound to take effect on them.
 */
package com.selnolix.onlineplayer.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnolix.mediaSharePlayer.R;
import com.selnolix.onlineplayer.base.MediaItem;

import java.util.ArrayList;

public class WorksRecyclerAdapter extends RecyclerView.Adapter<WorksRecyclerAdapter.ViewHolder> {

	private Context mContext;
	private ArrayList<MediaItem> mVideoInfoList;
	private String mWorkName;
	private View mFocusedView;
	/**
	 * Position that takes focus on bind; it defaults to 0.
	 */
	private int mNowPlaying;
	/**
	 * Text view of the last row that lost focus while matching the work name;
	 * clearNotPlayTextColor resets its colour.
	 */
	private TextView mSelectedView;

	public static interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, int position);
	}

	private OnRecyclerViewItemClickListener mRecyclerViewItemClickListener;

	public WorksRecyclerAdapter(Context ct, ArrayList<MediaItem> mList) {
		mContext = ct;
		mVideoInfoList = mList;
	}

	public void setPosition(int nowplaying) {
		mNowPlaying = nowplaying;
	}

	@Override
	public int getItemCount() {
		return mVideoInfoList.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.work_items_nopictures, viewGroup, false);
		ViewHolder viewHolder = new ViewHolder(v);
		viewHolder.mImgWorks = (ImageView) v.findViewById(R.id.on_img_work);
		viewHolder.mTxtWorks = (TextView) v.findViewById(R.id.on_txt_work);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, final int position) {

		viewHolder.mTxtWorks.setText(mVideoInfoList.get(position).getSubTitle());
		// Focus wins over the playing name, so a focused playing row shows the focus colour.
		if (viewHolder.itemView.hasFocus()) {
			viewHolder.mTxtWorks.setTextColor(0xFF008AFF);
		} else if (mWorkName != null && mWorkName.equals(viewHolder.mTxtWorks.getText().toString())) {
			viewHolder.mTxtWorks.setTextColor(0xFFE1C151);
		} else {
			viewHolder.mTxtWorks.setTextColor(0xFFC4C4C4);
		}
		viewHolder.itemView.setTag(mVideoInfoList.get(position).getSubTitle());

		if (mRecyclerViewItemClickListener != null) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is captured at bind time; a rebind with a listener set replaces
					// this click listener.
					mRecyclerViewItemClickListener.onItemClick(viewHolder.itemView, position);
				}
			});
		}

		if (position == mNowPlaying) {
			viewHolder.itemView.requestFocus();
			mFocusedView = viewHolder.itemView;
		} else if (mFocusedView == viewHolder.itemView) {
			mFocusedView = null;
		}

		if (null != mWorkName) {
			// Without a work name no focus listener is set, and a recycled view keeps any listener
			// from an earlier bind.
			viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						viewHolder.mTxtWorks.setTextColor(0xFF008AFF);
					} else {
						if (mWorkName.equals(viewHolder.mTxtWorks.getText().toString())) {
							viewHolder.mTxtWorks.setTextColor(0xFFE1C151);
							mSelectedView = viewHolder.mTxtWorks;
						} else {
							viewHolder.mTxtWorks.setTextColor(0xFFC4C4C4);
						}
					}
				}
			});
		}

	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView mImgWorks;
		private TextView mTxtWorks;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	public void updateVideoInfoList(ArrayList<MediaItem> mList) {
		// Clears and refills the list passed to the constructor, so the caller's list changes too.
		mVideoInfoList.clear();
		mVideoInfoList.addAll(mList);
		notifyDataSetChanged();
	}

	/**
	 * A non-null argument replaces the remembered view; with null, the last remembered view, if
	 * any, is refocused.
	 */
	public void viewRequestFocus(View focusedView) {
		if (focusedView != null) {
			mFocusedView = focusedView;
		}
		if (mFocusedView != null) {
			mFocusedView.requestFocus();
		}
	}

	public void setWorkPlayName(String workName) {
		this.mWorkName = workName;
	}

	// 清楚未播放的item字体的颜色
	public void clearNotPlayTextColor() {
		if (mSelectedView != null) {
			mSelectedView.setTextColor(0xFFC4C4C4);
		}
	}

	public void setOnRecyclerViewItemClickListene(OnRecyclerViewItemClickListener listene) {
		mRecyclerViewItemClickListener = listene;
	}
}
