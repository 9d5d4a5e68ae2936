/*
 * Boots the TV side of the multi-screen service when the application constructs it. The
 * constructor records the bin directory, creates the UDP broadcaster and user group, and starts
 * four threads. One thread starts the application's services and receivers, then sets up devices.
 * Another waits for a network, launches the native tvliveserver binary, and runs a TCP server on
 * port 8001 that splits each received buffer into length-prefixed command packets and queues them
 * in the static pool for consumer threads. The last two poll once a minute and start companion
 * apps that are installed but not running, while connection events reach the user as text messages
 * posted to the application's handler.
 */
package com.selnolix.InitApp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.selnolix.IntelligentControl.ioop.comClass.Protocol;
import com.selnolix.IntelligentControl.ioop.fileOp.CFileOper;
import com.selnolix.IntelligentControl.ioop.specificOp.BestvOp;
import com.selnolix.kkmultiscreen.DataService;
import com.selnolix.kkmultiscreen.KKMutiScreenTvApp;
import com.selnolix.kkmultiscreen.R;
import com.selnolix.kkmultiscreen.platform.PlatformCheck;

import dataLayer.dataCenter.DevConcurrentLinkedQueuePool;
import dataLayer.dataCenter.userGroup;

import zentaRo.devI0.IDevDataOperate;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.Interface.ConnectionAcceptor;
import network.Interface.NIOSocket;
import network.Interface.ServerSocketObserverAdapter;
import network.Interface.SocketObserverAdapter;
import network.Interface.asyncServerSocket;
import network.NetCore.asyncService;
import network.NetIO.packetreader.FastUsePacketReader;
import network.udp.BroadThread;
import network.udp.UdpBroadcast;

import org.apache.http.conn.util.InetAddressUtils;

import util.comm.ToolClass;

//此类用于TV程序初始化动作处理.
public class CInitAppSys 
{	
	/**
	 * Port passed to openServerSocket in InitNetWork; every phone connection arrives here.
	 */
	public final int tcpPort = 8001;//TCP端口
	public final int udpPort = 10001;//UDP广播端口
	
	/**
	 * The select loop at the end of InitNetWork runs only while this is true; setting it to false
	 * lets networkTread leave that loop after its current one-millisecond select.
	 */
	public static boolean tcpSvrIsRun = true;
    /**
     * Stays null unless the platform name contains "6a80" and the sixth character of the business
     * platform info is "1"; it is then created on a separate thread started from InitDevInfo.
     */
    public static BestvOp best = null;
	/**
	 * @作用:生产者为各种Socket，消费者为各种线程
	 * @备注:按优先级分成不同若干队列
	 */
	public static DevConcurrentLinkedQueuePool devConcurrentLinkedQueuePool = new DevConcurrentLinkedQueuePool();
	/**
	 * Static so that the static execLibFile and execRun can build the tvliveserver path from it.
	 * It is set in the constructor before Init starts any thread, so it is filled by the time the
	 * network thread reads it.
	 */
	public static String binDirPath = null;
    
	/**
	 * Lazily filled cache of reflected methods keyed by method name, so getWifiApState looks up
	 * getWifiApState through reflection only once per process.
	 */
	private static final Map<String, Method> methodMap = new HashMap<String, Method>();
	
    private static final String METHOD_GET_WIFI_AP_STATE = "getWifiApState";
	/**
	 * Values compared against the integer returned by the reflected getWifiApState call;
	 * WIFI_AP_STATE_FAILED is also what getWifiApState returns when reflection or the call throws.
	 */
	public static final int WIFI_AP_STATE_DISABLING = 0;
    public static final int WIFI_AP_STATE_DISABLED = 1;		// 1
	public static final int WIFI_AP_STATE_ENABLING = 2;
	public static final int WIFI_AP_STATE_ENABLED = 3;		// 3
    public static final int WIFI_AP_STATE_FAILED = 4;		// 4

    public static int wifi_ap_state = -1;
    
	private Application action = null;
		
	//构造函数
	public CInitAppSys(Application context)
	{		
		// Kept as an Application and cast to KKMutiScreenTvApp wherever the handler, services or
		// receivers are needed, so the caller must pass that subclass.
		action = context;
		binDirPath = KKMutiScreenTvApp.mApp.binDir.getAbsolutePath();
		Log.i("lujing11----------", binDirPath);
		// Field initializers such as broadcast = null run before this constructor body, so these
		// assignments are not overwritten afterwards.
		broadcast = new UdpBroadcast();
		userCenter = new userGroup();
		
		// Called last because the threads it starts read action, binDirPath and userCenter, which
		// must already be set.
		Init();
	}

