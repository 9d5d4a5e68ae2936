package iapp.eric.utils.enhance;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

/**
 * The character set of a text file: from its byte order mark, else UTF-8 when the bytes are valid
 * UTF-8, else GBK (what Chinese lyric files without a mark are written in).
 */
public class CharsetInfo
{
	private String charset;

	public CharsetInfo(String filePath) throws IOException
	{
		byte[] b = new byte[(int) new File(filePath).length()];
		FileInputStream in = new FileInputStream(filePath);
		try
		{
			int off = 0, n;
			while (off < b.length && (n = in.read(b, off, b.length - off)) > 0)
			{
				off += n;
			}
		}
		finally
		{
			in.close();
		}
		charset = detect(b);
	}

	private static String detect(byte[] b)
	{
		if (b.length >= 2 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xfe || (b[0] & 0xff) == 0xfe && (b[1] & 0xff) == 0xff))
		{
			return "UTF-16";
		}
		try
		{
			Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b));
			return "UTF-8";
		}
		catch (CharacterCodingException e)
		{
			return "GBK";
		}
	}

	public String getCharset()
	{
		return charset;
	}
}
