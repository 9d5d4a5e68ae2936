/*
 * Shared base for fixed-layout packets: each subclass reports its byte length with sizeOf, writes
 * itself into a caller's buffer with format and renders a received buffer as text with printf. The
 * static helpers turn ints and shorts into bytes and back, and pick the byte order from the static
 * endian flag, which every constructor call recomputes. Each instance starts with packetType 0 and
 * devType OT_TYPE.
 */
package com.selnolix.tvbutlerfortv.packet;

public abstract class BaseProtocol {

    public static final short  TV_TYPE = 100;
    public static final short  PC_TYPE = 200;
    public static final short  OT_TYPE = 300;
    /**
     * MB_TYPE has the same value, 300, as OT_TYPE.
     */
    public static final short  MB_TYPE = 300;

    public static boolean tag =true;

    //端序
    private static boolean endian= false;
    /**
     * Packing {1,0,0,0} with the first byte highest yields 0x01000000, so res==1 fails and endian
     * is set false; with false, every helper below puts the most significant byte first.
     */
    private void GetPlatformEndian ()
    {
        byte[] tmp= new byte[4];
        tmp[0]=0x01;

        int res=0;
        for(int i=0;i<4;i++)
        {
            res <<=8;
            res |=tmp[i]&0xff;
        }
        endian=res==1;
    }
    public BaseProtocol()
    {
        this.GetPlatformEndian();
    }

    /**
     * With endian false, 0x12345678 lands as 12 34 56 78 in bt[pos..pos+3], so the caller must
     * leave four bytes from pos.
     */
    public static void intToByte(int i, byte[] bt, int pos) {
        if (!endian) {
            bt[pos + 3] = (byte) ((i & 0xff));
            bt[pos + 2] = (byte) ((i & 0xff00) >> 8);
            bt[pos + 1] = (byte) ((i & 0xff0000) >> 16);
            bt[pos + 0] = (byte) ((i & 0xff000000) >> 24);

        } else {
            bt[pos + 0] = (byte) ((i & 0xff));
            bt[pos + 1] = (byte) ((i & 0xff00) >> 8);
            bt[pos + 2] = (byte) ((i & 0xff0000) >> 16);
            bt[pos + 3] = (byte) ((i & 0xff000000) >> 24);
        }
    }

    /**
     * Reads only b[0..3], so callers copy a field to the start of a scratch array first; the &
     * 0xff masks stop negative bytes from sign-extending into the higher bits.
     */
    public static int byteToInt(byte[] b) {
        int s0, s1, s2, s3;
        if (!endian) {
            s0 = b[3] & 0xff;
            s1 = b[2] & 0xff;
            s2 = b[1] & 0xff;
            s3 = b[0] & 0xff;
        } else {
            s0 = b[0] & 0xff;
            s1 = b[1] & 0xff;
            s2 = b[2] & 0xff;
            s3 = b[3] & 0xff;
        }
        s3 <<= 24;
        s2 <<= 16;
        s1 <<= 8;
        return s0 | s1 | s2 | s3;
    }

    public static void shortToByte(short s, byte[] bt, int pos) {
        if (endian) {
            bt[pos + 1] = (byte) ((s >> 8));
            bt[pos + 0] = (byte) ((s >> 0));
        } else {
            bt[pos + 0] = (byte) ((s >> 8));
            bt[pos + 1] = (byte) ((s >> 0));
        }

    }

    public static short byteToShort(byte[] b) {
        short s0, s1;
        if (endian) {
            s0 = (short) (b[0] & 0xff);
            s1 = (short) (b[1] & 0xff);
        } else {
            s0 = (short) (b[1] & 0xff);
            s1 = (short) (b[0] & 0xff);

        }
        s1 <<= 8;
        return (short) (s0 | s1);
    }


    public abstract int sizeOf();

    public abstract void format(byte[] buffer);

    public abstract String printf(byte[] src);

    public short packetType=(short)0;

    public short devType=OT_TYPE;
}
