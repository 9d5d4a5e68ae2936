package util.rtsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.selnolix.iosplayer.ReceiverApp;

/** Job 8: the RTSP (RAOP) listener answers requests, and the service's monitor restarts it when it is down. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReceiverApp.class)
public class RtspServerTest
{
	@Test
	public void answersRequestsAndIsRestartedWhenDown() throws Exception
	{
		ReceiverApp.awaitStack();
		assertEquals("RTSP/1.0 200 OK|CSeq: 1|Public: ANNOUNCE, SETUP, RECORD, PAUSE, FLUSH, TEARDOWN, OPTIONS, GET_PARAMETER, SET_PARAMETER|",
				ask("OPTIONS * RTSP/1.0\r\nCSeq: 1\r\n\r\n"));
		// an ANNOUNCE's content is read past, so the SETUP behind it on the connection is answered
		assertEquals("RTSP/1.0 200 OK|CSeq: 2|RTSP/1.0 200 OK|CSeq: 3|Session: 1|Transport: RTP/AVP/UDP;unicast;mode=record|",
				ask("ANNOUNCE rtsp://r/1 RTSP/1.0\r\nCSeq: 2\r\nContent-Length: 9\r\n\r\nv=0\r\nc=IN"
						+ "SETUP rtsp://r/1 RTSP/1.0\r\nCSeq: 3\r\nTransport: RTP/AVP/UDP;unicast;mode=record\r\n\r\n"));

		RtspServer.server.close();
		assertTrue(ReceiverApp.await(() -> RtspServer.pid < 0, 5));
		assertTrue(ReceiverApp.await(() -> RtspServer.pid >= 0, 15));
		assertEquals("RTSP/1.0 200 OK|CSeq: 4|", ask("TEARDOWN rtsp://r/1 RTSP/1.0\r\nCSeq: 4\r\n\r\n"));
	}

	/** Sends the requests and joins the answer lines (without Server) with "|" once the peer is done. */
	private static String ask(String requests) throws Exception
	{
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 8908))
		{
			OutputStream out = s.getOutputStream();
			out.write(requests.getBytes());
			out.flush();
			s.shutdownOutput();
			s.setSoTimeout(5000);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			StringBuilder answer = new StringBuilder();
			for (String line; (line = in.readLine()) != null;)
			{
				if (line.length() > 0 && !line.startsWith("Server:"))
				{
					answer.append(line).append('|');
				}
			}
			return answer.toString();
		}
	}
}
