package com.selnolix.iosplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 4: a photo that the sender side pushes (its path in the app's airplayer folder) is shown by the picture player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverApp.class)
public class PhotoPushTest
{
	@Test
	public void aPushedPhotoStartsThePicturePlayer() throws Exception
	{
		ReceiverApp.awaitStack();
		String photo = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir() + "/airplayer/p1.jpg";
		Intent player = ReceiverApp.push(photo);
		assertEquals("com.selnolix.picturePlayer.picturePlayer", player.getAction());
		assertEquals(2, player.getIntExtra("MediaType", -1));
		assertEquals(photo, player.getStringExtra("FileURL"));
	}
}
