/*
 * Channel-change packet. setFileListStr builds a type-0x6000 header whose length covers a 2-byte
 * command plus the string's UTF-8 bytes. format writes the header, command 0x6004 at offset 4 and
 * the string from offset 6, and printf turns that layout back into text.
 */
package valnoVio.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class SendChangeChannelInfo extends BaseProtocol
{
    public NetHeader head;
    private String passInfo;

    /**
     * RESKONKAPASS is the header type and CMD is the 2-byte command inside the body. Both fit in a
     * signed short.
     */
    public static final int RESKONKAPASS = 0x6000;
    public static final int CMD = 0x6004;
    
    public void setFileListStr(String str)
    {
    	// Body length counts the 2-byte command plus the UTF-8 bytes of str. This must run before format or
    	// sizeOf.
    	head = new NetHeader((short) (str.getBytes(Charset.forName("UTF-8")).length+2), (short) RESKONKAPASS);
    	passInfo = str;
    }

    @Override
    public void format(byte[] buffer)
    {
    	// Clears the whole buffer first, so it must hold at least sizeOf() bytes.
    	Arrays.fill(buffer, (byte) 0);
        head.Format(buffer, 0);

        //第一个字节的域 
        shortToByte((short) CMD, buffer, 4); 
        try
        {
    		byte arr[] = passInfo.getBytes("UTF-8");
    		System.arraycopy(arr, 0, buffer, head.sizeOf()+2, arr.length);  
        }
        catch (UnsupportedEncodingException e)
	    {
		    e.printStackTrace(); 
	    }
        
    }

    @Override
    public String printf(byte[] buffer)
    {
        String h = head.printf(buffer);
        String info;
        
        //第一个字节的域 长度
        byte[] t = new byte[3];
        System.arraycopy(buffer, 0, t, 0, 2);
        t[2] = '\0';
        short len = byteToShort(t);
        
        //第二个字节的域 频道号
        byte[] num = new byte[3];
        // In a buffer produced by format, these two bytes hold CMD, 0x6004.
        System.arraycopy(buffer, 4, num, 0, 2);
        num[2] = '\0';
        short NUM = byteToShort(num);
        
        //第三个字节的域  频道名称
        byte[] l = new byte[len - 2];
        // Copies data_len - 2 bytes from offset 6, so buffer needs 4 + data_len bytes.
        System.arraycopy(buffer, 6, l, 0, len - 2);
        info = new String(l);

        return h + " " + NUM + " " + info;
    }

    @Override
    public int sizeOf()
    {
    	int len = 0;
    	try
		{
			// 6 fixed bytes plus the UTF-8 length, so "abcde" gives 11. If encoding throws, the
			// result stays 0.
			len = head.sizeOf() + 2 + passInfo.getBytes("UTF-8").length;
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
        return len;
    }
}
