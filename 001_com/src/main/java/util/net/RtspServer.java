/*
 * Answers AirPlay-style HTTP requests on sockets handed to getBioTask, one AirplayHttpRunnable per
 * connection, and shows each request URI as a toast. start launches run on its own thread, which
 * builds a Looper and the Handler that connection threads post messages to. Connection threads and
 * stop share the static mutex: idle connections poll on it, and stop notifies it to wake them.
 * stop waits until run has created mHandler before quitting that looper.
 */
package util.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;

public class RtspServer extends BioServer implements Runnable{
	private final static String TAG = "RtspServer";

	/**
	 * stopAirThreads calls stop on each entry and then empties the list.
	 */
	private ArrayList<RtspServer> airplays = new ArrayList();
	private Looper mLooper;
	private Handler mHandler;
	private Context context;
	public RtspServer(Context c) {
		context = c;
	}

	@Override
	public void start() throws IOException {
		super.start();
		new Thread(this).start();
	}
	public void stop() {
		super.stop();
		Log.d(TAG, "stop appletv");
		synchronized (mutex) {
			mutex.notifyAll();
		}
		stopAirThreads();
		// run assigns mLooper before mHandler, so once mHandler is non-null, mLooper is non-null.
		while (mHandler == null) {
			synchronized (mutex) {
				try {
					mutex.wait(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		mLooper.quit();
	}

	@Override
	public Runnable getBioTask(Socket socket) {
		AirplayHttpRunnable task = new AirplayHttpRunnable();
		task.socket = socket;
		return task;
	}
	/**
	 * Static, so every instance and every connection thread waits on and notifies the same lock.
	 */
	private static Object mutex = new Object();

	private class AirplayHttpRunnable implements Runnable{
		Socket socket;
		public void run() {
			InputStream ins = null;
			OutputStream out = null;
			try {
				ins = socket.getInputStream();
				out = socket.getOutputStream();
				String remoteip = socket.getInetAddress().getHostAddress();
				int tryTime = 0;
				while (true) {
					// A null result counts as a miss; after about 300 misses of up to 100 ms each,
					// roughly 30 seconds, the connection closes. The count is never reset by a
					// successful request, so it limits misses over the whole connection.
					HttpRequest req = HttpRequest.parse(ins, remoteip);
					if(req == null){
						tryTime++;
						if(tryTime>300){
							Log.d(TAG, "TryTime > 300,Break");
							break;
						}
						synchronized (mutex) {
							try {
								mutex.wait(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						continue;
					}
					String uri = req.uri;;
					Log.d(TAG, "uri="+uri);
					if(mHandler!=null){
						Message msg = mHandler.obtainMessage(0);
						msg.obj = uri;
						mHandler.sendMessage(msg);
					}
					String xsession = req.headers.get("X-Apple-Session-ID");
					// Branches are tested in order and match by prefix, so the first listed prefix
					// that starts the URI wins.
					if (uri.indexOf("/server-info") == 0) {
						StringBuffer res = new StringBuffer();
						res.append("HTTP/1.1 200 OK\r\n")
							.append("Server: AirPlayServer\r\n")
							.append("Date: "+new Date().toGMTString()+"\r\n")
							.append(xsession!=null?("X-Apple-Session-ID: "+xsession+"\r\n"):"")
							.append("Content-Type: text/x-apple-plist+xml\r\n")
							.append("Content-Length: 0\r\n\r\n");
						out.write(res.toString().getBytes());
						out.flush();
						// continue skips the generic 200 reply below, because this branch already
						// sent its own reply.
						continue;
					} else if (uri.indexOf("/reverse") == 0) {
						StringBuffer res = new StringBuffer();
						res.append("HTTP/1.1 101 Switching Protocols\r\n")
							.append("Server: AirPlayServer\r\n")
							.append("Date: "+new Date().toGMTString()+"\r\n")
							.append(xsession!=null?("X-Apple-Session-ID: "+xsession+"\r\n"):"")
							.append("Upgrade: PTTH/1.0\r\n")
							.append("Connection: Upgrade\r\n")
							.append("Content-Length: 0\r\n\r\n");
						out.write(res.toString().getBytes());
						out.flush();
						continue;
					}else if (uri.indexOf("/photo") == 0) {
						// the photo body is read and discarded
						byte[] content = req.getContent();
					} else if (uri.indexOf("/play") == 0) {
						byte[] content = req.getContent();
						if (content != null) {
							String localhtml = getContentLocation(content);
							Log.d(TAG, "location="+localhtml);
							if(mHandler!=null){
								Message msg = mHandler.obtainMessage(0);
								// The toast text is a fixed prefix followed by the parsed
								// location.
								msg.obj = "\u7459\u55db\ue576\u9366\u677f\u6f43:"+localhtml;
								mHandler.sendMessage(msg);
							}
							if(localhtml!= null)
							localhtml = localhtml.replace("http://127.0.0.1","http://"+req.remoteip);
						}
					} else if (uri.indexOf("/scrub") == 0) {
					} else if (uri.indexOf("/rate") == 0) {
					} else if (uri.indexOf("/stop") == 0) {
					} else if (uri.indexOf("/playback-info") == 0) {
						// no response is sent for playback-info
						int dulat = 0;
						continue;
					}
					// Generic empty 200 reply for every branch that falls through without its own
					// continue.
					out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
					out.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				if(ins != null){
					try {
						ins.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}
	private final String getContentLocation(byte[] content){

		String key = "Content-Location";
		String xml = new String(content);
		String[] lines = xml.split("\n");
		String location = null;
		for (int i=0;i<lines.length;i++) {
			String line = lines[i].replace("\r","");
			int angleStart = line.indexOf(":");
			if (angleStart != -1) {
				String key2 = line.substring(0, angleStart);
				String value = line.substring(angleStart+1);
				if(key2.equalsIgnoreCase(key)){
					location = value.trim();
					break;
				}
			}
		}
		if(location == null){
			Log.d(TAG, "not parse="+xml);
			// fallback for binary bodies: find the key bytes, then read a length byte
			// after the next 0x10 and take that many bytes as the location
			byte[] key_content = key.getBytes();
			boolean hit = false;
			int index = 0;
			// The bound keeps i+j inside the array; a body shorter than the key skips the loop,
			// leaving hit false.
			for (int i=0;i<=content.length-key_content.length;i++) {
				hit = true;
				index = i;
				for (int j=0;j<key_content.length;j++) {
					if(content[i+j]!=key_content[j]){
						hit =false;
						break;
					}
				}
				if (hit) break;
			}
			if (hit) {
				int i = index + key_content.length;
				int length = 0;
				for(;i<content.length;i++){
					if(content[i] == 0x10){
						if (i + 1 >= content.length) {
							break;
						}
						// The byte is signed, so lengths of 0x80 and above become negative and are
						// rejected by the check below.
						length = content[i+1];
						Log.d(TAG,"length="+Integer.toHexString(length));
						index = i+1;
						break;
					}
				}
				// Example: 0x10 at position p with 5 at p+1 copies bytes p+2 to p+6, and only when
				// those bytes exist.
				if (length > 0 && length <= content.length - (index + 1)) {
					byte[] temp = new byte[length];
					System.arraycopy(content, index+1, temp, 0, temp.length);
					location = new String(temp);

				}
			}
		}
		return location;
	}
	/**
	 * Lowers the thread's priority, then prepares a Looper so the Handler binds to this thread and
	 * its messages are handled here until stop quits the loop.
	 */
	public void run(){
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		Looper.prepare();
		mLooper = Looper.myLooper();
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				Toast.makeText(context, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		};
		Looper.loop(); 
	}
	private final void stopAirThreads(){
		Log.d(TAG, "stopAirThreads");  
		for (int i=0;i<airplays.size();i++) {
			airplays.get(i).stop();
		}
		airplays.clear();
	}
	/**
	 * Only stops the listed servers; this server keeps running.
	 */
	public void reStart(){
		Log.d(TAG,"ReStart AirPlay");
		stopAirThreads();
	}
}
