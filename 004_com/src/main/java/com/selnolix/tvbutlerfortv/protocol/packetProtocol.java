/*
 * Builds a play-state packet as a byte array: a four-byte header holding the payload length and
 * two fixed command bytes, followed by three big-endian ints and the UTF-8 path. The helpers
 * convert between ints or shorts and big-endian bytes. Only SetPlayStatePacket uses them here, and
 * it stores the encoded path in the shared fileUrl field.
 */
package com.selnolix.tvbutlerfortv.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public class packetProtocol {
	byte[] fileUrl = new byte[400];
	String STATETAG = "PlayStatePacket";
	/**
	 * Writes the high byte first, so 14 becomes 0x00 then 0x0E at offset and offset + 1.
	 */
	public void shortToByte(short value, byte[] bytes, int offset) {
		bytes[offset + 0] = (byte) (value >> 8);
		bytes[offset + 1] = (byte) (value >> 0);
	}
	public static byte[] intToByteArray(int a) {
		byte[] ret = new byte[4];
		ret[3] = (byte) (a & 0xFF);
		ret[2] = (byte) ((a & 0xFF00) >> 8);
		ret[1] = (byte) ((a & 0xFF0000) >> 16);
		ret[0] = (byte) ((a & 0xFF000000) >> 24);
		return ret;
	}
	/**
	 * Masking with 0xFF stops a negative byte from sign-extending into the upper bits of the int.
	 */
	public int byteToInt(byte[] bytes) {
		int part0 = (int) (bytes[3] & 0x0FF);
		int part1 = (int) (bytes[2] & 0x0FF);
		int part2 = (int) (bytes[1] & 0x0FF);
		int part3 = (int) (bytes[0] & 0x0FF);
		part3 <<= 24;
		part2 <<= 16;
		part1 <<= 8;
		return (part0 | part1 | part2 | part3);
	}

	public byte[] SetPlayStatePacket(int playState, int curTime, int totTime,
			String path) {

		Log.i(STATETAG, "playState:" + playState + "curtime:" + curTime
				+ "totTime:" + totTime + "path:" + path);
		byte[] cmd = new byte[4];
		cmd[2] = 0x40;
		cmd[3] = 0x02;
		byte[] state = intToByteArray(playState);
		byte[] currentTime = intToByteArray(curTime);
		byte[] totalTime = intToByteArray(totTime);
		try {
			fileUrl = path.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The length counts only the payload, not the four header bytes; for path "ab" it is 4 + 4
		// + 4 + 2 = 14, and the packet array below is 18 bytes.
		short apploop_len = (short) (state.length + currentTime.length
				+ totalTime.length + fileUrl.length);
		shortToByte(apploop_len, cmd, 0);
		for (int i = 0; i < cmd.length; i++)
			System.out.println(cmd[i]);
		int destPos_cmd = 0;
		int destPos_state = destPos_cmd + cmd.length;
		int destPos_current = destPos_state + state.length;
		int destPos_total = destPos_current + currentTime.length;
		int destPos_url = destPos_total + totalTime.length;

		byte[] playStatePac = new byte[cmd.length + apploop_len];

		System.arraycopy(cmd, 0, playStatePac, destPos_cmd, cmd.length);
		System.arraycopy(state, 0, playStatePac, destPos_state, state.length);
		System.arraycopy(currentTime, 0, playStatePac, destPos_current,
				currentTime.length);
		System.arraycopy(totalTime, 0, playStatePac, destPos_total,
				totalTime.length);
		System.arraycopy(fileUrl, 0, playStatePac, destPos_url, fileUrl.length);

		return playStatePac;
	}
	
}