	//定义服务对象
	public asyncService service = null;
	//定义服务器端
	public asyncServerSocket svrSocket = null;
	//UDP广播Socket
	public UdpBroadcast broadcast = null;
	//用户管理中心，用于管理各个手机连接
	public userGroup userCenter = null;
	
	/**
	 * Returns the installed package's versionCode, or 0 when the package is not found. With 0,
	 * dlnaWatchTread's check against 31530 fails and no activity is started.
	 */
	public static int getVerCode(Context context, String packagename) {
	     int verCode = 0;
	     try {
	      verCode=context.getPackageManager().
	        getPackageInfo(packagename, 0).versionCode;
	     } catch (PackageManager.NameNotFoundException e) {
	      return verCode;
	     }
	     Log.d("superskyupgrade","vercode = "+verCode);
	     return verCode;
	}
	
	/**
	 * Starts all four worker threads at once and does not wait for them. A Thread can be started
	 * only once, so a second call on the same instance would throw IllegalThreadStateException.
	 */
	public int Init()
	{
		splashTread.start();
		networkTread.start();
		airPlayerWatchTread.start();
		dlnaWatchTread.start();
		
		return 0;

	}	
	/**
	 * Runs service start-up, receiver registration and then device set-up in that order, off the
	 * caller's thread; any exception is only printed.
	 */
	final Thread splashTread = new Thread()
	{
		@Override
		public void run()
		{
			try 
			{
				// The Process call comes after setPriority, so the background OS priority is the
				// one left in effect for this thread.
				setPriority(Thread.MAX_PRIORITY);
				Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_BACKGROUND);
				InitSysInfo();
				InitDevInfo();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally 
			{
			    interrupt();
			}
			
			
		};
	};
	/**
	 * Hosts InitNetWork, which blocks in its select loop for as long as tcpSvrIsRun stays true, so
	 * this thread normally never finishes.
	 */
	final Thread networkTread = new Thread()
	{
		@Override
		public void run()
		{
			try 
			{
				setPriority(Thread.MAX_PRIORITY);
				Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_BACKGROUND);
				InitNetWork();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally 
			{
			    interrupt();
			}
		};
	};
	public int InitSysInfo()
	{
		//开启服务
		((KKMutiScreenTvApp)action).ToStartSerives();
		//注册广播
		((KKMutiScreenTvApp)action).ToRegisterReceiver();
		return 0;
	}
	
	
	/**
	 * Sleeps three seconds, writes 999 through the IR interface, sleeps three more seconds, then
	 * configures the ACC devices, so it takes at least six seconds. Any exception is printed, and
	 * the method still returns 0.
	 */
	public int InitDevInfo()
	{
		try 
		{
			SystemClock.sleep(3000);
			
			IDevDataOperate.IR.wirteIRdata(999);
			SystemClock.sleep(3000);
			//配置   ACC 的外挂设备信息
			CFileOper.setUpAccDev();
	 		String strPlatformName = KKMutiScreenTvApp.getPlatformName();
	 		// Only platforms whose name contains "6a80" start the extra thread that may create the
	 		// BestvOp instance.
	 		if(strPlatformName.contains("6a80"))
			{
			  Thread fileThread = new Thread()
			  {
				@Override
				public void run()
				{
				  try 
				  {
				  	Log.i("bestvlala", "bestv----------1-----");					
					// substring(5,6) takes the sixth character; info shorter than six characters
					// throws StringIndexOutOfBoundsException, which the catch below prints,
					// leaving best null.
					if((KKMutiScreenTvApp.mApp.getBussinessPlatformInfo().substring(5,6)).equalsIgnoreCase("1"))
					{
						Log.i("bestvlala", "bestv----------2-----");
						best = new BestvOp(action.getBaseContext());
						Log.i("bestvlala", "bestv----------3-----");
					}
				  }
				  catch (Exception e) 
				  {
					e.printStackTrace();
				  }
				  finally 
				  {
				    interrupt();
				  }
				  
				};
			  };
			  fileThread.start();
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Returns -1 when isOpenNetwork gives up, after posting the NetOpenFail text to the
	 * application handler. Otherwise it launches tvliveserver on its own thread, opens the TCP
	 * server, posts a success text and blocks in the select loop. An IOException from opening the
	 * server is printed, and the method returns 0.
	 */
	public int InitNetWork()
	{		
		try 
		{
			// isOpenNetwork can block for a long time: it sleeps two or six seconds per try and
			// allows up to 300000 tries before giving up.
			if ( !isOpenNetwork() )
			{
				Message message = new Message();
				message.what = 10008;
				Bundle b = new Bundle();
				b.putString("MSGINFO:", action.getApplicationContext().getResources().getString(R.string.NetOpenFail));
				message.setData(b);
				((KKMutiScreenTvApp)action).mApplicationHandler.sendMessage(message);
				return -1;
			}
			
			// Runs on a separate thread so that copying and launching the native binary does not
			// delay opening the TCP server.
			new Thread() 
			{
				public void run()
				{	
					 try 
					 {
						execLibFile(action.getApplicationContext());
					 } catch (Exception e) 
					 {
						e.printStackTrace();
					 }
				};
			}.start();
			
			service = new asyncService ();
			svrSocket = service.openServerSocket ( tcpPort );
			// Each accepted socket gets its own packet reader and observer. The observer keeps its
			// own throughput counters, so those statistics are per connection.
			svrSocket.listen ( new ServerSocketObserverAdapter () 
			{
				@Override
				public void newConnection ( final NIOSocket nioSocket) 
				{	
					System.out.println ( "Client " + nioSocket.getIp() + " connected." );
					// FastUsePacketReader is constructed with the pool and this socket; what it
					// does with them is decided in that class.
					nioSocket.setPacketReader ( new FastUsePacketReader ( devConcurrentLinkedQueuePool, nioSocket ) );
					nioSocket.listen ( new SocketObserverAdapter () 
					{	
						long nowTime = -1;
						long lastTime = -1;
						int iCount = 0;
						long len = 0;
						@Override
						public void connectionOpened (  NIOSocket nioSocket ) 
						{	
							// Loopback connections are shown to the user but are not registered in
							// userCenter.
							if ( nioSocket.getIp().indexOf("127.0.0.1") < 0 )
							{
								userCenter.newConnection ( nioSocket );
							}
							
							Message message = new Message();
							message.what = 10008;
							Bundle b = new Bundle();
							
							// connMap maps the client IP, converted to a long, to a '&'-separated
							// key whose last segment is shown as the device name. For example, a
							// key of "a&b&Phone" shows "Phone". A last segment of one character or
							// less returns without posting any message. If connMap is null, the
							// message is still sent with an empty bundle.
							if (BroadThread.connMap != null)
							{
							    String strKey = BroadThread.connMap.get(ToolClass.getStringIpToLong(nioSocket.getIp()));
							    if(strKey != null)
							    {
							    	String []strTmp = strKey.split("&");
							    	if(strTmp.length <= 0 || strTmp[strTmp.length - 1] == null|| strTmp[strTmp.length - 1].length() <= 1)
							    		return;
							    	System.out.println ( "Client1111111111 " + nioSocket.getIp() + " connected. key : " + strKey + " | " + strTmp[strTmp.length - 1] );
							    
							    	b.putString("MSGINFO:", action.getResources().getText(R.string.multiScreen_Equipment) + strTmp[strTmp.length - 1] + " " + action.getApplicationContext().getResources().getText(R.string.connect_TV));	
							    	Log.d("superskyupgrade","if connect ok!");
							    }
							    else
							    {
							    	Log.d("superskyupgrade","else connect ok!");
								    b.putString("MSGINFO:", action.getApplicationContext().getResources().getString(R.string.multi_ClientIp) + nioSocket.getIp() + " " + action.getApplicationContext().getResources().getString(R.string.connect_TV));	
							    }
							}
							
							message.setData(b);
							((KKMutiScreenTvApp)action).showTag = true;
							((KKMutiScreenTvApp)action).mApplicationHandler.sendMessage(message);
						}	
						@Override
						public void packetReceived ( NIOSocket nioSocket , byte [] datas ) 
						{							
							// Counts packets and bytes and logs them once more than 1000 ms have
							// passed since the last log, then resets. The first call only records
							// the start time.
							iCount++;
							len+=datas.length;
							
							if (nowTime == -1) {
								nowTime = System.currentTimeMillis();
								lastTime = nowTime;
							}
							else
							{
								nowTime = System.currentTimeMillis();
								if ((nowTime - lastTime) > 1*1000) {
									Log.e("CInitAppSys", "(nowTime - lastTime) = " + (nowTime - lastTime) + ", recv packet: " + iCount + " recv data len: " + len);
									iCount = 0;
									len = 0;
									lastTime = nowTime;
								}
							}
							
							// Walks the buffer as a sequence of packets, each a 2-byte length, a
							// 2-byte command and then length bytes of data. Bytes left over at the
							// end, such as a header cut short, are not kept for a later call.
							startBuff = 0;
							recvDataLen = datas.length;
							// 每个包: 2字节长度 + 2字节命令 + 数据
							while(startBuff < recvDataLen)
							{
								// Fewer than 4 bytes left means no complete header, so parsing
								// stops.
								if (recvDataLen - startBuff < 4)
									break;
								headLen[0] = 0;
								headLen[1] = 0;
								System.arraycopy(datas, startBuff, headLen, 0, headLen.length);	
								packetLen = Protocol.byteToShort ( headLen, false );
								// A negative length or one above 32768 is treated as corrupt, and
								// parsing stops for the rest of this buffer.
								if (packetLen < 0 || packetLen > 1024*32)
									break;
								// Stops when the declared body is longer than what remains. For
								// example, with 9 bytes received and a first length of 2, one
								// 6-byte packet is queued, startBuff becomes 6, and the remaining
								// 3 bytes fail the 4-byte check above.
								if (packetLen > recvDataLen - startBuff - 4)
									break;
								
								headLen[0] = 0;
								headLen[1] = 0;
								System.arraycopy(datas, startBuff+2, headLen, 0, headLen.length);
								packetCmd = Protocol.byteToShort ( headLen, false );
								
								DevConcurrentLinkedQueuePool.CmdPacketWriter cmdPacket = new DevConcurrentLinkedQueuePool.CmdPacketWriter();
								// Each queued packet carries its own copy of the header plus body,
								// so later writes to datas do not change it.
								cmdPacket.mBuffer = new byte[packetLen+4];
								System.arraycopy(datas, startBuff, cmdPacket.mBuffer, 0, packetLen+4);
								// Commands 4107, 4100, 4101 and 4102 are stored with their command
								// code in queue 1 and no socket. All other packets go to queue 0
								// with the sending socket attached.
								if (packetCmd == 4107 || packetCmd == 4100
										|| packetCmd == 4101 || packetCmd == 4102
										)
								{								
									cmdPacket.cmd = packetCmd;
									devConcurrentLinkedQueuePool.inPoolQueue(1, cmdPacket);
								}
								else
								{
									cmdPacket.sock = nioSocket;
									devConcurrentLinkedQueuePool.inPoolQueue(0, cmdPacket);
								}
								
								// Advances past the body and the 4 header bytes to the start of
								// the next packet.
								startBuff+=packetLen;
								startBuff+=4;
							}

						}	
	
						@Override
						public void connectionBroken ( NIOSocket nioSocket , Exception exception ) 
						{	
							if ( nioSocket != null )
							{
								if (exception != null) 
								{	
									System.out.println ( "Client " + nioSocket.getIp() + " disconnected. "+exception.getMessage() );
								}
								//在此处将连接表连接数减一
								userCenter.closeConnection ( nioSocket );
								nioSocket.close();
								
								
								Message message = new Message();
								message.what = 10008;
								Bundle b = new Bundle();
								
								// Builds the same device-name or IP text as connectionOpened but
								// with the offTV string. The early return again means no message
								// is sent when the name segment is too short.
								if (BroadThread.connMap != null)
								{
								    String strKey = BroadThread.connMap.get(ToolClass.getStringIpToLong(nioSocket.getIp()));
								    if(strKey != null)
								    {
								    	String []strTmp = strKey.split("&");
								    	if(strTmp.length <= 0 || strTmp[strTmp.length - 1] == null|| strTmp[strTmp.length - 1].length() <= 1)
								    		return;
								    	System.out.println ( "Client1111111111 " + nioSocket.getIp() + " connected. key : " + strKey + " | " + strTmp[strTmp.length - 1] );
								    
								    	b.putString("MSGINFO:", action.getApplicationContext().getResources().getString(R.string.multiScreen_Equipment) + strTmp[strTmp.length - 1] + " " + action.getApplicationContext().getResources().getString(R.string.offTV));	
								    }
								    else
								    	b.putString("MSGINFO:", action.getApplicationContext().getResources().getString(R.string.multi_ClientIp) + nioSocket.getIp() + " " + action.getApplicationContext().getResources().getString(R.string.offTV));	
								}
								
								message.setData(b);
								((KKMutiScreenTvApp)action).mApplicationHandler.sendMessage(message);
							}
						}	
	
					});
				}
			});	
			
			// ALLOW is set after the listener is installed, so every incoming connection is
			// accepted and already has an observer.
			svrSocket.setConnectionAcceptor(ConnectionAcceptor.ALLOW);
			Message message = new Message();
			message.what = 10008;
			Bundle b = new Bundle();
			b.putString("MSGINFO:", action.getApplicationContext().getResources().getString(R.string.open_MultiScreen_Service_Success));
			
			message.setData(b);
			((KKMutiScreenTvApp)action).mApplicationHandler.sendMessage(message);
		    //开启循环检测
			while ( tcpSvrIsRun ) 
			{
				try 
				{
					// Blocks up to one millisecond per select, so the loop effectively polls
					// continuously while tcpSvrIsRun is true; a select exception is printed and
					// the loop continues.
					service.selectBlocking (1) ;
				} 
				catch (Exception e) 
				{
					e.printStackTrace() ;
				}
			}
			return 0;

		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * When DataService.isInstall reports the package as present, it calls installYidian with the
	 * reminder string. Otherwise it starts MyService in that package and broadcasts START_SERVER.
	 */
	public void startYidian()
	{
		Log.d("startYidian","martin intall or start yidian --------------begin");
		DataService dataservice = new DataService();
	 	if(dataservice.isInstall("com.galtator.android"))//如果安装，则安装提示
	 	{
	 		dataservice.installYidian(R.string.install_reminder);
	 	}
	 	else//如果没有安装，则直接启动服务，发送广播
	 	{
		 	Intent i = new Intent();
		 	i.setClassName("com.galtator.android", "com.galtator.android.MyService");
		 	KKMutiScreenTvApp.startService(((KKMutiScreenTvApp)action), i);
	 		KKMutiScreenTvApp.sendBroadcast(((KKMutiScreenTvApp)action),new Intent("com.galtator.android.START_SERVER"));	
	 	}
	 	Log.d("startYidian","martin intall or start yidian --------------end");
	}
	
	/**
	 * Parse state written and read by packetReceived. These fields belong to CInitAppSys rather
	 * than to the per-connection observer.
	 */
	private int startBuff = 0;
	private int recvDataLen = 0;
	private int packetLen = 0;
	private int packetCmd = 0;	
	private byte []headLen = new byte[2];
	
	public int InitIntelligentControl()
	{
		return 0;
	}
	
	public int InitBesTV()
	{
		return 0;
	}
	
	public int InitMediaShare()
	{
		return 0;
	}
	
	/**
	 * Picks the tvliveserver variant from the platform name, with the first match winning. For
	 * example, a name containing "6a90" selects tvliveserver_mst901, while one containing "rtd"
	 * selects tvliveserver_rtd. If nothing matches, an empty source name is passed on. The binary
	 * is copied only when the bin directory is missing or tvliveserver is absent or empty, and
	 * execRun is called in every case.
	 */
	public static void execLibFile(Context context)
	{
		String sourFileName = "";
		String targFileName = "tvliveserver";
		Log.d("superskytvliveserver","platform = "+KKMutiScreenTvApp.getPlatformName());
		if(KKMutiScreenTvApp.getPlatformName().contains("6a90"))
			sourFileName = "tvliveserver_mst901";
		else if("6a80".contains(KKMutiScreenTvApp.getPlatformName()) || KKMutiScreenTvApp.getPlatformName().contains("6a80"))
			sourFileName = "tvliveserver_mst80x";
		else if(KKMutiScreenTvApp.getPlatformName().contains("6a818"))
			sourFileName = "tvliveserver_mst818";
		else if(KKMutiScreenTvApp.getPlatformName().contains("6a918"))
			sourFileName = "tvliveserver_mst918";
		else if(KKMutiScreenTvApp.getPlatformName().contains("rtd"))
			sourFileName = "tvliveserver_rtd";
		else if(KKMutiScreenTvApp.getPlatformName().contains("hs_v600"))
			sourFileName = "tvliveserver_hisi";
		
		Log.i("Tvliverserver sourFileName=========", sourFileName);
		File fBin = new File(binDirPath);
		File fTvFile = new File(fBin, "tvliveserver");
		// A non-empty existing tvliveserver file is reused as is, so a binary for another platform
		// already in place is not replaced.
		if(fBin.exists() && fBin.isDirectory())//文件夹存在
		{
			//检测tvlivserver文件是否存在且有内容
			if(fTvFile.exists() && fTvFile.isFile() && fTvFile.length() != 0)  
				Log.i("exec run.sh---", "---run.sh");
			else //文件不存在
			{
				// Removes a zero-length or non-file entry before copying, so the copy starts from
				// no existing file.
				fTvFile.delete();
				CreatTvliverServer.copyTvliverserverToBin(KKMutiScreenTvApp.mApp.binDir,sourFileName,targFileName,context);
			}
		}
		else //文件夹不存在
		{
			Log.i("ErrorInfo", " execTvliveserver -----3------");
			CreatTvliverServer.creatTvliverServer(fBin ,"tvliveserver");
			CreatTvliverServer.copyTvliverserverToBin(KKMutiScreenTvApp.mApp.binDir,sourFileName,targFileName,context);
		}
		execRun();
		
	}
	/**
	 * chmod waits for completion before the launch, so the binary is executable when exec runs it.
	 */
	private static void execRun()
	{
		Log.i("exec tvliverserver---", "---run.sh");
		chmodPermissions("chmod 777 " + binDirPath+"/tvliveserver");
		execTvliveserver(binDirPath + "/tvliveserver");
	}
	
	/**
	 * Starts the binary and returns without waiting for it, so the logged time covers only process
	 * creation.
	 */
	private static void execTvliveserver(String strFile)
	{
		try 
		{	
			Log.i("UseTime----------------------", "start exec----------------s");
			long start = System.currentTimeMillis();
			Runtime.getRuntime().exec(strFile);
			long end = System.currentTimeMillis();
			Log.i("UseTime----------------------", ""+(end - start));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Executes the whole argument as a command line and waits for it to exit. Both checked
	 * exceptions are printed and swallowed, so callers cannot tell whether it worked.
	 */
	public static void chmodPermissions(String strFile)
	{
		try 
		{
			System.out.println("---------------------2--1----------");
			Runtime.getRuntime().exec(strFile).waitFor();
			System.out.println("---------------------3--1----------");
		}catch(IOException e)
		{
			e.printStackTrace();
		}catch (InterruptedException e)
		{
			e.printStackTrace();
			
		}
	}
	
	/*
	*@ServiceName : isOpenNetwork             
	*@Description : 判断网络是否开启
	*/
	private boolean isOpenNetwork()
	{
		// Retry budget. Each try sleeps two seconds, when a network exists but is unavailable, or
		// six seconds, when there is none, so false is returned only after 300000 tries.
		int i = 300000;
		while (true)
		{
			if (i <= 0)
			{
				return false;
			}
			ConnectivityManager connectivityManager = (ConnectivityManager)action.getSystemService(action.CONNECTIVITY_SERVICE);
			if (connectivityManager.getActiveNetworkInfo()!=null)
			{
				if (connectivityManager.getActiveNetworkInfo().isAvailable())
				{
					 return true;  
				}
				else
				{
					SystemClock.sleep(2000);
					Log.e("CInitAppSys", "isOpenNetwork() sleep(2000) ");
				}
			}
			else
			{					
				SystemClock.sleep(6000);
				Log.e("CInitAppSys", "isOpenNetwork() sleep(6000) ");
                // Without an active network the loop still accepts a connected Wi-Fi, a wlan
                // address such as a hotspot, or any IPv4 address (for example, wired Ethernet),
                // and then breaks out to return true.
                NetworkInfo mWifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWifiInfo != null && mWifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                    Log.e("CInitAppSys", "wifiNetworkInfo.getState() == State.CONNECTED");
                    break;
                }
                if (isApExist() || isIpAddressExist()) // wifi热点或有线ip
                    break;
			}
			--i;
		}
		return true;
	}
	
	/**
	 * Calls the WifiManager method getWifiApState through reflection, because it is looked up by
	 * name at runtime. Any failure, including the method not existing, yields
	 * WIFI_AP_STATE_FAILED, which is 4.
	 */
	public int getWifiApState() {
		int ret;
		try {
			Object wifiManager = action.getSystemService(action.getApplicationContext().WIFI_SERVICE);
			Method method = methodMap.get(METHOD_GET_WIFI_AP_STATE);
			if (method == null) {
				method = wifiManager.getClass().getMethod(METHOD_GET_WIFI_AP_STATE);
				methodMap.put(METHOD_GET_WIFI_AP_STATE, method);
			}
			ret = ((Integer) method.invoke(wifiManager)).intValue();
		} catch (Exception e) {
			Log.e("CInitAppSys", "Cannot get WiFi AP state " + e.getMessage());
			ret = WIFI_AP_STATE_FAILED;
		}
		return ret;
	}

	/*
	*判断wifi热点是否开启
	*/
	public boolean isApExist()
	{
		try
		{
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements())
			{
				NetworkInterface inter = en.nextElement();
				Enumeration<InetAddress> ipaddrs = inter.getInetAddresses();
				while (ipaddrs.hasMoreElements())
				{
					InetAddress ip = ipaddrs.nextElement();
					if (!ip.isLoopbackAddress() )
					{
						String ipaddress=ip.getHostAddress().toString();
						Log.e("getLocalIpAddress: ",ipaddress);
						String strTmpName = inter.getName();
						if(strTmpName.indexOf("wlan")>=0 && (ipaddress.indexOf(":") > 0 || ipaddress.indexOf(".") > 0))
						{
							return true;
						}
					}
				}
			}
			return false;
		}
		catch (SocketException ex)
		{
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return false;
	}
	
	public boolean isIpAddressExist()
	{
		// True on the first non-loopback IPv4 address of any interface; IPv6-only interfaces do
		// not count. A SocketException yields false.
		try
		{
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
			while (en.hasMoreElements())
			{
				NetworkInterface inter = en.nextElement();
				Enumeration<InetAddress> ipaddrs = inter.getInetAddresses();
				while (ipaddrs.hasMoreElements())
				{
					InetAddress ip = ipaddrs.nextElement();
					if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress()))
					{
						String ipaddress=ip.getHostAddress().toString();
						Log.e("isIpAddressExist: ",ipaddress);
						return true;
					}
				}
			}
			return false;
		}
		catch (SocketException ex)
		{
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return false;
	}
	
	
   final Thread airPlayerWatchTread = new Thread()
	{
		@Override
		public void run()
		{
			try 
			{
				// Remounts the root filesystem read-write, then creates /tmp/airplayer and opens
				// its permissions, waiting for each command in turn.
				Runtime.getRuntime().exec("busybox mount -o remount rw /").waitFor();
				Runtime.getRuntime().exec("mkdir /tmp/airplayer").waitFor();
				Runtime.getRuntime().exec("chmod 777 /tmp/airplayer").waitFor();
				
				String findApk = "com.selnolix.iosplayer";
				// Waits 30 seconds before the first check; the log text below mentions a different
				// duration than this sleep.
				Thread.sleep(60000/2);
				Log.w("airPlayerWatchTread1111111111111111", "Thread.sleep(60000*3)");
				
				// Each round ends in a 60-second sleep. The round skips the start when
				// com.selnolix.iosplayer is already running or port 8080 cannot be bound, and
				// otherwise starts iosPlayerService if the package is installed.
				while(true)
				{
					//遍历是否有指定apk
					boolean bStartApk = false;
					ActivityManager am = (ActivityManager)action.getSystemService(action.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();				
					for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses)
					{						
						if (!runningAppProcessInfo.processName.equals("system") && !runningAppProcessInfo.processName.equals("com.android.phone"))
						{
							 
							if (findApk.equals(runningAppProcessInfo.processName))
							{									
								bStartApk = true;
								break;
							}
						}
					}
					if (bStartApk) 
					{
						Thread.sleep(60000);
						continue;
					}

					// 检测本机8080端口是否可用
					boolean bFindKKSendTo = true;
					try 
					{
						String ip = PlatformCheck.getPlatform().getLocalIpAddress(action);
						String[] str = ip.split("\\.");
						byte[]  ipByte = new byte[str.length];
						
					    
					    for (int i = 0; i < str.length; i++) {
					        ipByte[i] = (byte)(Integer.parseInt(str[i]) & 0xFF);
					    }
					    
					    InetAddress lc = InetAddress.getByAddress(ipByte);
					    
	
						// Binding port 8080 on the local address with a backlog of 5 and closing
						// it at once tests only that the port is free; a bind failure means
						// another process holds it.
						ServerSocket kkSendToScoket = new ServerSocket(8080, 5, lc);	
						kkSendToScoket.close();
						bFindKKSendTo = false;
						Log.w("airPlayerWatchTread1111111111111111", "8080 port can open");
					} 
					catch (Exception e)
					{
						bFindKKSendTo = true;
						Log.w("airPlayerWatchTread1111111111111111", e.toString());
					}
					if (bFindKKSendTo)
					{
						Thread.sleep(60000);
						continue;
					}

					try
					{
						PackageManager packageManager = action.getPackageManager();
						List<PackageInfo> packages = packageManager.getInstalledPackages(0);
						for (int i = 0; i < packages.size(); i++) 
						{
							PackageInfo packageInfo = packages.get(i);
							if (packageInfo.packageName.equals("com.selnolix.iosplayer"))
							{
							
								Intent i2 = new Intent();
								i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								i2.setComponent(new ComponentName(findApk, "com.selnolix.iosplayer.iosPlayerService"));
								KKMutiScreenTvApp.startService(action, i2);														
								Log.e("airPlayerWatchTread1111111111111111", "--startService--com.selnolix.iosplayer.iosPlayerService");
								break;
							}
						}
					}
					catch (Exception e)
					{
						// 忽略，下一轮再试
					}
					Thread.sleep(60000);
				}				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally 
			{
			    interrupt();
			}
		};
	};
	
	/**
	 * Every 60 seconds it checks whether com.selnolix.mediarenderer and com.selnolix.tvbutlerfortv
	 * are running. It starts StartupActivity for a missing mediarenderer that is installed, and
	 * MainActivity for a missing tvbutlerfortv that is installed.
	 */
	final Thread dlnaWatchTread = new Thread()
	{
		@Override
		public void run()
		{
			try 
			{
				String findApk = "com.selnolix.mediarenderer";
                String findApk_2 = "com.selnolix.tvbutlerfortv";
				while(true)
				{
					Log.d("superskywatch","in media renderer!");
					boolean bKKMediaRender = false;
					boolean bTvButlerFort = false;
                    int vativeCode = 0;
					//遍历是否有指定apk
					ActivityManager am = (ActivityManager)action.getSystemService(action.ACTIVITY_SERVICE);
					List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();				
					// Both flags are set in a single pass with no early break, since each process
					// name may match either package.
					for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses)
					{						
						if (!runningAppProcessInfo.processName.equals("system") && !runningAppProcessInfo.processName.equals("com.android.phone"))
						{
							if (findApk.equals(runningAppProcessInfo.processName))
							{									
								bKKMediaRender = true;
							}
						     if (findApk_2.equals(runningAppProcessInfo.processName))
						     {									
							     bTvButlerFort = true;
						     }
						}
					}
					Log.d("superskywatch","media renderer tag = "+bKKMediaRender);

					try
					{
						if(!bKKMediaRender)
						{
							PackageManager packageManager = action.getPackageManager();							
							List<PackageInfo> packages = packageManager.getInstalledPackages(0);
							for (int i = 0; i < packages.size(); i++) 
							{
								PackageInfo packageInfo = packages.get(i);
								if (packageInfo.packageName.equals("com.selnolix.mediarenderer"))
								{
								
									Intent i2 = new Intent();
									i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									i2.setComponent(new ComponentName(findApk, "com.selnolix.mediarenderer.activity.StartupActivity"));
									KKMutiScreenTvApp.startActivity(action, i2);														
									Log.e("superskywatch","--startActivity--com.selnolix.mediarenderer.activity.StartupActivity");
									break;
								}
							}
						}
						if(!bTvButlerFort)
						{
							PackageManager packageManager = action.getPackageManager();							
							List<PackageInfo> packages = packageManager.getInstalledPackages(0);
							for (int i = 0; i < packages.size(); i++) 
							{
								PackageInfo packageInfo = packages.get(i);
								if (packageInfo.packageName.equals("com.selnolix.tvbutlerfortv"))
								{
									vativeCode = getVerCode(KKMutiScreenTvApp.mApp, "com.selnolix.tvbutlerfortv");
									// Only a versionCode above 31530 is started. Older versions,
									// or a failed lookup that returns 0, are found in the list but
									// left alone.
									if(vativeCode > 31530)
									{
    									Intent i3 = new Intent();
    									i3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    									i3.setComponent(new ComponentName(findApk_2, "com.selnolix.tvbutlerfortv.MainActivity"));
    									KKMutiScreenTvApp.startActivity(action, i3);														
    									Log.e("superskywatch","--startActivity--com.selnolix.tvbutlerfortv.MainActivity");
									}
									break;
								}
							}
						}
					}
					catch (Exception e)
					{
						// 忽略，下一轮再试
					}
					
					// An exception in either start attempt is swallowed inside the round, so only
					// an interrupt during this sleep or an error outside that inner try ends the
					// loop.
					Thread.sleep(60000);
				}				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			finally 
			{
			    interrupt();
			}
		};
	};
	
}
