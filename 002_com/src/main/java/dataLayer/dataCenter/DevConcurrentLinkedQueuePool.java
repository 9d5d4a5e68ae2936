/*
 * Runs two background worker threads, each draining its own queue of command packets. Producers
 * call inPoolQueue with a pool index, and the static queuePool and lockObj arrays are shared with
 * the workers. A worker polls its queue every 10 ms while the queue is empty. Worker 0 passes each
 * packet's socket and buffer to packetHandle; worker 1 passes the buffer and command code to
 * IfastHandle. The constructor builds the queues before starting the threads, because each worker
 * reads its queue as it begins.
 */
package dataLayer.dataCenter;

import android.os.SystemClock;

import com.selnolix.IntelligentControl.jniInterface.IfastHandle;
import com.selnolix.IntelligentControl.jniInterface.IfileOper;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;

import network.Interface.NIOSocket;

import valnoVio.analysis.packetHandle;

public class DevConcurrentLinkedQueuePool {
	private static final int DEF_POOL_SIZE = 2;
	/**
	 * Static, with one queue per worker index; each construction replaces the array.
	 */
	public static ConcurrentLinkedQueue<CmdPacketWriter>[] queuePool = null;
	public static Object[] lockObj = new Object[DEF_POOL_SIZE];
	private int threadNum = DEF_POOL_SIZE;
	public CmdPacketWriter CmdAlive = null;
	
	public DevConcurrentLinkedQueuePool() {
		queuePool = new ConcurrentLinkedQueue[DEF_POOL_SIZE];
		for (int i = 0; i < DEF_POOL_SIZE; i++) {
			queuePool[i] = new ConcurrentLinkedQueue<CmdPacketWriter>();
			lockObj[i] = new Object();
		}
		try {
			mainRun("start  thread pool");
		} catch (InterruptedException e) {
			System.err.println("mainRun " + e.getMessage());
		}
	}

	/**
	 * poolIndex must be 0 or 1; any other value throws inside the try, the error is printed and
	 * the packet is dropped.
	 */
	public void inPoolQueue(int poolIndex, CmdPacketWriter packet) {
		try {
			synchronized (lockObj[poolIndex]) {
				queuePool[poolIndex].offer(packet);
			}
		} catch (NoSuchElementException e) {
			System.err.println("NoSuchElementException " + e.getMessage());
		} catch (Exception e) {
			System.err.println("Exception " + e.getMessage());
		}
	}

	/**
	 * The outer thread only launches the workers and then interrupts itself; the workers keep
	 * running after it ends.
	 */
	private void mainRun(String args) throws InterruptedException {
		// 在线程里面做耗时操作。

		Thread splashTread = new Thread() {
			@Override
			public void run() {
				int i = 0;
				try {
					for (i = 0; i < DEF_POOL_SIZE; i++) {
						Worker thread = new Worker(i); // new the thread
						new Thread(thread).start();
					}
				} catch (Exception e) {
					System.err.println("Exception " + e.getMessage());
				} finally {

					interrupt();
				}
			}
		};
		splashTread.start();
	}

	public static class CmdPacketWriter {
		public NIOSocket sock;
		public int cmd;
		public byte[] mBuffer;

	}

	public static class Worker implements Runnable {
		private int poolIndex = 0;
		public boolean runTag = true;
		private IfileOper fos = new IfileOper();
		private IfastHandle fah = new IfastHandle();
		private packetHandle mHandle = new packetHandle();

		/**
		 * Both scratch buffers are sized by touchEventPacket.SizeOf, which is 18 bytes for every
		 * constructor.
		 */
		private byte[] buffer1 = new byte[(new touchEventPacket((short) 1,
				(short) 1, (short) 1, (short) 1)).SizeOf()];
		private byte[] buffer2 = new byte[(new touchEventPacket((short) 1,
				(short) 0, (short) 0)).SizeOf()];

		public Worker(int workId) {
			poolIndex = workId;
		}

		@Override
		public void run() {
			ConcurrentLinkedQueue<CmdPacketWriter> que = queuePool[poolIndex];
			System.out.println("Worker start id:" + poolIndex);
			// Loops until runTag is cleared; an exception from a handler is printed and followed
			// by a 100 ms pause, so one bad packet does not stop the worker.
			while (runTag) {
				try {
					if (!que.isEmpty()) {
						// 取出一个数据包，然后处理。线程获取数据的时候要加锁。
						CmdPacketWriter packet = null;
						// Polling under the same lock inPoolQueue uses keeps an offer and a poll
						// on this queue from overlapping.
						synchronized (lockObj[poolIndex]) {
							packet = queuePool[poolIndex].poll();
						}

						if (poolIndex == 1) {
							fah.IfastHandler(packet.mBuffer, packet.cmd);
						} else if (poolIndex == 0) {
							mHandle.multiScreenPacketHandle(packet.sock,
									packet.mBuffer);
						}

					} else {
						// Sleeps 10 ms when idle instead of blocking on the queue.
						Thread.sleep(10);
					}
				} catch (InterruptedException e) {
					System.err.println("InterruptedException "
							+ e.getMessage());
					SystemClock.sleep(100);
				} catch (NoSuchElementException e) {
					System.err.println("NoSuchElementException "
							+ e.getMessage());
					SystemClock.sleep(100);
				} catch (Exception e) {
					System.err.println("Exception " + e.getMessage());
					SystemClock.sleep(100);
				}
			}
		}

	}

}
