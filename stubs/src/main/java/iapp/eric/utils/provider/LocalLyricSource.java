/*
 * Stand-in for the online lyric services that the lyric engines query (not reachable here): the
 * lyric files of a folder on this machine, named by the system property iapp.lyric.source, with one
 * subfolder per engine (baidu, tencent, gecimi). A file matches a search when its name holds the song
 * name and, if one is given, the artist ("Artist - Title.lrc"), case aside. Without the setting
 * nothing is found. Compiled with 003_com, whose metadata classes it returns.
 */
package iapp.eric.utils.provider;

import iapp.eric.utils.base.Audio;
import iapp.eric.utils.base.Audio.LyricEngineType;
import iapp.eric.utils.enhance.CharsetInfo;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricList;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class LocalLyricSource
{
	public static final String SETTING = "iapp.lyric.source";

	/** The folder of one engine, or null without the setting. */
	public static File folder(String engine)
	{
		String source = System.getProperty(SETTING);
		return source == null ? null : new File(source, engine);
	}

	static ArrayList<LyricList> search(LyricEngineType let, String engine, HashMap<String, String> params)
	{
		ArrayList<LyricList> result = new ArrayList<LyricList>();
		String songName = params.get(Audio.LYRIC_SEARCH_KEY_1);
		String artist = params.get(Audio.LYRIC_SEARCH_KEY_2);
		File dir = folder(engine);
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null || songName == null)
		{
			return result;
		}
		Arrays.sort(files);
		for (File f : files)
		{
			String name = f.getName().toLowerCase();
			if (name.endsWith(".lrc") && name.contains(songName.toLowerCase())
					&& (artist == null || name.contains(artist.toLowerCase())))
			{
				result.add(new LyricList(let, f.toURI().toString(), null));
			}
		}
		return result;
	}

	/** The text of a found lyric file, or null when it cannot be read. */
	static String download(Lyric l)
	{
		try
		{
			File f = new File(URI.create(l.getLrcUrl()));
			byte[] b = read(f);
			return new String(b, new CharsetInfo(f.getPath()).getCharset());
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static byte[] read(File f) throws IOException
	{
		return Files.readAllBytes(f.toPath());
	}
}
