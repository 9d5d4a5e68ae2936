package com.selnolix.StringInput;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;

public class IMEService extends InputMethodService {
	/* 自定义广播 */
	String action = "com.selnolix.multiScreen.InputMethod.test";
	private InputMethodSubtype mIMSubtype;
	private InputMethodManager mInputMethodManager;
	private String mLastIMid;
	private String mMSIMid = "com.selnolix.kkmultiscreen/com.selnolix.StringInput.IMEService";
	StringReceiver stringreceiver;
	private StringBuilder mComposing = new StringBuilder();
	String tag = "glh";
	private Environment mEnvironment;

	@Override
	public void onCreate() {
		super.onCreate();
		mEnvironment = Environment.getInstance();
		if (mEnvironment.needDebug()) {
			Log.d(tag, "IMEService.onCreate()\t onCreate.");
		}

		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mIMSubtype = mInputMethodManager.getCurrentInputMethodSubtype();//get current input method subtype

		mLastIMid = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);//get current InputMethod ID 
		Log.i(tag, "IMEService.onCreate()\t  current IMid:: " + mLastIMid);
		onCreateInputMethodInterface().hideSoftInput(0, null);//hide the input view
		Settings.Secure.putString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, mMSIMid);//make this service the default input method
		regiseterStringReceiver();
		
	}

	private void quitIME() {
		if (mMSIMid.equalsIgnoreCase(mLastIMid)) {
			Settings.Secure.putString(getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD,
					"com.iflytek.xiri.ime/.InputMethod");
		} else {
			Settings.Secure.putString(getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD, mLastIMid);
			mInputMethodManager.setCurrentInputMethodSubtype(mIMSubtype);
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		Log.d(tag, "IMEService.onDestroy()");
		unregisterReceiver(stringreceiver);
		super.onDestroy();
	}

	public void regiseterStringReceiver() {
		stringreceiver = new StringReceiver();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(action);
		registerReceiver(stringreceiver, iFilter, KKMutiScreenTvApp.PERMISSION, null);
	}

	/* 接收字串内容的广播 */

	private class StringReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			CharSequence text = bundle.getString("result");//get the text from the broadcast
			int stop = bundle.getInt("stop", 0);

			Log.d(tag, "onReceive()\t text=" + text + ", stop=" + stop);

			if (stop == 1) {
				quitIME();
			} else if (text != null) {//string content not null
				InputConnection ic = getCurrentInputConnection();
				if (ic != null) {
					ic.beginBatchEdit();
					if (mComposing.length() > 0) {
						commitTyped(ic);
					}
					ic.commitText(text, 1);//commit the input to the edit textView
					ic.endBatchEdit();
				}
			}
		}
	}

	@Override
	public void onInitializeInterface() {
		Log.i(tag, "___________onInitializeInterface");
	}

	@Override
	public View onCreateInputView() {
		Log.i(tag, "___________onCreateInputView");
		return null;
	}

	@Override
	public View onCreateCandidatesView() {
		Log.i(tag, "___________onCreateCandidatesView");
		return null;
	}

	@Override
	public void onStartInput(EditorInfo attribute, boolean restarting) {
		Log.i(tag, "___________onStartInput");
		super.onStartInput(attribute, restarting);
		mComposing.setLength(0);
	}

	@Override
	public void onFinishInput() {
		Log.i(tag, "___________onFinishInput");
		mComposing.setLength(0);
		super.onFinishInput();
	}

	@Override
	public void onUnbindInput() {
		quitIME();
	}

	@Override
	public void onStartInputView(EditorInfo attribute, boolean restarting) {
		super.onStartInputView(attribute, restarting);
		InputMethodSubtype subtype = mInputMethodManager
				.getCurrentInputMethodSubtype();
		Log.i(tag, "___________onStartInputView, " + subtype);
	}

	@Override
	public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subtype) {
		Log.i(tag, "___________onCurrentInputMethodSubtypeChanged(" + subtype
				+ ")");
	}

	private void commitTyped(InputConnection inputConnection) {
		Log.i(tag, "___________commitTyped");
		if (mComposing.length() > 0) {
			inputConnection.commitText(mComposing, mComposing.length());
			mComposing.setLength(0);
		}
	}

	public void onText(CharSequence text) {
		Log.d(tag, "onText(" + text + ")");
		InputConnection ic = getCurrentInputConnection();
		if (ic != null) {
			ic.beginBatchEdit();
			if (mComposing.length() > 0) {
				commitTyped(ic);
			}
			ic.commitText(text, 1);
			ic.endBatchEdit();
		}
	}

	@Override
	public boolean onEvaluateInputViewShown() {
		return false;//never show the input view
	}

}
