package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.selnolix.mediaSharePlayer.ImagePlayerActivity;
import com.selnolix.mediaSharePlayer.MusicPlayerActivity;
import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaShareRulesTest {

    @Test
    public void theShareTypePicksThePlayerAResumeSharePassesItsPositionAndAnUnknownTypeStartsNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Phone.idleUntil(() -> DataHelper.myService != null, 20000);
        try (Phone phone = new Phone("127.0.0.2")) {
            phone.out.write(MediaShareTest.share(0x2001, 0, "http://127.0.0.2:8080/photo.jpg&MP"));
            PlayCmdData photo = PlayerInterface.mInstance.getBundleData(Host.started(ImagePlayerActivity.class));
            assertEquals(PlayerInterface.MediaType.MEDIA_TYPE_IMAGE, photo.type);
            assertEquals("http://127.0.0.2:8080/photo.jpg", photo.fileURL);
            assertEquals(PlayerInterface.MediaSource.MEDIA_SOURCE_MediaCloud, photo.source);

            phone.out.write(MediaShareTest.share(0x2001, 0, "http://127.0.0.2:8080/notes.txt&MX"));
            phone.out.write(MediaShareTest.share(0x2005, 95000, "http://127.0.0.2:8080/song.mp3&MA"));
            PlayCmdData song = PlayerInterface.mInstance.getBundleData(Host.started(MusicPlayerActivity.class));
            assertEquals(PlayerInterface.PlayCMD.PLAY_CMD_PLAY, song.cmd);
            assertEquals("http://127.0.0.2:8080/song.mp3", song.fileURL);
            assertEquals(95000, song.pos);
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }
}
