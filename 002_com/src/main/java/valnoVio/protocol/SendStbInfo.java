package valnoVio.protocol;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * 发送机顶盒密码
 */
public class SendStbInfo extends BaseProtocol
{
	public NetHeader head;
	public static final int CMD = 0x6002;
	public static final int RESKONKAPASS = 0x6000;
	private String passInfo;

	public SendStbInfo()
	{
	}

	/**
	 * Builds the header, so call this before format, printf or sizeOf. The body length is 2 for
	 * the CMD field plus the string's UTF-8 byte count.
	 */
	public void setFileListStr(String str)
	{
		head = new NetHeader((short) (2 + str.getBytes(java.nio.charset.StandardCharsets.UTF_8).length), (short) RESKONKAPASS);
		passInfo = str;
	}

	@Override
	public void format(byte[] buffer)
	{
		Arrays.fill(buffer, (byte) 0x00);
		head.Format(buffer, 0);
		// CMD is written big-endian at byte 4. The UTF-8 string follows at header size plus 2.
		shortToByte((short) CMD, buffer, 4);
		try
		{
			byte[] temp = passInfo.getBytes("UTF-8");
			System.arraycopy(temp, 0, buffer, head.sizeOf() + 2, temp.length);

		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String printf(byte[] buffer)
	{
		// Reads the length from bytes 0-1 and the command from bytes 4-5. Then it decodes len
		// minus the 2 command bytes of text starting at offset 6.
		String desc = head.printf(buffer);

		byte[] t = new byte[2 + 1];
		System.arraycopy(buffer, 0, t, 0, 2);
		t[2] = 0;
		short len = byteToShort(t);
		
		byte[] t2 = new byte[2 + 1];
		System.arraycopy(buffer, 4, t2, 0, 2);
		t2[2] = 0;
		short NUM = byteToShort(t2);
		byte[] t3 = new byte[len - 2];
		System.arraycopy(buffer, 6, t3, 0,len - 2);
		String os = new String(t3);
		
		desc += " " + NUM + " " + os;

		return desc;
	}

	@Override
	public int sizeOf()
	{
		int len = 0;
		try
		{
			// Counts UTF-8 bytes. If encoding fails, this returns 0.
			len = (head.sizeOf() + 2 + passInfo.getBytes("UTF-8").length);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return len;
	}

}
