package util.net;

import android.util.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import app.Service.ComDef;

/**
 * Blocking-I/O TCP server on ComDef.airplayPort, the port _airplay._tcp is advertised on. start()
 * binds and accepts on its own thread; each connection runs the subclass's getBioTask on a thread
 * of its own. stop() closes the listening socket, which ends the accept thread.
 */
public abstract class BioServer
{
	private static final String TAG = "BioServer";
	private ServerSocket serverSocket;

	public abstract Runnable getBioTask(Socket socket);

	public void start() throws IOException
	{
		serverSocket = new ServerSocket(ComDef.airplayPort);
		new Thread(TAG)
		{
			public void run()
			{
				try
				{
					while (true)
					{
						new Thread(getBioTask(serverSocket.accept())).start();
					}
				} catch (IOException e)
				{
					Log.d(TAG, "accept ended: " + e);
				}
			}
		}.start();
	}

	public void stop()
	{
		try
		{
			serverSocket.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
