/*
 * Converts media URLs to and from their percent-encoded form with UTF-8: decodeUrl decodes a whole
 * URL, while encodeURL re-encodes only the last path segment, and only for URLs that contain
 * ":8085/". It does this through the private token-by-token encoder.
 */
package com.selnolix.mediaSharePlayer.common;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class DecodeEncodeURL {

	/**
	 * If UTF-8 were reported as unsupported, the stack trace is printed and the input comes back
	 * unchanged.
	 */
	public static String decodeUrl(String url)
	{
		String newUri = url;
		try
		{
			newUri = URLDecoder.decode(url, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return newUri;
	}
	
	public static String encodeURL(String url){
		String newURL = url;
		String avName = "";
		avName = url.substring(url.lastIndexOf("/") + 1, url.length());
		if (url.contains(":8085/"))
		{
			String httpstr = url.substring(0, url.lastIndexOf("/") + 1);
			newURL = httpstr + encodeUrl(avName);
		}
		return newURL;
	}
	
	private static String encodeUrl(String url)
	{
		String newUri = "";
		// Spaces are split off as their own tokens and written as %20, because URLEncoder would
		// turn them into "+"; the remaining text between delimiters goes through URLEncoder.
		StringTokenizer st = new StringTokenizer(url, "/ ", true);
		while (st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if (tok.equals("/"))
				newUri += "/";
			else if (tok.equals(" "))
				newUri += "%20";
			else if (tok.equals("!"))
				newUri += "%21";
			else if (tok.equals("#"))
				newUri += "%23";
			else if (tok.equals("$"))
				newUri += "%24";
			else if (tok.equals("%"))
				newUri += "%25";
			else if (tok.equals("&"))
				newUri += "%26";
			else if (tok.equals("("))
				newUri += "%28";
			else if (tok.equals(")"))
				newUri += "%29";
			else if (tok.equals("*"))
				newUri += "%2A";
			else if (tok.equals("+"))
				newUri += "%2B";
			else if (tok.equals("="))
				newUri += "%3D";
			else if (tok.equals("?"))
				newUri += "%3F";
			else
				try
				{
					newUri += URLEncoder.encode(tok, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
		}
		return newUri;
	}
}
