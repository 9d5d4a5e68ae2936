package com.selnolix.kkmultiscreen;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

public class encodeUrl {
	/**
	 * This function cleans-up and encodes the path part of the uri components (e.g. the actual filename). This consists of identifying the various parts
	 * of the path and encoding each component using the java's URLEncoder function. This is then reassembled into a path string.
	 */
	public static String encodeUrl(String  uri) {
		String newUri = "";
		StringTokenizer st = new StringTokenizer ( uri , "/ " , true );
		while ( st.hasMoreTokens()) {
			String tok = st.nextToken();
			if ( tok.equals( "/" ))
				newUri += "/";
			else if ( tok.equals( " " ))
				newUri += "%20";
			else if ( tok.equals( "!" ))
				newUri += "%21";
			else if ( tok.equals( "#" ))
				newUri += "%23";
			else if ( tok.equals( "$" ))
				newUri += "%24";
			else if ( tok.equals( "%" ))
				newUri += "%25";
			else if ( tok.equals( "&" ))
				newUri += "%26";
			else if ( tok.equals( "(" ))
				newUri += "%28";
			else if ( tok.equals( ")" ))
				newUri += "%29";
			else if ( tok.equals( "*" ))
				newUri += "";
			else if ( tok.equals( "+" ))
				newUri += "";
			else if ( tok.equals( "=" ))
				newUri += "";
			else if ( tok.equals( "?" ))
				newUri += "";
			
			else {
				try {					
					newUri += URLEncoder.encode( tok, "UTF-8" );
				} catch ( UnsupportedEncodingException uee )
                {
					uee.printStackTrace();
				}
			}
		}
		return newUri;
	}
}
