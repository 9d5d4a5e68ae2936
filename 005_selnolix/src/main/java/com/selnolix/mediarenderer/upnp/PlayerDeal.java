package com.selnolix.mediarenderer.upnp;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;

import org.fourthline.cling.support.model.TransportState;

/**
 * Receives the mediaSharePlayer's play states and hands those of the video player for the URI
 * that the renderer plays on to PlayService: the position, duration and URL in the action and
 * keys PlayService listens for, and the state as the transport state.
 */
public class PlayerDeal implements PlayStateData.IPlayStateDataDoer{

	private final Context mContext;

	public PlayerDeal(Context context) {
		mContext = context;
	}

	@Override
	public void onReceive(PlayStateData playStateData) {
		if (playStateData.type != PlayerInterface.MediaType.MEDIA_TYPE_VIDEO
				|| !TextUtils.equals(playStateData.fileURL, PlayService.getCurrentPositionInfo().getTrackURI())) {
			return;
		}
		Intent intent = new Intent("com.selnolix.MultiScreeenPlayer.PlayerState");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("playerState", playStateData.state.ordinal());
		intent.putExtra("currentTime", playStateData.pos);
		intent.putExtra("DurationTime", playStateData.duration);
		intent.putExtra("fileUrl", playStateData.fileURL);
		mContext.sendBroadcast(intent);

		TransportState state;
		switch (playStateData.state) {
			case PLAY_STATE_PLAY:
				state = TransportState.PLAYING;
				break;
			case PLAY_STATE_PAUSE:
				state = TransportState.PAUSED_PLAYBACK;
				break;
			case PLAY_STATE_EXIST:
				return;
			default:
				// STOP, EXIT and ERROR: the player no longer plays
				state = TransportState.STOPPED;
				break;
		}
		if (PlayService.getCurrentTransportInfo().getCurrentTransportState() != state) {
			PlayService.transportStateChanged(state);
		}
	}


}
