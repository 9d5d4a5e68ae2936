/*
 * Reports a player's state, position and duration back over a broadcast, with enums stored as
 * Bundle ordinals.
 */
package com.selnolix.mediaSharePlayer.playerinterface;

import android.os.Bundle;

public class PlayStateData extends BroadcastData
{

	public interface IPlayStateDataDoer
	{

		public void onReceive(PlayStateData info);
	}

	public PlayerInterface.MediaType type;
	public PlayerInterface.PlayState state;
	public int pos;
	public String fileURL;
	public int duration;

	@Override
	protected String getAction()
	{
		return PlayerInterface.ACTION_BROADCAST_PLAY_STATE;
	}

	@Override
	protected void readBundle(Bundle b)
	{
		// Ordinals outside the enum give null, and the receiver in PlayerInterface then drops the
		// message.
		type = valueAt(PlayerInterface.MediaType.values(), b.getInt("MediaType"));
		state = valueAt(PlayerInterface.PlayState.values(), b.getInt("PlayState"));
		pos = b.getInt("Position");
		fileURL = b.getString("FileURL");
		duration = b.getInt("duration");
	}

	@Override
	protected Bundle writeBundle()
	{
		Bundle b = new Bundle();
		// Both type and state are dereferenced here, so writing with either unset fails; unlike
		// PlayCmdData there is no fallback.
		b.putInt("MediaType", type.ordinal());
		b.putInt("PlayState", state.ordinal());
		b.putInt("Position", pos);
		b.putString("FileURL", fileURL);
		b.putInt("duration", duration);
		return b;
	}

	private static <T> T valueAt(T[] values, int index)
	{
		return index >= 0 && index < values.length ? values[index] : null;
	}
}
