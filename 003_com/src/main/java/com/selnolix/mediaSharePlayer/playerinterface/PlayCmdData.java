/*
 * Carries one player command, with its media, position and image transform, through a broadcast or
 * activity intent. Enums are stored in the Bundle as ordinals and mapped back on read.
 */
package com.selnolix.mediaSharePlayer.playerinterface;

import android.os.Bundle;

public class PlayCmdData extends BroadcastData
{

	public interface IPlayCmdDataDoer
	{

		public void onReceive(PlayCmdData info);
	}

	public PlayerInterface.MediaType type;
	public PlayerInterface.PlayCMD cmd;
	public int pos;
	public String fileURL;
	public String fileName;
	public float rotate;
	public float zoomMultiple;
	public int xOffset;
	public int yOffset;
	public boolean isThumbnail;
	public PlayerInterface.MediaSource source;

	@Override
	protected String getAction()
	{
		return PlayerInterface.ACTION_BROADCAST_PLAY_CMD;
	}

	@Override
	protected void readBundle(Bundle b)
	{
		// A missing key reads as 0 through Bundle.getInt, which is the first constant
		// (MEDIA_TYPE_MUSIC, PLAY_CMD_PLAY). An out-of-range ordinal becomes null, and the
		// receivers and getData reject it; since ordinals are the wire format, both sides need the
		// same enum order.
		type = valueAt(PlayerInterface.MediaType.values(), b.getInt("MediaType"));
		cmd = valueAt(PlayerInterface.PlayCMD.values(), b.getInt("PlayCMD"));
		pos = b.getInt("Position");
		fileURL = b.getString("FileURL");
		fileName = b.getString("FileName", null);
		rotate = b.getFloat("Rotate", 0.0F);
		zoomMultiple = b.getFloat("ZoomMultiple", 0.0F);
		xOffset = b.getInt("XOffset", 0);
		yOffset = b.getInt("YOffset", 0);
		isThumbnail = b.getBoolean("IsThumbnail", false);
		// The default of -1 maps to null, which matches writeBundle leaving the key out when
		// source is null.
		source = valueAt(PlayerInterface.MediaSource.values(), b.getInt("MediaSource", -1));
	}

	@Override
	protected Bundle writeBundle()
	{
		Bundle b = new Bundle();
		// A null type is sent as MEDIA_TYPE_IMAGE; cmd has no such fallback and must be set before
		// writing.
		b.putInt("MediaType", type == null ? PlayerInterface.MediaType.MEDIA_TYPE_IMAGE.ordinal() : type.ordinal());
		b.putInt("PlayCMD", cmd.ordinal());
		b.putInt("Position", pos);
		b.putString("FileURL", fileURL);
		if (fileName != null)
		{
			b.putString("FileName", fileName);
		}
		b.putFloat("Rotate", rotate);
		b.putFloat("ZoomMultiple", zoomMultiple);
		b.putInt("XOffset", xOffset);
		b.putInt("YOffset", yOffset);
		b.putBoolean("IsThumbnail", isThumbnail);
		if (source != null)
		{
			b.putInt("MediaSource", source.ordinal());
		}
		return b;
	}

	/**
	 * Bounds-checked lookup: with three constants, index 2 gives the last one and 3 or -1 gives
	 * null.
	 */
	private static <T> T valueAt(T[] values, int index)
	{
		return index >= 0 && index < values.length ? values[index] : null;
	}
}
