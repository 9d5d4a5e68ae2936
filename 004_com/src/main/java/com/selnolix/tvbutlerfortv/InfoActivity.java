/*
 * Shows a short-lived bottom-right popup naming a file with an install or uninstall result, then
 * closes itself. onCreate builds the popup text from the intent extras and posts the popup display
 * to the decor view, so it runs once the window is attached. It also starts a thread that waits
 * 3000 ms and calls onDismiss, which schedules the popup dismissal and finish on the UI thread
 * after the notification_anim_delay resource.
 */
package com.selnolix.tvbutlerfortv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class InfoActivity extends Activity implements View.OnClickListener,
		PopupWindow.OnDismissListener {
	private PopupWindowWrapper mPopup; // 弹框
	private TextView mTextView; // 弹框上的文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		Bundle mbundle = new Bundle();
		mbundle = intent.getExtras();
		String fileName = mbundle.getString("name", "");
		String str = mbundle.getString("install", "install");
		String transForm = transFormUrl(fileName);
		initView(transForm, str);

		this.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				View parent = getWindow().getDecorView();
				mPopup.showAtLocation(parent, Gravity.BOTTOM
						| Gravity.RIGHT, 0, 0);
			}
		});
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				onDismiss();
				
			}
		}).start();
	}

	/**
	 * Keeps the text after the last slash: a/b/c.apk gives c.apk, and a string without a slash
	 * comes back whole. split drops trailing empty parts, so a/b/ gives b.
	 */
	private String transFormUrl(String str) {
		String[] strs = str.split("/");
		return strs[strs.length - 1];
	}

	@Override
	public void onClick(View v) {

	}

	private void initView(String str, String install) {
		mPopup = new PopupWindowWrapper(this);
		mPopup.setOnDismissListener(this);
		mPopup.setAnimationStyle(R.style.PopupAnimation);

		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.popup_notify, null);
		mPopup.setContentView(view1, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		mTextView = (TextView) view1.findViewById(R.id.notifyHint);
		// The install extra defaults to install. The value install appends 安装完成 (install finished)
		// to the name, channel shows the name unchanged, and any other value shows only 卸载完成
		// (uninstall finished).
		if (install.equals("install")) {
			mTextView.setText(str + "安装完成");
		}else if (install.equals("channel")){
			mTextView.setText(str);
		} else {
			mTextView.setText("卸载完成");
		}
	}

	@Override
	public void onDismiss() {
		// Posting through the decor view moves the dismiss and finish onto the UI thread, which
		// lets the background timer thread call this method.
		this.getWindow().getDecorView().postDelayed(new Runnable() {
			@Override
			public void run() {
				mPopup.dismiss();
				// 结束activity
				InfoActivity.this.finish();
			}
		}, getResources().getInteger(R.integer.notification_anim_delay));
	}

}
