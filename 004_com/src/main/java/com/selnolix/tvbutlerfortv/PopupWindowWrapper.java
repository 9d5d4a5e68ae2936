package com.selnolix.tvbutlerfortv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose content comes with its size, as a view with its LayoutParams.
 */
public class PopupWindowWrapper extends PopupWindow {

	public PopupWindowWrapper(Context context) {
		super(context);
	}

	public void setContentView(View contentView, ViewGroup.LayoutParams params) {
		setContentView(contentView);
		setWidth(params.width);
		setHeight(params.height);
	}
}
