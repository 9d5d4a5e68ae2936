package iapp.eric.utils.metadata;

import java.nio.charset.Charset;

/**
 * One ID3v2 frame; its content is the frame's text, decoded by the frame's encoding byte.
 */
public class ID3V2Frame
{
	private String id;
	private byte[] data;

	public ID3V2Frame(String id, byte[] data)
	{
		this.id = id;
		this.data = data;
	}

	/**
	 * Encoding 0 is read as GBK, which is ISO-8859-1 for ASCII and what Chinese taggers write there;
	 * 1 is UTF-16 with a byte order mark, 2 UTF-16BE, 3 UTF-8.
	 */
	public String getContent()
	{
		if (data.length == 0)
		{
			return "";
		}
		String[] charsets = { "GBK", "UTF-16", "UTF-16BE", "UTF-8" };
		String charset = data[0] >= 0 && data[0] < charsets.length ? charsets[data[0]] : "GBK";
		String s = new String(data, 1, data.length - 1, Charset.forName(charset));
		int end = s.indexOf('\0');
		return end >= 0 ? s.substring(0, end) : s;
	}
}
