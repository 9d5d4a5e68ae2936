/*
 * Builds the player-state packet. SetPlayStatePacket lays out a 4-byte command word, then state,
 * current time and total time as big-endian ints from intToByteArray, then the path's UTF-8 bytes,
 * with no length prefix. byteToInt and shortToByte are the matching big-endian read and short
 * write. fileUrl is instance state rewritten on every call, so concurrent calls on one instance
 * share it.
 */
package valnoVio.analysis;

import android.util.Log;

import com.selnolix.kkmultiscreen.KKMutiScreenTvActivity;

import java.io.UnsupportedEncodingException;

/**
 * 该类封装成包
 */
public class packetProtocol
{
	KKMutiScreenTvActivity tvActivity;
    /**
     * Each SetPlayStatePacket call replaces this with the path's UTF-8 bytes. If encoding throws,
     * it keeps its prior contents (at first 400 zero bytes), and those bytes become the packet
     * tail.
     */
    byte[] fileUrl = new byte[400];//文件全路径
    String STATETAG="PlayStatePacket";
    /**
     * get Array from short
     *
     * @param s
     * @param bt
     * @param pos
     */
    public void shortToByte(short s, byte[] bt, int pos)
    {
        // Writes big-endian, high byte at pos, so 0x1234 writes 0x12 then 0x34. bt needs pos + 2
        // slots.
        bt[pos + 0] = (byte) (s >> 8);
        bt[pos + 1] = (byte) (s >> 0);
    }

    /**
     * Integer to Byte Array
     *
     * @param i
     * @return
     */

    public static byte[] intToByteArray(int i)
    {
        // The most significant byte goes to index 0, so 0x01020304 yields {1, 2, 3, 4}.
        byte[] ret = new byte[4];
        ret[3] = (byte) (i & 0xff);
        ret[2] = (byte) ((i & 0xff00) >> 8);
        ret[1] = (byte) ((i & 0xff0000) >> 16);
        ret[0] = (byte) ((i & 0xff000000) >> 24); // 溢出
        return ret;
    }

    /**
     * byte Array To Integer
     *
     * @param b
     * @return
     */

    public int byteToInt(byte[] b)
    {
        // Reads b[0..3] big-endian, the inverse of intToByteArray. The 0xff mask stops sign
        // extension, so {0,0,0,0x80} gives 128, not -128.
        int s0 = (b[3] & 0xff);
        int s1 = (b[2] & 0xff);
        int s2 = (b[1] & 0xff);
        int s3 = (b[0] & 0xff);
        s3 <<= 24;
        s2 <<= 16;
        s1 <<= 8;
        return s0 | s1 | s2 | s3;
    }


    /**
     * @param playState 播放器状态 0 pause ,1 play ,2  stop
     * @param curTime
     * @param totTime
     * @param path
     */
    public byte[] SetPlayStatePacket(int playState,
    								int curTime,
    								int totTime,
    								String path)
    {
    	Log.i(STATETAG,"playState:"+playState+"curtime:"+
    							curTime+"totTime:"+totTime+
    							"path:"+path);
        // The command bytes end up 00 00 80 02, because the first two stay zero from array
        // creation.
        byte[] cmd = new byte[4];
        cmd[2] = (byte) 0x80;//状态
        cmd[3] = 2;

        byte[] state = intToByteArray(playState);//00 00 00 01 0:暂停 1:播放 2:停止
        byte[] currentTime = intToByteArray(curTime);
        byte[] totalTime = intToByteArray(totTime);

        try
        {
            fileUrl = path.getBytes("UTF-8");
            System.out.println(fileUrl);
            System.out.println(fileUrl.length);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // The packet is 16 fixed bytes plus the path bytes, so a 7-byte path gives 23. Each copy
        // offset below is the previous offset plus the previous field's length.
        int packetLen = cmd.length + state.length + currentTime.length + totalTime.length + fileUrl.length;

        int copyCmdPos = 0;//拷贝的起始位置
        int copyStatePos = copyCmdPos + cmd.length;
        int copyCurrentTimePos = copyStatePos + state.length;
        int copyTotalPos = copyCurrentTimePos + currentTime.length;
        int copyFileUrlPos = copyTotalPos + totalTime.length;
        Log.i("length", "packetLen : "+packetLen);
        
        byte[] playStatePac = new byte[packetLen];
        for(int i=0;i<cmd.length;i++){
        	System.out.println(cmd[i]);
        }
        System.arraycopy(cmd, 0, playStatePac, copyCmdPos, cmd.length);
        System.arraycopy(state, 0, playStatePac, copyStatePos, state.length);
        System.arraycopy( currentTime, 0, playStatePac, copyCurrentTimePos,  currentTime.length);
        System.arraycopy( totalTime, 0, playStatePac, copyTotalPos,  totalTime.length);
        System.arraycopy( fileUrl, 0, playStatePac, copyFileUrlPos,  fileUrl.length);
        return playStatePac;
    }

}
