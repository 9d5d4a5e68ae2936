/*
 * Base for fixed-layout protocol messages: subclasses supply parsing, printing and size, while the
 * static helpers pack and unpack 2- and 4-byte integers in the byte order held by the static
 * endian flag. Every constructor call rewrites that one flag, and every helper reads it, so all
 * encoding in the process shares a single byte order.
 */
package com.selnolix.kkmultiscreen;

public abstract class BaseProtocol {
    public static boolean tag =true;
    private static boolean endian=false;        //true:低字节在前 false:高字节在前
    public short packetType=0;
    /**
     * Defaults to 300, the value OT_TYPE and MB_TYPE both carry.
     */
    public short devType =OT_TYPE;
    public static final short    TV_TYPE=100;          //TV设备类型
    public static final short    OT_TYPE=300;          //其他设备类型
    public static final short    MB_TYPE=300;          //手机设备类型
    public static final short    PC_TYPE=200;          //PC设备类型
//抽象类中的抽象方法
    public abstract void  format(byte[] arr_bt);

    public abstract String printf(byte[] ps_data);

    public abstract int sizeOf();

    /*
    默认构造用判断当前计算机的大小端
     */
    public BaseProtocol() {
        // Runs on every construction, rewriting the static flag that all instances and static
        // helpers share.
        this.GetPlatformEndian();
    }
    /*
    判断当前计算机的大小端
     */
    private  void GetPlatformEndian() {
        boolean tmpEndian=true;
        byte[] bTest = new byte[4];
        bTest[0] =0x01;
        int result=0;
        // The bytes 01 00 00 00 are folded first-byte-most-significant, giving result 0x01000000,
        // so result never equals 0x01 and endian is set false, the high-byte-first order.
        for (int i = 0; i < 4; i++)
        {
            result <<= 8;
            result = result|(bTest[i] & 0xFF);
        }

        if (result==0x01) {
            BaseProtocol.endian = tmpEndian;
        }else {
            BaseProtocol.endian =!(tmpEndian);
        }
    }
    /*
    把整数型转化为字节型(4个字节)
     */
    public static  void intToByte(int i, byte[] bt,int pos) {
        // With endian false the most significant byte lands at bt[pos], e.g. 0x12345678 at pos 0
        // gives 12 34 56 78; bt needs at least pos+4 bytes.
        if (BaseProtocol.endian==false) {
            bt[pos+3] = (byte) (0xff & i);
            bt[pos+2] = (byte) ((0xff00 & i) >> 8);
            bt[pos+1] = (byte) ((0xff0000 & i) >> 16);
            bt[pos+0] = (byte) ((0xff000000 & i) >> 24);
        }else {
            bt[pos+0] = (byte) (0xff & i);
            bt[pos+1] = (byte) ((0xff00 & i) >> 8);
            bt[pos+2] = (byte) ((0xff0000 & i) >> 16);
            bt[pos+3] = (byte) ((0xff000000 & i) >> 24);
        }
    }
    /*
    把4个字节数组转换为整数型
     */
    public static int  byteToInt(byte[] b) {
        int s0, s1, s2, s3;

        // Reads only b[0..3], with no offset; it inverts intToByte at pos 0, so 12 34 56 78 gives
        // 0x12345678.
        if (BaseProtocol.endian == false) {
            s0 = b[3] & 0xFF;
            s1 = b[2] & 0xFF;
            s2 = b[1] & 0xFF;
            s3 = b[0] & 0xFF;
        } else {
            s0 = b[0] & 0xFF;
            s1 = b[1] & 0xFF;
            s2 = b[2] & 0xFF;
            s3 = b[3] & 0xFF;
        }
        s3 <<= 24;
        s2 <<= 16;
        s1 <<= 8;
        return s0 | s1 | s2 | s3;
    }
    /*
    把短整数型转换为字节型(2个字节)
    */
    public static  void shortToByte(short s,byte[] bt,int pos) {
        // With endian false the high byte goes first: (short)0x1234 gives 12 34.
        if (BaseProtocol.endian==false) {
            bt[pos+0] = (byte) (s >> 8);
            bt[pos+1] = (byte) (s >> 0);
        }else {
            bt[pos+1] = (byte) (s >> 8);
            bt[pos+0] = (byte) (s >> 0);
        }
    }
    /*
    把2个字节数组转换为短整数型
    */
    public static short  byteToShort(byte[] b) {
        short s0,s1;
        // Reads only b[0] and b[1]; FF FE gives 0xFFFE, which the final cast keeps as -2.
        if (BaseProtocol.endian==false) {
            s0 = (short)(b[1] & 0xFF);
            s1 = (short)(b[0] & 0xFF);
        }else {
            s0 = (short)(b[0] & 0xFF);
            s1 = (short)(b[1] & 0xFF);
        }
        s1 <<= 8;
        return  (short)(s0 | s1);
    }
}
