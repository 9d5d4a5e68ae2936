/*
 * Service request with header type 0x0070. Layout is the header, a 4-byte service_id at offset 4,
 * soft_version at 8, dev_type at 10, then the UTF-8 device name from 12. Call order is the
 * constructor, then SetDeviceInfo, then sizeOf and format. printf decodes a buffer laid out the
 * same way.
 */
package valnoVio.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class GetServerPacket extends BaseProtocol 
{
	public int service_id;
	public NetHeader head;
    private short soft_version;
    private short dev_type;
    private String dev_name = null;

    public GetServerPacket(int type, int name_len)
    {
        // data_len is 8 fixed body bytes plus name_len, so "TV" with name_len 2 gives 10. name_len
        // should equal the name's UTF-8 byte count, because printf sizes the name from data_len.
        head = new NetHeader((short) (4 + 2 + 2 + name_len), (short) 0x0070);
        service_id = type; 
    }

    public void SetDeviceInfo(short version, short type, String name)
    {
        soft_version = version;
        dev_type = type;
        dev_name = name;
    }

    @Override
    public int sizeOf()
    {
        // SetDeviceInfo must run first or dev_name is null. This counts the name's UTF-8
        // bytes.
        return head.sizeOf() + 4 + 2 + 2 + dev_name.getBytes(StandardCharsets.UTF_8).length;
    }

    @Override
    public void format(byte[] buffer)
    {
        // Clears the whole buffer before writing, so it must hold at least sizeOf() bytes.
        Arrays.fill(buffer, (byte) 0);
        head.Format(buffer, 0);

        intToByte(service_id, buffer, head.sizeOf());
        shortToByte(soft_version, buffer, head.sizeOf() + 4);
        shortToByte(dev_type, buffer, head.sizeOf() + 6);

        try
        {
            byte arr[] = dev_name.getBytes("UTF-8");
            System.arraycopy(arr, 0, buffer, head.sizeOf() + 8, arr.length);
        }
        catch (UnsupportedEncodingException e)
	    {
		    e.printStackTrace(); 
	    }
        
    }

    @Override
    public String printf(byte[] buffer)
    {
        String h;
        String id;
        String version;
        String type;
        String name;
        h = head.printf(buffer);
        
        byte t[] = new byte[5];
        System.arraycopy(buffer, head.sizeOf(), t, 0, 4);
        t[4] = '\0';
        id = new String( Integer.toString(byteToInt(t))+",");

        
        // Reads data_len back from header bytes 0 and 1 to learn how many name bytes follow.
        t = new byte[3];
        System.arraycopy(buffer, 0, t, 0, 2);
        t[2] = '\0';
        short len = byteToShort(t);

        
        t = new byte[3];
        System.arraycopy(buffer, head.sizeOf() + 4, t, 0, 2);
        t[2] = '\0';
        version = new String( Integer.toString(byteToShort(t))+",");
        
        
        t = new byte[3];
        System.arraycopy(buffer, head.sizeOf() + 6, t, 0, 2);
        t[2] = '\0';
        type = new String( Integer.toString(byteToShort(t))+",");
        
        
        // The name length is data_len minus the 8 fixed body bytes. These bytes are decoded with
        // the platform default charset.
        byte[] l1 = new byte[len - 8];
        System.arraycopy(buffer, head.sizeOf() + 8, l1, 0, len-8);
        name = new String(l1);
      
        return h + id + version + type + name;
    }
}
