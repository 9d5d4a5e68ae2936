package com.selnolix.mediarenderer.upnp;

import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;

/**
 * Receives play state data, but this implementation ignores every update.
 */
public class PlayerDeal implements PlayStateData.IPlayStateDataDoer{

	@Override
	public void onReceive(PlayStateData playStateData) {
	}


}
