/*
 * Links a controlling app and its player activities over broadcasts. PlayCmdData commands and
 * PlayStateData states are written to Bundles, sent under their action, and rebuilt by registered
 * receivers that drop malformed extras before calling the doer. Each instance works on one
 * Context, which must be set before any broadcast, registration or launch. State receiving lives
 * in a separate inner instance, so command doers can be swapped without touching it. A PLAY
 * command also starts the player activity for its media type, and getData rebuilds the command
 * from that activity's intent.
 */
package com.selnolix.mediaSharePlayer.playerinterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class PlayerInterface
{

	public static enum MediaType
	{
		MEDIA_TYPE_MUSIC, MEDIA_TYPE_VIDEO, MEDIA_TYPE_IMAGE
	}

	public static enum PlayCMD
	{
		PLAY_CMD_PLAY, PLAY_CMD_PAUSE, PLAY_CMD_RESUME, PLAY_CMD_STOP, PLAY_CMD_SEEK, PLAY_CMD_IMAGE_MATRIX, PLAY_CMD_EXIT, PLAY_CMD_ISEXIST, PLAY_CMD_SYN_FAIL
	}

	public static enum PlayState
	{
		PLAY_STATE_ERROR, PLAY_STATE_PLAY, PLAY_STATE_PAUSE, PLAY_STATE_STOP, PLAY_STATE_EXIT, PLAY_STATE_EXIST
	}

	public static enum MediaSource
	{
		MEDIA_SOURCE_MediaCloud, MEDIA_SOURCE_DLNA, MEDIA_SOURCE_AIRPLAY, MEDIA_SOURCE_MicroEyeshot
	}

	// The controllers' instance: it takes its Context from registerDoer(IPlayStateDataDoer, Context).
	public static PlayerInterface mInstance = new PlayerInterface(null);

	/**
	 * Actions shared by both ends of the broadcast link; the BroadcastData subclasses return them
	 * from getAction.
	 */
	static final String ACTION_BROADCAST_PLAY_CMD = "com.selnolix.multiscreen.tvplayer.ACTION_BROADCAST_MSTVPLAYER_PLAYCMD";
	static final String ACTION_BROADCAST_PLAY_STATE = "com.selnolix.multiscreen.tvplayer.ACTION_BROADCAST_MSTVPLAYER_PLAYSTATE";

	/**
	 * Activity actions that launchPlayer and launchPlayer2 pick by media type.
	 */
	private static final String ACTION_ACTIVITY_PLAYER_MUSIC = "com.selnolix.musicPlayer.musicPlayer";
	private static final String ACTION_ACTIVITY_PLAYER_VIDEO = "com.selnolix.videoPlayer.videoPlayer";
	private static final String ACTION_ACTIVITY_PLAYER_IMAGE = "com.selnolix.picturePlayer.picturePlayer";
	public float IMG_FIXED_ROTATE = 90.0F;
	public float IMG_FIXED_ZOOM_MULTIPLE = 1.25F;
	public int IMG_FIXED_OFFSET = 80;
	public static final int AV_FIXED_STEP_LEN_MUSIC = 10000;
	public static final int AV_FIXED_STEP_LEN_VIDEO = 60000;
	private Context mContext;
	private BroadcastReceiver mBCReceiverCmdData;
	private BroadcastReceiver mBCReceiverPlayStateData;
	private PlayCmdData.IPlayCmdDataDoer mDoerCmdData;
	private PlayStateData.IPlayStateDataDoer mDoerPlayStateData;
	/**
	 * Inner instance holding only the state receiver; each registerDoer(IPlayStateDataDoer,
	 * Context) call unregisters it and replaces it.
	 */
	private PlayerInterface mStateInterface;
	/**
	 * Set by registerDoer(IPlayCmdDataDoer, MediaType) and cleared by unregisterDoer, so it is
	 * null while no command doer is registered through that overload.
	 */
	private MediaType mCurrentMediaType;

	public PlayerInterface(Context c)
	{
		mContext = c;
	}

	public void broadcast(BroadcastData data)
	{
		Intent intent = new Intent();
		intent.setAction(data.getAction());
		intent.putExtras(data.writeBundle());
		// Needs a non-null Context; on mInstance that holds only after
		// registerDoer(IPlayStateDataDoer, Context).
		mContext.sendBroadcast(intent);
	}

	public void registerDoer(final PlayCmdData.IPlayCmdDataDoer doer)
	{
		mDoerCmdData = doer;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_BROADCAST_PLAY_CMD);
		// The receiver reads mDoerCmdData when a broadcast arrives, so a later assignment to that
		// field redirects delivery. Missing extras, or a type or cmd ordinal outside its enum, are
		// dropped without calling the doer.
		mBCReceiverCmdData = new BroadcastReceiver()
		{

			public void onReceive(Context context, Intent intent)
			{
				Bundle extras = intent.getExtras();
				if (extras == null)
				{
					return;
				}
				PlayCmdData data = new PlayCmdData();
				data.readBundle(extras);
				if (data.type == null || data.cmd == null)
				{
					return;
				}
				mDoerCmdData.onReceive(data);
			}
		};
		mContext.registerReceiver(mBCReceiverCmdData, filter);
	}

	public void registerDoer(final PlayStateData.IPlayStateDataDoer doer)
	{
		mDoerPlayStateData = doer;
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_BROADCAST_PLAY_STATE);
		// Same filtering as the command receiver: with no extras, or an unknown type or state
		// ordinal, the broadcast is ignored.
		mBCReceiverPlayStateData = new BroadcastReceiver()
		{

			public void onReceive(Context context, Intent intent)
			{
				Bundle extras = intent.getExtras();
				if (extras == null)
				{
					return;
				}
				PlayStateData data = new PlayStateData();
				data.readBundle(extras);
				if (data.type == null || data.state == null)
				{
					return;
				}
				mDoerPlayStateData.onReceive(data);
			}
		};
		mContext.registerReceiver(mBCReceiverPlayStateData, filter);
	}

	// The state doer of the controlling app, registered on its Context; commands are sent from that Context too.
	public void registerDoer(PlayStateData.IPlayStateDataDoer doer, Context c)
	{
		// The old inner instance unregisters through its own Context before the new one is built,
		// so switching Contexts leaves no receiver on the old one.
		if (mStateInterface != null)
		{
			mStateInterface.unregisterDoer();
		}
		mContext = c;
		mStateInterface = new PlayerInterface(c);
		mStateInterface.registerDoer(doer);
	}

	// One command doer at a time, for the given media type; unregisterDoer() drops it and leaves the state doer.
	public void registerDoer(PlayCmdData.IPlayCmdDataDoer doer, MediaType type)
	{
		unregisterDoer();
		mCurrentMediaType = type;
		registerDoer(doer);
	}

	public MediaType getCurrentMediaType()
	{
		return mCurrentMediaType;
	}

	// Commands reach the running players by broadcast; PLAY also starts the player of its type, or brings it to the front.
	public void sendData(PlayCmdData data)
	{
		broadcast(data);
		// The broadcast goes out first, so players that are already running also see the PLAY. A
		// null type launches the image player, the same fallback writeBundle uses.
		if (data.cmd == PlayCMD.PLAY_CMD_PLAY)
		{
			launchPlayer2(data.type != null ? data.type : MediaType.MEDIA_TYPE_IMAGE, data);
		}
	}

	public void sendData(PlayStateData data)
	{
		broadcast(data);
	}

	public void unregisterDoer()
	{
		mCurrentMediaType = null;
		// Each field is nulled after unregistering, so a repeated call does nothing.
		if (mBCReceiverCmdData != null)
		{
			mContext.unregisterReceiver(mBCReceiverCmdData);
			mBCReceiverCmdData = null;
		}
		if (mBCReceiverPlayStateData != null)
		{
			mContext.unregisterReceiver(mBCReceiverPlayStateData);
			mBCReceiverPlayStateData = null;
		}
	}

	public void launchPlayer(MediaType type, PlayCmdData data)
	{
		Intent it = new Intent();
		// The switch dereferences type, so it must not be null. The command, if there is one,
		// travels as the activity's extras, which getData reads back.
		switch (type)
		{
			case MEDIA_TYPE_MUSIC:
			{
				it.setAction(ACTION_ACTIVITY_PLAYER_MUSIC);
				break;
			}
			case MEDIA_TYPE_VIDEO:
			{
				it.setAction(ACTION_ACTIVITY_PLAYER_VIDEO);
				break;
			}
			case MEDIA_TYPE_IMAGE:
			{
				it.setAction(ACTION_ACTIVITY_PLAYER_IMAGE);
				break;
			}
		}
		if (data != null)
		{
			it.putExtras(data.writeBundle());
		}
		it.addFlags(268435456);
		mContext.startActivity(it);
	}

	public void launchPlayer2(MediaType type, PlayCmdData data)
	{
		Intent it = new Intent();
		switch (type)
		{
			case MEDIA_TYPE_MUSIC:
			{
				it.setAction(ACTION_ACTIVITY_PLAYER_MUSIC);
				break;
			}
			case MEDIA_TYPE_VIDEO:
			{
				it.setAction(ACTION_ACTIVITY_PLAYER_VIDEO);
				break;
			}
			case MEDIA_TYPE_IMAGE:
			{
				it.setAction(ACTION_ACTIVITY_PLAYER_IMAGE);
				break;
			}
		}
		if (data != null)
		{
			it.putExtras(data.writeBundle());
		}
		it.addFlags(268435456);
		// Differs from launchPlayer only by this second flag.
		it.addFlags(131072);
		mContext.startActivity(it);
	}

	public PlayCmdData getData(Intent it)
	{
		PlayCmdData data = null;
		Bundle b = it.getExtras();
		if (b != null)
		{
			data = new PlayCmdData();
			data.readBundle(b);
			// Returns null when there are no extras or the type or command ordinal is outside its
			// enum; missing keys read as 0, giving MEDIA_TYPE_MUSIC and PLAY_CMD_PLAY.
			if (data.type == null || data.cmd == null)
			{
				data = null;
			}
		}
		return data;
	}

	public PlayCmdData getBundleData(Intent it)
	{
		return getData(it);
	}
}
