/*
 * Builds the device-info reply: header type 0x5000, then the code 0x500F and the UTF-8 payload.
 * setFileListStr must run before format or sizeOf, since it creates head and fileList.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.io.UnsupportedEncodingException;

public class ResponseDeviceInfo extends BaseProtocol {

    public static final int RESFILELIST = 0x5000;
    public static final int CMD = 0x500F;
    public NetHeader head;
    private byte[] fileList;


    public void setFileListStr(String str)
    {
        try {
            fileList = str.getBytes("UTF-8");
            // A 12-byte payload gives a header length of 14, and sizeOf returns 18.
            head=new NetHeader((short)(fileList.length+2), (short)RESFILELIST);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void format(byte[] buffer)
    {
        java.util.Arrays.fill(buffer,(byte)0);
        head.Format(buffer, 0);
        shortToByte((short)CMD, buffer, 4);
        System.arraycopy(fileList, 0, buffer, head.sizeOf() + 2, fileList.length);
    }

    /**
     * Copies LEN bytes straight after the header, so the 2 code bytes at 4–5 are decoded into the
     * string together with the payload, in the default charset.
     */
    public String printf(byte[] src)
    {
        String  h= head.printf(src);

        short LEN ;

        byte[] t= new byte[3];
        System.arraycopy(src, 0, t, 0, 2);//len
        t[2]=0;
        LEN = byteToShort(t);


        byte[] l= new byte[LEN];
        System.arraycopy(src, head.sizeOf(), l, 0, LEN);
        String str =  new String( l);


        return h+str;
    }

    public int sizeOf()
    {
        int len = head.sizeOf() + fileList.length+2;
        return len;
    }
}
