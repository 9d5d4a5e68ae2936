package com.selnolix.familycontrolcenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The family control centre's saved set-top-box setup, in the "local_preference" file that the
 * service also reads directly: each entry is kept as key_name, key_id and key_source, plain
 * booleans under their own key. Writes take effect on commit.
 */
public class PrefLocalEditor {
	private final SharedPreferences mPref;
	private final SharedPreferences.Editor mEditor;

	public PrefLocalEditor(Context context) {
		mPref = context.getSharedPreferences("local_preference", Context.MODE_PRIVATE);
		mEditor = mPref.edit();
	}

	public String getString(String key) {
		return mPref.getString(key, null);
	}

	public String getName(String key) {
		return mPref.getString(key + "_name", null);
	}

	public int getId(String key) {
		return mPref.getInt(key + "_id", -1);
	}

	public String getSource(String key) {
		return mPref.getString(key + "_source", null);
	}

	public void putName(String key, String name) {
		mEditor.putString(key + "_name", name);
	}

	public void putId(String key, int id) {
		mEditor.putInt(key + "_id", id);
	}

	public void putSource(String key, String source) {
		mEditor.putString(key + "_source", source);
	}

	public void putBoolean(String key, boolean value) {
		mEditor.putBoolean(key, value);
	}

	public void commit() {
		mEditor.commit();
	}
}
