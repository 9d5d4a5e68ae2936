/*
 * Packs platform name and model text as UTF-8 after a NetHeader built with code 0x4204. The length
 * given to the int constructor goes straight into the header. The text is set with setPlatformInfo
 * before sizeOf or format, since both read mBusinessFlag and head, which the no-argument
 * constructor leaves null.
 */
package valnoVio.protocol;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * 平台系统信息
 */
public class SendSystemInfoPacket extends BaseProtocol
{
	public NetHeader head;
	public String mBusinessFlag = null;

	public SendSystemInfoPacket()
	{

	}

	public SendSystemInfoPacket(int mBF_len)
	{
		head = new NetHeader((short) mBF_len, (short) 0x4204);// 设置包头

		Log.i("SendBusinessFlagInfoPacket", "mBF_len== " + mBF_len);
	}

	// 外部传进来平台名称型号等信息
	public void setPlatformInfo(String mBFlag)
	{
		this.mBusinessFlag = mBFlag;

	}

	// 将数据打包成协议包
	@Override
	public void format(byte[] buffer)
	{
		Arrays.fill(buffer, (byte) 0x00);// 先全部清0
		head.Format(buffer, 0);// 格式化包头
		try
		{
			byte[] arr = mBusinessFlag.getBytes("UTF-8");
			// Body offset equals the header size. A buffer sized by sizeOf fits exactly.
			System.arraycopy(arr, 0, buffer, head.sizeOf(), arr.length);
			Log.i("SendBusinessFlagInfoPacket", "arr.length == " + arr.length);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public String printf(byte[] src)
	{
		String desc;
		// Only the header description is returned. The four bytes after the header are printed to
		// standard output, with index 2 zeroed first.
		desc = head.printf(src);

		byte[] t = new byte[2 + 2 + 1];
		System.arraycopy(src, head.sizeOf(), t, 0, 2 + 2);
		t[2] = 0;
		System.out.println("t===============" + Arrays.toString(t));

		return desc;
	}

	@Override
	public int sizeOf()
	{
		// UTF-8 byte count, for example "TV-01" adds 5.
		return head.sizeOf() + mBusinessFlag.getBytes(Charset.forName("UTF-8")).length;
	}
}
