package util.net;

/**
 * Hex helpers for network identities.
 */
public class MD5Util
{
	/**
	 * Two upper-case hex digits per byte, no separators: {0x00, 0x1A, 0xFF} gives "001AFF".
	 */
	public static String byte2hex(byte[] b)
	{
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < b.length; i++)
		{
			hex.append(String.format("%02X", b[i]));
		}
		return hex.toString();
	}
}
