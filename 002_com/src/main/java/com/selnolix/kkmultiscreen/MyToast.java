package com.selnolix.kkmultiscreen;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Download/install progress toast over the toast layout: app name, status text, the count of
 * downloads left and a progress bar.
 */
public class MyToast {
	private Toast mToast;
	private TextView appText;
	private TextView downText;
	private TextView downNumsText;
	private ProgressBar progressBar;

	public MyToast(Context context) {
		mToast = new Toast(context);
	}

	public void setView(View view) {
		mToast.setView(view);
		appText = (TextView) view.findViewById(R.id.text);
		downText = (TextView) view.findViewById(R.id.TextViewInfo);
		downNumsText = (TextView) view.findViewById(R.id.downloadnums);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
	}

	public void setProgressBarProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void setNumsVisible(int visibility) {
		downNumsText.setVisibility(visibility);
	}

	public void setProgressBarVissble(int visibility) {
		progressBar.setVisibility(visibility);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		mToast.setGravity(gravity, xOffset, yOffset);
	}

	public void setAppText(String text) {
		appText.setText(text);
	}

	public void setDownNumsText(String text) {
		downNumsText.setText(text);
	}

	public void setDownText(String text) {
		downText.setText(text);
	}

	public void show(int duration) {
		mToast.setDuration(duration);
		mToast.show();
	}

	public void cancel() {
		mToast.cancel();
	}
}
