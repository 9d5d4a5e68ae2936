/*
 * Fetches one list of lookup records (provinces, cities, operators, set-top boxes, channels or
 * remote codes) from a bound user-info service on a background thread and hands it to a Handler.
 * The constructor binds the service. startPoster stores the request type, id and save flag and
 * starts the thread. run builds a query string, retries the service call, parses the returned XML
 * into Item objects and posts them. The service proxy arrives asynchronously through the
 * connection callback and is kept in a volatile field that the worker thread reads. Results go out
 * as message what 1, request errors as what 0, and server "no" replies or parse failures as what
 * 2; each carries the type in arg1 and the save flag in arg2.
 */
package com.selnolix.familycontrolcenterservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.selnolix.passport.service.UserInfo;
import com.selnolix.passport.service.xmlData;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Poster extends Thread
{
	private String TAG = "Poster";
	
	private final String XML_successful = "successful";
	
	private final String XML_provinceinfo = "provinceinfo";
	private final String XML_province = "province";
	private final String XML_cities = "cities";
	private final String XML_city = "city";
	
	private final String XML_operators = "operators";
	private final String XML_operator = "operator";
	
	private final String XML_boxes = "boxes";
	private final String XML_box = "box";
	
	private final String XML_remotes = "remotes";
	private final String XML_remote = "remote";
	private final String Remote_type_single = "0";
	private final String Remote_type_double = "1";
	private final String XML_remote_value_a = "value_a";
	private final String XML_remote_value_b = "value_b";

	
	private final String XML_channel = "channel";
	private final String XML_channelid = "channelid";
	private final String XML_channelname = "channelname";
	
	private Context mContext;
	private Handler mHandler;
	/**
	 * Selects both the query built in getResultList and the label used in error text; values 1 to
	 * 6 stand for province, city, operator, box, channel and remote queries.
	 */
	private int mResltType = 0;//返回值是那个列表内容
	/**
	 * Sent as the query parameter; type 4 with id -100 skips the request entirely and gives a null
	 * list.
	 */
	private int mResultId = -1;//根据哪个id去读内容
	private ArrayList<Item> mCurrentList = null;
	
	/**
	 * Attempts left for this instance's single run; each failed attempt decrements it.
	 */
	private int iTry = 3;
	/**
	 * Holds 1 or 0 from startPoster's flag and is echoed in arg2 of every message, so the receiver
	 * can tell whether the list should be stored.
	 */
	private int IsNeedSave = 0;
	/**
	 * Set when the request or the parse reports failure; run then skips the what-1 message because
	 * an error message has already gone out.
	 */
	private boolean mFailed = false;
	/**
	 * Delay in milliseconds after each failed attempt, so three failures sleep 1500 ms in total.
	 */
	private static final int TIMEOUT = 500;
	
	/**
	 * Binding completes asynchronously, so iPerson may still be null when run starts; the retry
	 * loop then uses up attempts without calling the service.
	 */
	public Poster(Context context, Handler handler)
	{
		mContext = context;
		mHandler = handler;
		
		Intent intent = new Intent();
		intent.setAction("com.selnolix.passport.service.USERINFO_SERVICE");
		intent.setPackage("com.selnolix.passport");
		mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void run()
	{
		// Unbinds on both paths; on success it posts what 1 with the list in obj, which is null
		// when the request was skipped or an exception was caught in getResultList.
		super.run();
		mCurrentList = getResultList(mResltType, mResultId);
		if (mFailed) {
			mContext.unbindService(conn);
			return;
		}
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = mResltType;
		msg.arg2 = IsNeedSave;
		msg.obj = mCurrentList;
		mHandler.sendMessage(msg);
		mContext.unbindService(conn);
	}
	
	/**
	 * Releases the binding made in the constructor; run also unbinds when it finishes.
	 */
	public void unbindservice()
    {
    	mContext.unbindService(conn);
    }
	
	/**
	 * Thread.start throws IllegalThreadStateException on a second call, so each instance serves
	 * one request; the fields set here are read by run on the new thread.
	 */
	public void startPoster(int type, int id, boolean ifsavetodb)
	{
		mResltType=type;
		mResultId=id;
		IsNeedSave = ifsavetodb?1:0;
		start();
	}
	
	/**
	 * Null until run has finished a fetch.
	 */
	public ArrayList<Item> getResultList()
	{
		return mCurrentList;
	}
	
	private ServiceConnection conn = new ServiceConnection() 
	{
		@Override
		public synchronized void onServiceConnected(ComponentName name, IBinder service)
		{
			// Runs on the main thread; the volatile field publishes the proxy to the worker
			// thread.
			iPerson = UserInfo.Stub.asInterface(service);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) 
		{
		}
	};
	
	private volatile UserInfo iPerson;
	
	/**
	 * Builds the request from type and id, e.g. type 3 with id 12 gives "getoperbycity?cityid=12".
	 * An unknown type leaves param empty, and that empty string is still sent.
	 */
	private ArrayList<Item> getResultList(int type, int id)
	{
		ArrayList<Item> list;
		list = null;
		if(type!=4 || id!=-100)
		{
			String param="";
			switch(type)
			{
				case 1: param = "getprovinceinfo"; break;
				case 2: param = "getcitybyprov?provinceid=" + String.valueOf(id); break;
				case 3: param = "getoperbycity?cityid=" + String.valueOf(id); break;
				case 4: param = "getboxbyoper?operatorid=" + String.valueOf(id); break;
				case 5: param = "getchannelbyoper?operatorid=" + String.valueOf(id); break;
				case 6: param = "getremotebybox?boxid=" + String.valueOf(id); break;
			}
			Log.d(TAG, "------------------------" + param + "-------------------------------");
			
			try
	        {
				xmlData stXmlData = new xmlData();
				int iRet=-1;
				// A pass calls the service only when it is bound; a RemoteException or a missing
				// proxy leaves iRet at its previous value, starting at -1, which counts as a
				// failed attempt.
				while(iTry>0)
				{
					if (iPerson != null)
					{
						try
						{
							iRet = iPerson.SendNetRequest(param, 1, 3900, stXmlData);
						}
						catch (RemoteException e)
						{
							e.printStackTrace();
						}
					}
					Log.d(TAG,"iRet = " + iRet);
					
					if(iRet==0) break;//success code is 0
					iTry--;
					sleep(TIMEOUT);
				}
				// After all attempts fail, posts what 0 with text built from the last return code
				// and returns null.
				if(iRet!=0)
				{
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = type;
					msg.arg2 = IsNeedSave;
					msg.obj = ShowErrorToast(iRet);
					mFailed = true;
					mHandler.sendMessage(msg);
					return null;
				}
				
				// The list is returned even when getXMLContent has flagged failure through
				// mFailed.
				list = getXMLContent(stXmlData.GetXmlData());
				Log.d(TAG, stXmlData.GetXmlData());
				
	        }
			catch(Exception e)
	        {
	        	e.printStackTrace();
	        }
		}
		
		return list;
	}
	
	/**
	 * Parses the reply into Items in document order. Whitespace between tags is stripped first so
	 * every child node is an Element, which the casts below rely on; a non-element child throws
	 * and ends parsing.
	 */
	private ArrayList<Item> getXMLContent(String xmldata)
	{
		ArrayList<Item> list = new ArrayList<Item>();
		try
		{
			DocumentBuilder dombuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			// The regex collapses whitespace between tags, e.g. "<a>\n  <b>" becomes "<a><b>".
			Document document = dombuilder.parse(new ByteArrayInputStream(xmldata.replaceAll(">\\s+<", "><").getBytes()));
			NodeList rootnodelist = document.getChildNodes();
			// The first child of the document is taken as the root; its children are the sections
			// matched below, compared case-insensitively.
			Node rootnode = rootnodelist.item(0);
			NodeList secondlist = rootnode.getChildNodes();//provinceinfo cities operators boxes remotes successful channel
			for(int i=0; i<secondlist.getLength(); i++)
			{
				Element secondnode = (Element)secondlist.item(i);
				if(secondnode.getNodeName().equalsIgnoreCase(XML_provinceinfo))//provinces
				{
					NodeList noderecord = secondnode.getChildNodes();
					for(int j=0; j<noderecord.getLength(); j++)
					{
						Element recordnode = (Element)noderecord.item(j);
						// Provinces whose text is "全国" are skipped. The name comes from the text
						// and the id from the id attribute; a missing or non-numeric id throws and
						// ends parsing.
						if(recordnode.getNodeName().equalsIgnoreCase(XML_province) && !"全国".equals(recordnode.getTextContent()))
						{
							Item item = new Item(recordnode.getTextContent(), Integer.valueOf(recordnode.getAttribute("id")), null, null);
							list.add(item);
						}
					}
				}
				else if(secondnode.getNodeName().equalsIgnoreCase(XML_cities))//cities
				{
					NodeList noderecord = secondnode.getChildNodes();
					for(int j=0; j<noderecord.getLength(); j++)
					{
						Element recordnode = (Element)noderecord.item(j);
						if(recordnode.getNodeName().equalsIgnoreCase(XML_city))
						{
							Item item = new Item(recordnode.getTextContent(), Integer.valueOf(recordnode.getAttribute("id")), null, null);
							list.add(item);
						}
					}
				}
				else if(secondnode.getNodeName().equalsIgnoreCase(XML_operators))//operators
				{
					NodeList noderecord = secondnode.getChildNodes();
					for(int j=0; j<noderecord.getLength(); j++)
					{
						Element recordnode = (Element)noderecord.item(j);
						if(recordnode.getNodeName().equalsIgnoreCase(XML_operator))
						{
							Item item = new Item(recordnode.getTextContent(), Integer.valueOf(recordnode.getAttribute("id")), null, null);
							list.add(item);
						}
					}
				}
				else if(secondnode.getNodeName().equalsIgnoreCase(XML_boxes))//boxes
				{
					NodeList noderecord = secondnode.getChildNodes();
					for(int j=0; j<noderecord.getLength(); j++)
					{
						Element recordnode = (Element)noderecord.item(j);
						if(recordnode.getNodeName().equalsIgnoreCase(XML_box))
						{
							Item item = new Item(recordnode.getTextContent(), Integer.valueOf(recordnode.getAttribute("id")), null, null);
							list.add(item);
						}
					}
				}
				else if(secondnode.getNodeName().equalsIgnoreCase(XML_remotes))//remotes
				{
					NodeList noderecord = secondnode.getChildNodes();
					for(int j=0; j<noderecord.getLength(); j++)
					{
						Element recordnode = (Element)noderecord.item(j);
						if(recordnode.getNodeName().equalsIgnoreCase(XML_remote))
						{
							String sRemoteType = recordnode.getAttribute("key");
							// Type "0" gives one Item per value_a with RayCodeType -1; type "1"
							// gives value_a items marked 1 and value_b items marked 2. Any other
							// type gives one Item with the whole element text and RayCodeType left
							// unset; the key becomes the name and the id is -1 in every case.
							String sType = recordnode.getAttribute("type");
							//if one ray code, only value_a, type -1
							if(Remote_type_single.equals(sType))
							{
								NodeList recordlist = recordnode.getChildNodes();
								for(int k=0; k<recordlist.getLength(); k++)
								{
									Element recordsnode = (Element)recordlist.item(k);
									if(recordsnode.getNodeName().equalsIgnoreCase(XML_remote_value_a))
									{
										Item item = new Item(sRemoteType, -1, null, recordsnode.getTextContent());
										item.RayCodeType = -1;
										list.add(item);
									}
								}
							}
							//if two ray code,stub a[1], b[2]
							else if(Remote_type_double.equals(sType))
							{
								NodeList recordlist = recordnode.getChildNodes();
								for(int k=0; k<recordlist.getLength(); k++)
								{
									Element recordsnode = (Element)recordlist.item(k);
									if(recordsnode.getNodeName().equalsIgnoreCase(XML_remote_value_a))
									{
										Item item = new Item(sRemoteType, -1, null, recordsnode.getTextContent());
										item.RayCodeType = 1;
										list.add(item);
									}
									else if(recordsnode.getNodeName().equalsIgnoreCase(XML_remote_value_b))
									{
										Item item = new Item(sRemoteType, -1, null, recordsnode.getTextContent());
										item.RayCodeType = 2;
										list.add(item);
									}
								}
							}
							else
							{
								Item item = new Item(recordnode.getAttribute("key"), -1, null, recordnode.getTextContent());
								list.add(item);
							}
						}
					}
				}
				else if(secondnode.getNodeName().equalsIgnoreCase(XML_channel))//channels
				{
					// Each channel element is one record: the number attribute plus channelid and
					// channelname children. A missing channelid leaves the id at -1, and a missing
					// name leaves it null.
					String sNumber=secondnode.getAttribute("number");
					String sChannelName=null;
					int iID=-1;
					NodeList noderecord = secondnode.getChildNodes();
					for(int j=0; j<noderecord.getLength(); j++)
					{
						Element recordnode = (Element)noderecord.item(j);
						if(recordnode.getNodeName().equalsIgnoreCase(XML_channelid))
						{
							iID = Integer.valueOf(recordnode.getTextContent());
						}
						else if(recordnode.getNodeName().equalsIgnoreCase(XML_channelname))
						{
							sChannelName = recordnode.getTextContent();
						}
					}
					Item item = new Item(sChannelName, iID, sNumber, null);
					list.add(item);
				}
				else if(secondnode.getNodeName().equalsIgnoreCase(XML_successful))//success info
				{
					// A successful element whose text is "no" marks failure and posts what 2; the
					// items collected so far are still returned.
					if("no".equals(secondnode.getTextContent())) { mFailed = true; mHandler.obtainMessage(2, mResltType, IsNeedSave).sendToTarget(); }
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// The mFailed check stops a second what-2 message when a "no" reply has already
			// produced one.
			if (!mFailed) { mFailed = true; mHandler.obtainMessage(2, mResltType, IsNeedSave).sendToTarget(); }
		}
		return list;
	}
	
	/**
	 * Builds the what-0 text. A known code adds its reason, while an unknown one, including -1
	 * from an unbound service, gives only the generic line; both start with the label for
	 * mResltType and end with the code.
	 */
	private String ShowErrorToast(int errorcode)
	{
		String sError="";
		switch(errorcode)
		{
			case 200: sError="非法指针"; break;
			case 210: sError="获取串号失败"; break;
			case 211: sError="打开配置文件失败"; break;
			case 240: sError="请求XML失败"; break;
			case 252: sError="数据库执行异常"; break;
			case 256: sError="非法用户"; break;
			case 257: sError="授权码不足"; break;
			case 259: sError="会话过期"; break;
			case 260: sError="重复登录"; break;
		}
		
		String sInfo="";
		switch(mResltType)
		{
			case 1: sInfo="获取省数据库"; break;
			case 2: sInfo="获取市数据库"; break;
			case 3: sInfo="获取运营商数据库"; break;
			case 4: sInfo="获取机顶盒数据库"; break;
			case 5: sInfo="获取频道信息数据库"; break;
			case 6: sInfo="获取红外码数据库"; break;
		}
		
		// Example: code 500 on type 2 matches no case, so the text is the city label, the
		// connection-failure phrase and "错误码 500".
		if("".equals(sError)) sError=sInfo+"无法连接到服务器，错误码 "+errorcode;
		else sError=sInfo+"无法连接到服务器，原因："+sError+"，错误码 "+errorcode;
		
		return sError;
	}
}
