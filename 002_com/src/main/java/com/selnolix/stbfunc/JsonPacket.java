package com.selnolix.stbfunc;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A TCP frame whose body is JSON text: [body length u16 BE][cmd u16 BE][UTF-8 JSON]. A null body
 * is sent as an empty one.
 */
public class JsonPacket {
	public int cmd;
	public JSONObject body;

	public byte[] toBuffer() {
		byte[] text;
		try {
			text = body == null ? new byte[0] : body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			text = new byte[0];
		}
		byte[] buf = new byte[4 + text.length];
		buf[0] = (byte) (text.length >> 8);
		buf[1] = (byte) text.length;
		buf[2] = (byte) (cmd >> 8);
		buf[3] = (byte) cmd;
		System.arraycopy(text, 0, buf, 4, text.length);
		return buf;
	}

	/**
	 * Reads cmd and body from a whole frame; null when the frame is short or its body is not a JSON
	 * object.
	 */
	public JSONObject getBodyFromBuffer(byte[] buf) {
		if (buf == null || buf.length < 4) {
			return null;
		}
		int len = Math.min(((buf[0] & 0xff) << 8) | (buf[1] & 0xff), buf.length - 4);
		cmd = ((buf[2] & 0xff) << 8) | (buf[3] & 0xff);
		try {
			body = new JSONObject(new String(buf, 4, len, "UTF-8"));
		} catch (JSONException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
		return body;
	}
}
