package util.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.selnolix.iosplayer.ReceiverApp;

/** Job: the AirPlay HTTP endpoint on 8080 answers a sender, and shows the location /play is handed as a toast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverApp.class)
public class AirplayHttpTest
{
	@Test
	public void answersServerInfoAndPlay() throws Exception
	{
		ReceiverApp.awaitStack();
		assertTrue(ReceiverApp.await(() -> {
			try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 8080))
			{
				return true;
			} catch (IOException e)
			{
				return false;
			}
		}, 5));
		assertEquals("HTTP/1.1 200 OK", ask("GET /server-info HTTP/1.1\r\n\r\n"));
		String body = "Content-Location: http://127.0.0.1:7001/movie/zeta.m4v\r\n";
		assertEquals("HTTP/1.1 200 OK", ask("POST /play HTTP/1.1\r\nContent-Length: " + body.length() + "\r\n\r\n" + body));
		assertTrue(ReceiverApp.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
				.endsWith(":http://127.0.0.1:7001/movie/zeta.m4v"), 5));
		// header names are case-insensitive: a lowercase content-length still has its body read
		body = "Content-Location: http://127.0.0.1:7001/movie/eta.m4v\r\n";
		assertEquals("HTTP/1.1 200 OK", ask("POST /play HTTP/1.1\r\ncontent-length: " + body.length() + "\r\n\r\n" + body));
		assertTrue(ReceiverApp.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
				.endsWith(":http://127.0.0.1:7001/movie/eta.m4v"), 5));
	}

	/** Sends one request on its own connection and returns the answer's status line. */
	private static String ask(String request) throws Exception
	{
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 8080))
		{
			s.getOutputStream().write(request.getBytes());
			s.setSoTimeout(5000);
			return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
		}
	}
}
