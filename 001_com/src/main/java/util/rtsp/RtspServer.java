package util.rtsp;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import app.Service.ComDef;

/**
 * The RTSP (RAOP) listener on ComDef.airtunePort, the port _raop._tcp is advertised on. Each
 * connection is read as RTSP requests and every request is answered "200 OK" with its CSeq; the
 * audio stream itself belongs to the native raop library. pid is the id of the accepting thread
 * while it runs and -1 once it has ended, which the service's monitor reads to start a new one.
 */
public class RtspServer implements Runnable
{
	private static final String TAG = "RtspServer";
	public static int pid = -1;
	static ServerSocket server = null;

	public RtspServer(Context c)
	{
	}

	public void start() throws IOException
	{
		server = new ServerSocket(ComDef.airtunePort);
		Thread thread = new Thread(this, TAG);
		pid = (int) thread.getId();
		thread.start();
	}

	public void run()
	{
		ServerSocket listener = server;
		try
		{
			while (true)
			{
				final Socket socket = listener.accept();
				new Thread()
				{
					public void run()
					{
						serve(socket);
					}
				}.start();
			}
		} catch (IOException e)
		{
			Log.w(TAG, "listener down: " + e);
		} finally
		{
			try
			{
				listener.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			pid = -1;
		}
	}

	private void serve(Socket socket)
	{
		try
		{
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			RtspRequestDesc req;
			while ((req = read(in)) != null)
			{
				out.write(answer(req).getBytes());
				out.flush();
			}
		} catch (IOException e)
		{
			Log.d(TAG, "connection ended: " + e);
		} finally
		{
			try
			{
				socket.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads "METHOD uri protocol", the "Name: value" heads up to the empty line, and
	 * Content-Length bytes of content. Returns null at the end of the stream.
	 */
	static RtspRequestDesc read(InputStream in) throws IOException
	{
		String line = readLine(in);
		while (line != null && line.length() == 0)
		{
			line = readLine(in);
		}
		if (line == null)
		{
			return null;
		}
		RtspRequestDesc req = new RtspRequestDesc();
		String[] first = line.split(" ");
		req.method = first[0];
		req.uri = first.length > 1 ? first[1] : "";
		req.protocol = first.length > 2 ? first[2] : "";
		while ((line = readLine(in)) != null && line.length() > 0)
		{
			int colon = line.indexOf(':');
			if (colon > 0)
			{
				req.heads.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
		String length = req.heads.get("Content-Length");
		if (length != null)
		{
			int total;
			try
			{
				total = Integer.parseInt(length);
			} catch (NumberFormatException e)
			{
				throw new IOException("bad Content-Length: " + length);
			}
			if (total < 0)
			{
				throw new IOException("bad Content-Length: " + length);
			}
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int off = 0, n;
			while (off < total && (n = in.read(buf, 0, Math.min(buf.length, total - off))) > 0)
			{
				content.write(buf, 0, n);
				off += n;
			}
			req.content = content.toByteArray();
		}
		return req;
	}

	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
		{
			if (c != '\r')
			{
				line.write(c);
			}
		}
		return (c == -1 && line.size() == 0) ? null : line.toString("UTF-8");
	}

	static RtspRequest methodOf(String name)
	{
		for (RtspRequest r : RtspRequest.values())
		{
			if (r.getValue().equals(name))
			{
				return r;
			}
		}
		return RtspRequest.UNKNOWN;
	}

	/**
	 * SETUP gets a session and its transport back; a method outside RtspRequest (OPTIONS) gets
	 * the list of those that are served.
	 */
	static String answer(RtspRequestDesc req)
	{
		StringBuilder res = new StringBuilder("RTSP/1.0 200 OK\r\n");
		String cseq = req.heads.get("CSeq");
		if (cseq != null)
		{
			res.append("CSeq: ").append(cseq).append("\r\n");
		}
		RtspRequest method = methodOf(req.method);
		Log.d(TAG, method + " " + req.uri);
		if (method == RtspRequest.SETUP)
		{
			res.append("Session: 1\r\n");
			String transport = req.heads.get("Transport");
			if (transport != null)
			{
				res.append("Transport: ").append(transport).append("\r\n");
			}
		} else if (method == RtspRequest.UNKNOWN)
		{
			res.append("Public: ANNOUNCE, SETUP, RECORD, PAUSE, FLUSH, TEARDOWN, OPTIONS, GET_PARAMETER, SET_PARAMETER\r\n");
		}
		res.append("Server: AirTunes/101.28\r\n\r\n");
		return res.toString();
	}
}
