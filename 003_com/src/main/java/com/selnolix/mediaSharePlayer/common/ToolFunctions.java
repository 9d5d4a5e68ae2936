package com.selnolix.mediaSharePlayer.common;

public class ToolFunctions {

	/**
	 * Seconds as a playbar time: video "HH:MM:SS", music "MM:SS", e.g. 125 gives "00:02:05" or "02:05".
	 */
	public static String formatTime(int seconds, boolean isVideo) {
		if (isVideo)
			return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
