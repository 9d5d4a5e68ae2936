/*
 * Builds a request object from an HTTP request read off an input stream. parse reads bytes until
 * the blank line that ends the header, then splits the header into the request line and "Name:
 * value" headers, and takes query parameters from the URI. It then reads the body as
 * Content-Length bytes. Headers, method, uri and remoteip are public fields, while parameters and
 * content are read through getParamter and getContent. clear resets every field so an instance can
 * be reused.
 */
package util.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 
 * 请求对象
 * 
 */
public class HttpRequest
{
	//日志标签
	private static final String TAG = "HttpServer";
	//请求头
	public HashMap<String, String> headers = new HashMap<String, String>();
	//参数
	private HashMap<String, String> parameters = new HashMap<String, String>();
	//内容
	private byte[] content;
	//HTTP 请求方法
	public String method;
	//请求URI
	public String uri;
	//远程ip
	public String remoteip;
	
	//获取body的内容
	public byte[] getContent()
	{
		return content;
	}
	
	
	//获取参数
	public String getParamter(String name)
	{
		return parameters.get(name);
	}
	/**
	 * 对socket的读取行数，进行分析
	 * 得出构造成request对象
	 * @param ins InputStream
	 * @param remoteip 远程ip
	 * @return HttpRequest
	 */
	public static final HttpRequest parse(InputStream ins,String remoteip)throws IOException
	{
		byte[] data = null;
		byte[] buf = new byte[256];
		int len = 0, offset = 0, last = 0;
		while((len=ins.read(buf))!=-1)
		{
			if(data==null)
			{
				data = new byte[len];
				System.arraycopy(buf, 0, data, 0, len);
			}
			else
			{
				byte[] arr = new byte[data.length+len];
				System.arraycopy(data, 0, arr, 0, data.length);
				System.arraycopy(buf, 0, arr, data.length, len);
				data = arr;
			}
			// Looks for CR LF CR LF. offset stays 0 until the marker is found, and then the read
			// loop stops, so body bytes that arrived in the same read stay in data.
			for(int i=last; i<data.length-3; i++)
			{
				if(data[i]=='\r'&&data[i+1]=='\n'&&data[i+2]=='\r'&&data[i+3]=='\n')
				{ 
					offset = i;
					break;
				}
			}
			if(offset>0)
				break;
			//下次从末尾附近继续查找头部结束标记
			last = Math.max(0, data.length-4);
		}
		if(data==null)
			return null;
		String str;
		if(offset>0)
			str = new String(data, 0, offset, "UTF-8");
		else
			str = new String(data, "UTF-8");
		String[] rows = str.split("\r\n");
		if(rows.length==0)
			return null;
		int index;
		HttpRequest httpReq = new HttpRequest();
		httpReq.remoteip = remoteip;
		if(!"127.0.0.1".equals(remoteip)&&!"localhost".equals(remoteip))
		Log.d(TAG, "========="+Thread.currentThread().getName()+" =====");
		for(int i=0; i<rows.length; i++)
		{
			String row = rows[i];
			if(!"127.0.0.1".equals(remoteip)&&!"localhost".equals(remoteip))
			Log.d(TAG, row);
			if(i==0)
			{
				// Example: "GET /a?b=1 HTTP/1.1" gives uri "/a?b=1 HTTP/1.1". Its last '/' is at
				// 11, and cutting at 11-5 drops " HTTP/1.1", leaving "/a?b=1".
				index = row.indexOf('/'); 
				String uri = row.substring(index);
				index = uri.lastIndexOf('/');
				if(index>5)
					uri = uri.substring(0, index-5);
				httpReq.method = new StringTokenizer(row).nextElement().toString();
				index = uri.indexOf("?");
				if(index!=-1)
				{
					String param = uri.substring(index+1);
					uri = uri.substring(0, index);
					String[] ps = param.split("&");
					for(int j=0; j<ps.length; j++)
					{
						String p = ps[j];
						
						// A parameter without '=' is stored with a null value. A value that fails
						// URL decoding is kept raw. A repeated key keeps its last value.
						String[] arr = p.split("=", 2);
						String key = arr[0];
						String value = null;
						if(arr.length>1)
						{
							value = arr[1];
							try
							{
								value = URLDecoder.decode(value, "UTF-8");
							}
							catch (Exception e)
							{
								
							}
						}
						httpReq.parameters.put(key, value);
					}
				}
				httpReq.uri = uri;
			}
			else
			{
				// Header lines without ": " are dropped, and a repeated header name keeps its last
				// value.
				index = row.indexOf(": ");
				if(index!=-1)
				{
					String key = row.substring(0, index);
					String value = row.substring(index+2);
					httpReq.headers.put(key, value);
				}
			}
		}
		String contentLength = getHeaderIgnoreCase(httpReq.headers, "Content-Length");
		if(contentLength!=null)
		{
			int len2;
			try
			{
				len2 = Integer.parseInt(contentLength);
			}
			catch (NumberFormatException e)
			{
				throw new IOException("bad Content-Length: " + contentLength);
			}
			if(len2>0)
			{
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try
				{
					// Bytes already read past the header count toward Content-Length. For example,
					// Content-Length 100 with 30 such bytes leaves 70 to read, in reads of at most
					// 1514 bytes sized to what remains, so nothing beyond the body is consumed. If
					// the stream ends first, content is shorter than Content-Length.
					len = data.length - (offset+4);
					if(offset>0&&len>0)
						bos.write(data, offset+4, len);
					len2 = len2 - len;
					if(len2>0)
					{
						buf = new byte[Math.min(1514, len2)];
						while ((len=ins.read(buf))!=-1)
						{
							bos.write(buf, 0, len);
							len2 = len2 - len;
							if(len2==0)
								break;
							buf = new byte[Math.min(1514, len2)];
						}
					}
					httpReq.content = bos.toByteArray();
				}
				finally
				{
					if(bos!=null)
						bos.close();
				}
			}
		}
		return httpReq;
	}





	private static String getHeaderIgnoreCase(HashMap<String, String> map, String name)
	{
		for(Map.Entry<String, String> e : map.entrySet())
		{
			if(e.getKey().equalsIgnoreCase(name))
				return e.getValue();
		}
		return null;
	}

	public void clear()
	{
		content = null;
		parameters.clear();
		uri = null;
		headers.clear();
		method = null;
		remoteip = null;
	}
	
}
