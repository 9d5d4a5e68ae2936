/*
 * Holds one parsed request: method, URI, protocol, headers and optional body.
 */
package util.rtsp;

import java.util.HashMap;

class RtspRequestDesc {
	public String method, uri, protocol;
	public HashMap<String, String> heads;
	public byte[] content = null;
	
	public RtspRequestDesc() {
		heads = new HashMap<String, String>();
	}
}
