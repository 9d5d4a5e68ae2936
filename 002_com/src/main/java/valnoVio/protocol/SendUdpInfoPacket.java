/*
 * Builds a device announcement packet: a NetHeader with code 0x4070, then a 4-byte server id, a
 * 2-byte version, a 2-byte type and the UTF-8 device name. The constructor fixes the header length
 * from name_len. SetDeviceInfo must run before sizeOf or format because dev_name starts null.
 * printf reads the same fields back from a formatted buffer at matching offsets.
 */
package valnoVio.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

public class SendUdpInfoPacket extends BaseProtocol
{
	private NetHeader head;
	private int server_id = 0;
	private short soft_version = 3;
	private short dev_type = (short)0x02ff;
	private String dev_name =null;
	/*
	 * int 4 short 2 short 2
	 */
	public SendUdpInfoPacket(int name_len)
	{
		// The header length is the 8 fixed body bytes plus name_len. For example, a name_len of 4
		// gives 12.
		head = new NetHeader((short) ((4 + 2 + 2) + name_len), (short) 0x4070);
	}

	public void SetDeviceInfo(int id, short version, short type, String name)
	{
		server_id = id;
		soft_version = version;
		dev_type = type;
		dev_name = name;

	}

	@Override
	public int sizeOf()
	{
		// The 4 + 2 + 2 fixed fields come before the name, matching the offsets used in format and
		// printf.
		return head.sizeOf() + 4 + 2 + 2 + dev_name.getBytes(Charset.forName("UTF-8")).length;
	}

	@Override
	public void format(byte[] buffer)
	{
		Arrays.fill(buffer, (byte) 0x00);
		head.Format(buffer, 0);
		// Field layout after the header is id at +0, version at +4, type at +6 and name from +8.
		intToByte(server_id, buffer, head.sizeOf());
		shortToByte(soft_version, buffer, head.sizeOf()+4);
		shortToByte(dev_type, buffer, head.sizeOf()+6);
		try
		{
			byte[] arr = dev_name.getBytes("UTF-8");
			System.arraycopy(arr, 0, buffer, head.sizeOf()+8, arr.length);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public String printf(byte[] buffer)
	{
		String desc = head.printf(buffer);

		byte[] t = new byte[4 + 1];
		System.arraycopy(buffer, head.sizeOf(), t, 0, 4);
		t[4] = 0;
		String id = new String(Integer.toString(byteToInt(t)) + ",");
		
		byte[] t1 = new byte[2 + 1];
		System.arraycopy(buffer, 0, t1, 0, 2);
		t1[2] = 0;
		// The value in the buffer's first two bytes is taken as the body length. The name is that
		// length minus the 8 fixed bytes, so a length of 12 yields 4 name bytes.
		short len = byteToShort(t1);
		
		byte[] t2 = new byte[2 + 1];
		System.arraycopy(buffer, head.sizeOf()+4,t2 , 0, 2);
		t2[2] = 0;
		
		String version  = new String(Integer.toString(byteToShort(t2))+",");
		
		byte[] t3 = new byte[2 + 1];
		System.arraycopy(buffer, head.sizeOf()+6,t3 , 0, 2);
		t2[2] = 0;
		String type = new String(Integer.toString(byteToShort(t3))+",");
		
		byte[] t4 = new byte[len - 8];
		System.arraycopy(buffer, head.sizeOf()+8, t4, 0, len-8);
		// Decodes with the platform default charset, which is UTF-8 on Android.
		String os = new String(t4);
		
		desc+=id+version+type+os;
		return desc;
	}

}
