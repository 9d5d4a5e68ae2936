/*
 * Lists the three state classes the renderer's AVTransport state machine is built from: no media,
 * stopped and playing.
 */
package com.selnolix.mediarenderer.state;

import org.fourthline.cling.support.avtransport.impl.AVTransportStateMachine;
import org.seamless.statemachine.States;

@States({
	MediaRendererNoMediaPresent.class,
	MediaRendererStopped.class,
	MediaRendererPlaying.class
})
public interface MediaRendererStateMachine extends AVTransportStateMachine {
}
