/*
 * Platform-info packet: a NetHeader of type 0x4203 sized by the constructor argument, then the
 * info string's UTF-8 bytes starting at offset 4. Both the int constructor and setPlatformInfo
 * must run before sizeOf or format, since head and the string otherwise stay null.
 */
package valnoVio.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class SendPlatformInfoPacket extends BaseProtocol
{
	public NetHeader head;
    public String mBusinessFlag=null;

    public SendPlatformInfoPacket()
    {
    }
    public SendPlatformInfoPacket(int mBF_len)
    {
        // Pass the info string's UTF-8 byte count so data_len agrees with the body, e.g. 2 bytes
        // for "ab", giving sizeOf 6.
        head = new NetHeader((short) mBF_len, (short) 0x4203);
        Log.i("SendBusinessFlagInfoPacket", "mBF_len== " + mBF_len);
    }
    public void setPlatformInfo(String mBFlag)
    {
        this.mBusinessFlag = mBFlag;
    }

    @Override
    public int sizeOf()
    {
        return head.sizeOf() + mBusinessFlag.getBytes(Charset.forName("UTF-8")).length;
    }

    @Override
    public void format(byte[] buffer)
    {
    	Arrays.fill(buffer, (byte) 0);
        head.Format(buffer, 0);

        try
        {
    		byte arr[] = mBusinessFlag.getBytes("UTF-8");
    		// Copies the whole UTF-8 encoding of the string.
    		System.arraycopy(arr, 0, buffer, head.sizeOf(), arr.length);  
            Log.i("SendBusinessFlagInfoPacket", "arr.length == " + arr.length);
        }
        catch (UnsupportedEncodingException e)
	    {
		    e.printStackTrace(); 
	    }
        
    }

    @Override
    public String printf(byte[] src)
    {
        String h = head.printf(src);
        byte t[] = new byte[5];
        
        // The returned text is the header alone; these copied body bytes only reach standard
        // output.
        System.arraycopy(src, head.sizeOf(), t, 0, 4);
        t[2] = '\0';
        System.out.println("t===============" + Arrays.toString(t));
        
        
        return h;
    }
}
