/*
 * Drives one static BroadThread: IpThreadStart builds a GetServerPacket broadcast payload for a
 * service type from the device name and restarts the thread with it, stopping any previous thread
 * first. Get swaps in a new payload through reSetPacket when the requested type differs, then
 * reads the shared BroadThread.connMap and renders it as a "|"-separated list. Changes reach the
 * running thread only through its volatile fields, so several methods sleep to give its 500 ms
 * loop time to act. The thread is static, so all instances drive the same one.
 */
package network.udp;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import valnoVio.analysis.packetHandle;
import valnoVio.protocol.GetServerPacket;

public class UdpBroadcast {
	private static final String TAG = "UdpBroadcast";
	/**
	 * Clear and closeScan dereference it without a null check, so a thread must have been started
	 * first.
	 */
	private static BroadThread sendThread = null; /* UDP线程 */
	private String ipList = "";   /* IP列表 */
	private String localIp = null;
	public static String devName = null;
	public static int devNameType = -1;
	private int mSerivceType = 0;
	private byte[] s_buffer = null; //广播包缓冲区

	private GetServerPacket s_broadpacket = null; //广播包
	
	/*
	 * constructor
	 */
	public UdpBroadcast() {
		IpThreadStart(0);
	}

	/**    
	 * @Method:IpThreadStart(int type)
	 * @Return: void
	 *  启动广播线程
	 */
	private void IpThreadStart(int SerivceType) {
		Log.i(TAG, "IpThreadStart,SerivceType: " + SerivceType);
		mSerivceType = SerivceType;

		/* 发送的内容 */      
		packetHandle p = new packetHandle();
		byte[] s = p.setDeviceNamePacket();
		devName = new String(s);
		// Order matters: "6a800" is a prefix of both longer markers, so they are tested first; a
		// name with none of the three leaves devNameType at its previous value (-1 initially).
		if(devName.indexOf("6a8001") >= 0) {
			devNameType = 1;
		}else if(devName.indexOf("6a800C") >= 0) {
			devNameType = 3;
		}else if(devName.indexOf("6a800") >= 0) {
			devNameType = 2;
		}
		s_broadpacket = new GetServerPacket(SerivceType, devName.getBytes(Charset.forName("UTF-8")).length);	
		s_broadpacket.SetDeviceInfo((short) 6, (short) 0x02FF, devName);
		s_buffer = new byte[s_broadpacket.sizeOf()];
		s_broadpacket.format(s_buffer);
		Log.e(TAG, "s_broadpacket: " + s_broadpacket.printf(s_buffer));

		try {
			// The old thread is stopped and joined before the new one is created, so its socket on
			// port 8000 is closed and the port can be bound again.
			if (sendThread != null) {
				sendThread.run_flag = false;
				sendThread.join();
			}
			sendThread = new BroadThread(s_buffer);
			sendThread.start();
			Log.i(TAG, "ip search Thread Start! ");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**    
	 * @Method:closeScan()
	 * @Return: void
	 *  关闭广播 
	 */
	private void closeScan() {
		Log.d(TAG, "closeScan");
		try {        
			sendThread.run_flag = false;//结束广播线程   
			// 1.5 s covers at least one 500 ms loop iteration, after which run() closes the
			// socket; nothing joins the thread here.
			Thread.sleep(1500); //线程销毁   
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
	}	

	/**    
	 * @Method:getNetIpAddrList()
	 * @Return: String
	 */
	private String getNetIpAddrList() {
		Log.d(TAG, "getNetIpAddrList !");
		Map<Long, String> connMap = BroadThread.connMap;

		if (!connMap.isEmpty()) {
			this.ipList = "|"; 
			for (long key : connMap.keySet()) {
				Log.d(TAG, "IP: " + connMap.get(key)); 

				this.ipList += connMap.get(key);

			    this.ipList += "|";
			}
			Log.d(TAG, "getNetIpAddrList: " + ipList);
		} else {//如果没有有效的设备列表，则返回默认字符串    
			Log.d(TAG, "connMap.isEmpty()");
			this.ipList = "|<R>\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd|<Q>\ufffd\u02f3\ufffd\ufffd\ufffd\ufffd\ufffd|";				
		}
		return ipList;		
	}

	/**    
	 * @Method:Open(int SerivceType)
	 * @Param:业务接口
	 * @Param:SerivceType
	 * @Return: void
	 * 启动线程
	 */
	private void Open(int SerivceType) {
		Log.i(TAG, "Open interface: " + SerivceType);
		IpThreadStart(SerivceType);
	}

	/** 
	 * @Method:Open()
	 * @Return: void
	 */
	public void Open() {
		this.Open(0);
	}

	/** 
	 *  @Method:Clear()
	 * @Return: void
	 * 清空设备列表
	 */
	public void Clear() {
		try {
			sendThread.ClearDataSet();
			// The wait lets run() see clear_flag and empty the map before the caller reads the
			// list.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public void reSetPacket(int Type) {
		Log.i(TAG, "mSerivceType!=Typeold " + mSerivceType + "new " + Type);
		/* 释放原有对象资源 */
		s_broadpacket = null;
		s_buffer = null;

		packetHandle p = new packetHandle();
		byte[] s = p.setDeviceNamePacket();
		// This local devName shadows the static field, so UdpBroadcast.devName and devNameType
		// keep the values set in IpThreadStart.
		String devName = new String(s);

		s_broadpacket = new GetServerPacket(Type, devName.getBytes(Charset.forName("UTF-8")).length);
		s_broadpacket.SetDeviceInfo((short) 6, (short) 0x02FF, devName);
		s_buffer = new byte[s_broadpacket.sizeOf()];
		s_broadpacket.format(s_buffer);      

		if(sendThread == null) {
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}else {
			// Handing the packet over through the volatile g_buffer lets run() rebuild its
			// broadcast packet on its next iteration; with no thread, the packet is only stored
			// here.
			sendThread.g_buffer = s_buffer;
		}
		
		mSerivceType = Type;
	}
	/** 
	 * @Method:Get(int Type)
	 * @Param:Type
	 * @Return: String
	 * 获取信息
	 */
	public String Get(int Type) {
		// The 2 s sleep after reSetPacket gives run() time to swap in the new packet before the
		// list is read; when the type matches, the list is returned at once.
		if(mSerivceType!=Type) {
			Log.i(TAG, "to call get ,mSerivceType!=Type");
			try {
				reSetPacket(Type);
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		return getNetIpAddrList();
	}

	/**
	 * @Method:Close()
	 * @Return: boolean
	 * 关闭广播
	 */
	public boolean Close() {
		Log.d(TAG, "Close");
		// closeScan only signals the thread and waits, so Close reports true regardless of whether
		// the thread has finished.
		closeScan();
		
		return true;
	}

}
