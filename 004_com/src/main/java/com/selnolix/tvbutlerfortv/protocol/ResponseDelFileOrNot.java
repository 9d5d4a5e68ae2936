/*
 * Builds a reply whose header type is 0x5000, followed by the code 0x5013 and a UTF-8 string.
 * setFileListStr sets head and passInfo, which format and sizeOf both need, so it must be called
 * first; the string is encoded again on each use.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class ResponseDelFileOrNot extends BaseProtocol {

    public static final int RESKONKAPASS = 0x5000;
    public static final int CMD = 0x5013;
    public NetHeader head;
    private String passInfo;

    /**
     * The length is the UTF-8 byte count of str plus 2 for CMD.
     */
    public void setFileListStr(String str)
    {
            head=new NetHeader((short)(str.getBytes(Charset.forName("UTF-8")).length+2), (short)RESKONKAPASS);
            passInfo = str;
    }

    public void format(byte[] buffer)
    {
        java.util.Arrays.fill(buffer,(byte)0);
        head.Format(buffer, 0);
        // The code sits at 4–5 and the text starts at 6; for "ok" the header length is 4 and
        // sizeOf returns 4 + 2 + 2 = 8.
        shortToByte((short)CMD, buffer, 4);
        try{
            byte[] tmp = passInfo.getBytes("UTF-8");
            System.arraycopy(tmp,0,buffer,head.sizeOf()+2,tmp.length);
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }
    }

    /**
     * NUM is the code at offset 4; the text is read as LEN-2 bytes from offset 6.
     */
    public String printf(byte[] src)
    {
        String  h= head.printf(src);

        short LEN ;
        short NUM ;

        byte[] t= new byte[3];
        System.arraycopy(src, 0, t, 0, 2);//len
        t[2]=0;
        LEN = byteToShort(t);


        t= new byte[3];
        System.arraycopy(src, 4, t, 0, 2);//num
        t[2]=0;
        NUM = byteToShort(t);


        byte[] l= new byte[LEN];
        System.arraycopy(src, 6, l, 0, LEN-2);
        String str =  new String( l);


        return h+" "+NUM+" "+str;
    }

    public int sizeOf()
    {
        int len = 0;
        try {
            len = head.sizeOf() + 2 + passInfo.getBytes("UTF-8").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return len;
    }
}
