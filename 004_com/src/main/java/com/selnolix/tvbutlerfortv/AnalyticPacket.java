/*
 * Pulls fields out of a raw byte packet at fixed offsets. Unsigned 16-bit values come from bytes
 * 0-1, 2-3 and 4-5, and 32-bit big-endian values from bytes 6-9 and 10-13. UTF-8 strings start at
 * an offset chosen by the command in bytes 4-5, and their extent comes from the length in bytes
 * 0-1. Out-of-range reads are caught, so short packets give 0 or an empty string rather than an
 * exception. getXMLInfo separately extracts a tag's text from an XML string.
 */
package com.selnolix.tvbutlerfortv;

import android.util.Log;

import com.selnolix.tvbutlerfortv.tools.Protocol;

import java.io.ByteArrayInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalyticPacket {
	/**
	 * Scratch buffer for getPacketLength, reused on every call instead of being allocated each
	 * time.
	 */
	byte[] headLen = new byte[2];

	/**
	 * Reads the byte back through a stream so it comes out in the range 0..255. For example, the
	 * byte 0xFF (-1) yields 255, which keeps the shifts below free of sign extension.
	 */
	public int getUnsignedFromByte(byte bt) {
		byte buf[] = new byte[1];
		buf[0] = bt;
		ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(buf);
		int res = byteArrayIn.read();
		return res;
	}

	// 获取包所对应的命令号
	public int getCmd(byte[] packet) {
		// Big-endian unsigned value of bytes 0 and 1; for example, 0x12 0x34 gives 0x1234. A
		// packet shorter than two bytes returns 0.
		int packetCmd = 0;
		try {
			packetCmd = getUnsignedFromByte(packet[0]) << 8 |
					getUnsignedFromByte(packet[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packetCmd;
	}

	/**
	 * <p>Title: getPacketCmd</p>
	 * <p>Description: 获取包命令号 </p>
	 * @param packet
	 * @return
	 */
	public int getPacketCmd(byte[] packet) {
		int packetCmd = 0;
		try {
			packetCmd = getUnsignedFromByte(packet[2]) << 8 |
					getUnsignedFromByte(packet[3]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packetCmd;
	}

	/**
	 * <p>Title: getTvButlerCmd</p>
	 * <p>Description: 获取包命令号 </p>
	 * @param packet
	 * @return
	 */
	public int getTvButlerCmd(byte[] packet) {
		int packetCmd = 0;
		try {
			packetCmd = getUnsignedFromByte(packet[4]) << 8 |
					getUnsignedFromByte(packet[5]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packetCmd;
	}

	// 读取字节 6-9 组成的大端整数
	public int getOperType(byte[] packet) {
		int packetLen = packet.length;
		int res = 0;
		try {
			res = (getUnsignedFromByte(packet[6]) << 24 |
					getUnsignedFromByte(packet[7]) << 16 |
					getUnsignedFromByte(packet[8]) << 8 |
					getUnsignedFromByte(packet[9]));
		} catch (Exception e) {
		}
		return res;
	}

	// 读取字节 10-13 组成的大端整数
	public int getOperT(byte[] packet) {
		int packetLen = packet.length;
		int res = 0;
		try {
			res = (getUnsignedFromByte(packet[10]) << 24 |
					getUnsignedFromByte(packet[11]) << 16 |
					getUnsignedFromByte(packet[12]) << 8 |
					getUnsignedFromByte(packet[13]));
		} catch (Exception e) {
		}
		return res;
	}

	// 获取下载地址
	public String getPacketURL(byte[] packet) {
		int mURLLength;
		String url = null;
		try {
			// Every branch ends the string at index L+4, where L is the length from bytes 0-1. For
			// L=20, command 0x5007 reads 14 bytes from offset 10 and 0x5008 reads 10 bytes from
			// offset 14, both ending at 24. A packet shorter than L+4 makes the String constructor
			// throw, which gives an empty string; a command not listed returns null.
			if (getTvButlerCmd(packet) == 0x5007) {
				mURLLength = getPacketLength(packet) - 6;
				url = new String(packet, 10, mURLLength, "UTF-8");
			} else if (getTvButlerCmd(packet) == 0x500a) {
				mURLLength = getPacketLength(packet) - 6;
				url = new String(packet, 10, mURLLength, "UTF-8");
			} else if (getTvButlerCmd(packet) == 0x500b) {
				mURLLength = getPacketLength(packet) - 6;
				url = new String(packet, 10, mURLLength, "UTF-8");

			} else if (getTvButlerCmd(packet) == 0x5008) {
				mURLLength = getPacketLength(packet) - 10;
				url = new String(packet, 10 + 4, mURLLength, "UTF-8");

			} else if (getTvButlerCmd(packet) == 0x5009) {
				mURLLength = getPacketLength(packet) - 2;
				url = new String(packet, 6, mURLLength, "UTF-8");

			} else if (getTvButlerCmd(packet) == 0x5011) {
				mURLLength = getPacketLength(packet) - 6;
				url = new String(packet, 10, mURLLength, "UTF-8");
			} else if (getTvButlerCmd(packet) == 0x6003) {
				mURLLength = getPacketLength(packet) - 6;
				url = new String(packet, 10, mURLLength, "UTF-8");
			} else if (getTvButlerCmd(packet) == 0x6005) {
				mURLLength = getPacketLength(packet) - 2;
				url = new String(packet, 6, mURLLength, "UTF-8");

			} else if (getTvButlerCmd(packet) == 0x6006) {
				mURLLength = getPacketLength(packet) - 2;
				url = new String(packet, 6, mURLLength, "UTF-8");
			}
		} catch (Exception e) {
			Log.i("butlertv", "get filename exception:packet:"+packet);
			url = "";
		}
		return url;
	}

	// 获取包长度
	public int getPacketLength(byte[] packet) {

		int packetLen = 0;
		try {
			// Copies the two length bytes into the shared buffer before handing them to
			// Protocol.byteToShort. A packet shorter than two bytes leaves the length at 0.
			headLen[0] = packet[0];
			headLen[1] = packet[1];
			packetLen = Protocol.byteToShort(headLen, false);
		} catch (Exception e) {

		}

		return packetLen;
	}

	public String getFilePath(byte[] packet) {
		int mURLLength;
		String filePath = null;
		try {
			// Only command 0x5005 is handled: the path runs from offset 6 for L-2 bytes, again
			// ending at L+4. Other commands return null.
			if (getTvButlerCmd(packet) == 0x5005) {
				mURLLength = getPacketLength(packet);
				filePath = new String(packet, 6, mURLLength - 2, "UTF-8");
			}

		} catch (Exception e) {
			filePath = "";
		}
		return filePath;
	}

	// 获取包XML信息
	public String getXMLInfo(String tag, String xml) {
		String value = "";
		// The tag goes into the pattern unquoted, and '.' stops at line breaks, so a value
		// containing a newline is not found. The loop keeps the last match: tag url over
		// <url>a</url><url>b</url> gives b, and no match gives an empty string.
		Pattern mPatternURL = Pattern.compile("<" + tag + ">(.+?)</" + tag
				+ ">");
		Matcher mMatcherURL = mPatternURL.matcher(xml);

		while (mMatcherURL.find()) {
			value = mMatcherURL.group(1);
		}
		return value;
	}

}
