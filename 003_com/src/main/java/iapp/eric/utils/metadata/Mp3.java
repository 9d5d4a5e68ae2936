package iapp.eric.utils.metadata;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The tags of an MP3 file, local or at a URL: the ID3v2 tag at its start (versions 2.2 to 2.4,
 * frames keyed by their ids such as TIT2, TPE1, TALB) and the ID3v1 tag in its last 128 bytes.
 * A tag that is not there is null.
 */
public class Mp3
{
	public static class TagID3V2
	{
		private Map<String, ID3V2Frame> tagFrame = new HashMap<String, ID3V2Frame>();

		public String getTagHeader()
		{
			return "ID3";
		}

		public Map<String, ID3V2Frame> getTagFrame()
		{
			return tagFrame;
		}
	}

	public static class TagID3V1
	{
		private String title;
		private String artist;
		private String album;

		public String getTitle()
		{
			return title;
		}

		public String getArtist()
		{
			return artist;
		}

		public String getAlbum()
		{
			return album;
		}
	}

	private TagID3V2 tagID3V2;
	private TagID3V1 tagID3V1;

	/**
	 * With isOnline a path holding "://" is read as a URL, else as a local file; readID3V1 also reads
	 * the end of the file (by an HTTP range request for a URL).
	 */
	public Mp3(String path, boolean isOnline, boolean readID3V1) throws Exception
	{
		boolean remote = isOnline && path.contains("://");
		InputStream in = remote ? new URL(path).openStream() : new FileInputStream(path);
		try
		{
			tagID3V2 = readID3V2(new DataInputStream(new BufferedInputStream(in)));
		}
		finally
		{
			in.close();
		}
		if (readID3V1)
		{
			tagID3V1 = readID3V1(remote ? readTailRemote(path) : readTailLocal(path));
		}
	}

	public TagID3V2 getTagID3V2()
	{
		return tagID3V2;
	}

	public TagID3V1 getTagID3V1()
	{
		return tagID3V1;
	}

	private static int syncsafe(byte[] b, int off)
	{
		return (b[off] & 0x7f) << 21 | (b[off + 1] & 0x7f) << 14 | (b[off + 2] & 0x7f) << 7 | (b[off + 3] & 0x7f);
	}

	private static int int32(byte[] b, int off)
	{
		return (b[off] & 0xff) << 24 | (b[off + 1] & 0xff) << 16 | (b[off + 2] & 0xff) << 8 | (b[off + 3] & 0xff);
	}

	private static TagID3V2 readID3V2(DataInputStream in) throws IOException
	{
		byte[] h = new byte[10];
		byte[] body;
		try
		{
			in.readFully(h);
			if (h[0] != 'I' || h[1] != 'D' || h[2] != '3')
			{
				return null;
			}
			body = new byte[syncsafe(h, 6)];
			in.readFully(body);
		}
		catch (EOFException e)
		{
			return null;
		}
		int major = h[3];
		int idLen = major == 2 ? 3 : 4;
		int headLen = major == 2 ? 6 : 10;
		int pos = 0;
		if ((h[5] & 0x40) != 0 && major > 2)
		{
			// extended header: its size counts itself in 2.4, not in 2.3
			pos = major == 4 ? syncsafe(body, 0) : int32(body, 0) + 4;
		}
		TagID3V2 tag = new TagID3V2();
		while (pos + headLen <= body.length && body[pos] != 0)
		{
			String id = new String(body, pos, idLen, "ISO-8859-1");
			int len = major == 2 ? int32(body, pos + 2) & 0xffffff : major == 4 ? syncsafe(body, pos + 4) : int32(body, pos + 4);
			if (len < 0 || pos + headLen + len > body.length)
			{
				break;
			}
			tag.tagFrame.put(id, new ID3V2Frame(id, Arrays.copyOfRange(body, pos + headLen, pos + headLen + len)));
			pos += headLen + len;
		}
		return tag;
	}

	private static byte[] readTailLocal(String path) throws IOException
	{
		RandomAccessFile f = new RandomAccessFile(path, "r");
		try
		{
			if (f.length() < 128)
			{
				return null;
			}
			byte[] b = new byte[128];
			f.seek(f.length() - 128);
			f.readFully(b);
			return b;
		}
		finally
		{
			f.close();
		}
	}

	private static byte[] readTailRemote(String url) throws IOException
	{
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestProperty("Range", "bytes=-128");
		try
		{
			if (c.getResponseCode() != HttpURLConnection.HTTP_PARTIAL)
			{
				return null;
			}
			byte[] b = new byte[128];
			new DataInputStream(c.getInputStream()).readFully(b);
			return b;
		}
		finally
		{
			c.disconnect();
		}
	}

	private static TagID3V1 readID3V1(byte[] b) throws IOException
	{
		if (b == null || b[0] != 'T' || b[1] != 'A' || b[2] != 'G')
		{
			return null;
		}
		TagID3V1 tag = new TagID3V1();
		tag.title = text(b, 3);
		tag.artist = text(b, 33);
		tag.album = text(b, 63);
		return tag;
	}

	private static String text(byte[] b, int off) throws IOException
	{
		int end = off;
		while (end < off + 30 && b[end] != 0)
		{
			end++;
		}
		return new String(b, off, end - off, "GBK");
	}
}
