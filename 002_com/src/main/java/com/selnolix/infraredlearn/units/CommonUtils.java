package com.selnolix.infraredlearn.units;

import android.content.SharedPreferences;

/**
 * Helpers of the infrared learning screens.
 */
public class CommonUtils {
	/** key under which the learning screens record that every key of the remote was learned */
	public static final String FINISH_INFRARED_DATA = "finish_infrared_data";

	public static boolean isFinishInfraredData(SharedPreferences sharedPreferences) {
		return sharedPreferences.getBoolean(FINISH_INFRARED_DATA, false);
	}
}
