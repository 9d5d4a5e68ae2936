package com.selnolix.iosplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 3: a video URL that the sender side pushes (UDP text to 6543) starts the video player on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverApp.class)
public class VideoPushTest
{
	@Test
	public void aPushedUrlStartsTheVideoPlayerAndAnEmptyDatagramIsIgnored() throws Exception
	{
		ReceiverApp.awaitStack();
		ReceiverApp.sendUdp("");
		ReceiverApp.sendUdp("rtsp://media.test/live/v1");
		Intent pushed = ReceiverApp.deliverNextIntent();
		assertEquals("airplayer", pushed.getStringExtra("KEY"));
		assertEquals("rtsp://media.test/live/v1", new String(pushed.getByteArrayExtra("DATA")));

		Intent player = ReceiverApp.nextActivity();
		assertEquals("com.selnolix.videoPlayer.videoPlayer", player.getAction());
		assertEquals(1, player.getIntExtra("MediaType", -1));
		assertEquals(0, player.getIntExtra("PlayCMD", -1));
		assertEquals("rtsp://media.test/live/v1", player.getStringExtra("FileURL"));
	}
}
