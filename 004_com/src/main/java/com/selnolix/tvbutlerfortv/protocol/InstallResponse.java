/*
 * Builds the install-result reply: header type 0x5000, then the code 0x500C, a 4-byte operation
 * type and a UTF-8 payload. setFileListStr must run first, because it creates head and the byte
 * array that format and sizeOf use; if encoding throws, both stay null.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.io.UnsupportedEncodingException;

public class InstallResponse extends BaseProtocol {

    public static final int RESFILELIST = 0x5000;
    public static final int CMD = 0x500C;
    public NetHeader head;
    private byte[] fileList;
    private int operType;

    public void setFileListStr(String str,int type)
    {
        try {
            fileList = str.getBytes("UTF-8");
            // Length = payload + 4 + 2; a 20-byte payload gives 26, and sizeOf adds the 4-byte
            // header for 30.
            head=new NetHeader((short)(fileList.length+4+2), (short)RESFILELIST);
            operType = type;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void format(byte[] buffer)
    {
        java.util.Arrays.fill(buffer,(byte)0);
        head.Format(buffer, 0);
        // The offsets are fixed: the code at 4–5, operType at 6–9 and the payload from 10
        // (head.sizeOf() + 6).
        shortToByte((short)CMD, buffer, 4);
        intToByte(operType, buffer, 6);
        System.arraycopy(fileList, 0, buffer, head.sizeOf() + 6, fileList.length);
    }

    /**
     * The local CMD holds the header type from offset 2 and hides the static CMD; NUM is the code
     * at offset 4 and NUM1 the operation type at 6. The payload spans LEN-6 bytes from offset 10
     * and is decoded in the default charset.
     */
    public String printf(byte[] src)
    {
        String  h= head.printf(src);

        short LEN ;
        short CMD ;
        short NUM ;
        int NUM1;

        byte[] t= new byte[3];
        System.arraycopy(src, 0, t, 0, 2);//len
        t[2]=0;
        LEN = byteToShort(t);

        t= new byte[3];
        System.arraycopy(src, 2, t, 0, 2);//cmd
        t[2]=0;
        CMD = byteToShort(t);

        t= new byte[3];
        System.arraycopy(src, 4, t, 0, 2);//num
        t[2]=0;
        NUM = byteToShort(t);

        t= new byte[5];
        System.arraycopy(src, 6, t, 0, 4);//num
        t[4]=0;
        NUM1= byteToInt(t);

        byte[] l= new byte[LEN-6];
        System.arraycopy(src, 10, l, 0, LEN-6);
        String str =  new String( l);


        return h+" "+CMD+" "+NUM+" "+NUM1+" "+str;
    }

    public int sizeOf()
    {
        int len = head.sizeOf() + 4+2 + fileList.length;
        return len;
    }
}
