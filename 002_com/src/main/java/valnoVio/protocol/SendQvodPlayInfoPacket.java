/*
 * Play-info packet framed by a 16-byte QvodHeader, built from a caller's type array and length,
 * with the string from offset 16. The int constructor and setPlatformInfo must both run before
 * sizeOf or format.
 */
package valnoVio.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class SendQvodPlayInfoPacket extends BaseProtocol
{
    public QvodHeader head;
    public String mBusinessFlag = null;

    public SendQvodPlayInfoPacket()
    {
    }
    public SendQvodPlayInfoPacket(byte[] buf, int mBF_len)
    {
        head = new QvodHeader(buf, mBF_len);
        Log.i("SendBusinessFlagInfoPacket", "mBF_len== " + mBF_len);
    }
    public void setPlatformInfo(String mBFlag)
    {
        this.mBusinessFlag = mBFlag;
    }

    @Override
    public int sizeOf()
    {
        // Counts chars, not UTF-8 bytes, so the size matches the encoding only for ASCII, e.g.
        // "abc" gives 19.
        return head.sizeOf() + mBusinessFlag.length();
    }

    @Override
    public void format(byte[] buffer)
    {
        // Unlike the NetHeader packets, the buffer is not zero-filled first. Only string.length()
        // bytes of the UTF-8 array are copied, which is all of it for ASCII input.
        head.Format(buffer, 0);

        try
        {
    		byte arr[] = mBusinessFlag.getBytes("UTF-8");
    		System.arraycopy(arr, 0, buffer, head.sizeOf(), mBusinessFlag.length());  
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
        
        System.arraycopy(src, head.sizeOf(), t, 0, 4);
        t[2] = '\0';
        System.out.println("t===============" + Arrays.toString(t));
        
        return h;
    }
}
