/*
 * Holds big-endian byte helpers and builds a play-state packet. The packet is a 2-byte body
 * length, bytes 0x40 0x02, three 4-byte ints (state, current time, total time) and the UTF-8 path.
 * The fileUrl field is reassigned on each call, so it keeps the last path's bytes between calls.
 */
package valnoVio.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * 数据包协议公共类
 */
public class packetProtocol
{
	byte[] fileUrl = new byte[400];

	public void shortToByte(short aa, byte[] returnByte, int propty)
	{
		// High byte first: 0x1234 puts 0x12 at propty and 0x34 at propty + 1.
		returnByte[propty + 0] = (byte) (aa >> 8);
		returnByte[propty + 1] = (byte) (aa >> 0);
	}

	// int转成byte数组，高位在前，低位在后
	public static byte[] intToByteArray(int a)
	{
		byte[] ret = new byte[4];
		ret[3] = (byte) (a & 0xFF);
		ret[2] = (byte) ((a & 0xFF00) >> 8);
		ret[1] = (byte) ((a & 0xFF0000) >> 16);
		// The byte cast keeps only the low 8 bits, so sign extension from >> does not matter. For
		// example, 0x01020304 gives {1, 2, 3, 4}.
		ret[0] = (byte) ((a & 0xFF000000) >> 24);
		return ret;
	}

	public int byteToInt(byte[] b)
	{
		// The & 0xff undoes sign extension of negative bytes. {0, 0, 1, (byte) 0xFF} yields 511.
		int s0 = b[3] & 0xff;
		int s1 = b[2] & 0xff;
		int s2 = b[1] & 0xff;
		int s3 = b[0] & 0xff;
		s3 <<= 24;
		s2 <<= 16;
		s1 <<= 8;
		int s = s0 | s1 | s2 | s3;
		return s;
	}

	// 发送机顶盒播放状态包
	String STATETAG = "PlayStatePacket";

	public byte[] SetPlayStatePacket(int play_state, int cur_time, int tot_time, String path)
	{
		Log.i(STATETAG, "playState:" + play_state + "curtime:" + cur_time + "totTime:" + tot_time + "path:" + path);
		byte[] cmd;
		byte[] playState;
		byte[] currentTime;
		byte[] totalTime;
		cmd = new byte[2 + 2];
		cmd[2] = 0x40;
		cmd[3] = 0x02;

		playState = intToByteArray(play_state);
		currentTime = intToByteArray(cur_time);
		totalTime = intToByteArray(tot_time);

		try
		{
			// A null path is sent as zero path bytes.
			fileUrl = (path == null ? "" : path).getBytes("UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		// The length excludes the 4-byte prefix: 12 plus the path bytes, so "a.mp4" gives 17. The
		// short cast wraps past 32767.
		short mLen = (short) (playState.length + currentTime.length + totalTime.length + fileUrl.length);

		shortToByte(mLen, cmd, 0);

		for (int i = 0; i < cmd.length; i++)
		{
			System.out.println(cmd[i]);
		}

		int commandPos = 0;
		int playStatePos = commandPos + cmd.length;
		int currentTimePos = playStatePos + playState.length;
		int totalTimePos = currentTimePos + currentTime.length;
		int fileUrlPos = totalTimePos + totalTime.length;

		// The total size is the 4-byte prefix plus mLen, so 21 for "a.mp4".
		byte[] playStatePac = new byte[cmd.length + mLen];
		System.arraycopy((Object) cmd, 0, (Object) playStatePac, commandPos, cmd.length);// header'
																							// command
		System.arraycopy((Object) playState, 0, (Object) playStatePac, playStatePos, playState.length);// play
																										// state
		System.arraycopy((Object) currentTime, 0, (Object) playStatePac, currentTimePos, currentTime.length);// current
																												// time
		System.arraycopy((Object) totalTime, 0, (Object) playStatePac, totalTimePos, totalTime.length);// total
																										// time
		System.arraycopy((Object) fileUrl, 0, (Object) playStatePac, fileUrlPos, fileUrl.length);// file
																									// path

		return playStatePac;
	}

}
