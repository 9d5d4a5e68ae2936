package com.selnolix.mediaSharePlayer.common;

import android.view.View;

import java.util.ArrayList;

/**
 * Moves the focus over rows of views inside a container that can be shown and hidden. Columns count
 * only the visible views of a row, so a row whose play or pause button is GONE still has column 0.
 */
public class MatrixFocusManager {
	private View mContainer;
	private ArrayList<View[]> mRows = new ArrayList<View[]>();
	private int mRow = 0;
	private int mCol = 0;

	public void addContainerView(View container) {
		mContainer = container;
	}

	public void addARowViews(View... views) {
		mRows.add(views);
	}

	/** Called each time the container is shown. */
	protected void onContainerShow() {
	}

	public boolean isContainerShow() {
		return mContainer.getVisibility() == View.VISIBLE;
	}

	public void setContainershow(boolean show) {
		mContainer.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		if (show) {
			setFocus(mRow, mCol);
			onContainerShow();
		}
	}

	public void switchContainershow() {
		setContainershow(!isContainerShow());
	}

	/** Keeps the place in any case; the view takes the focus only while the container is shown. */
	public void setFocus(int row, int col) {
		if (row < 0 || row >= mRows.size())
			return;
		ArrayList<View> visible = new ArrayList<View>();
		for (View v : mRows.get(row)) {
			if (v.getVisibility() == View.VISIBLE)
				visible.add(v);
		}
		if (visible.isEmpty())
			return;
		mRow = row;
		mCol = Math.max(0, Math.min(col, visible.size() - 1));
		if (isContainerShow())
			visible.get(mCol).requestFocus();
	}

	/** Moves only while the container is shown. */
	public void moveFocusV(boolean down) {
		if (isContainerShow())
			setFocus(mRow + (down ? 1 : -1), mCol);
	}

	public void moveFocusH(boolean right) {
		if (isContainerShow())
			setFocus(mRow, mCol + (right ? 1 : -1));
	}
}
