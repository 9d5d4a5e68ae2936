package com.selnolix.mediaSharePlayer.common;

/**
 * A worker: initWork() once, then work() again and again until quit(), then uninitWork().
 */
public abstract class SimpleThread extends Thread {
	private volatile boolean mQuit = false;

	protected void initWork() {
	}

	protected abstract void work();

	protected void uninitWork() {
	}

	public void quit() {
		mQuit = true;
	}

	@Override
	public void run() {
		initWork();
		while (!mQuit) {
			work();
		}
		uninitWork();
	}
}
