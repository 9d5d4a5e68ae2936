/*
 * Handles song lyrics and metadata. searchLyric queries the lyric engines and merges their
 * candidates, searchSongInfo turns these into Lyric entries plus any album covers, and
 * downloadLyric fetches one lyric through the engine it came from. parseLyric reads a local .lrc
 * file, lets parseLyricLine fill the tags and a time-sorted map, and then builds LyricSentence
 * entries whose end times chain to the next start. getMp3Duration estimates an .mp3's length,
 * which parseLyric uses to end the last sentence.
 */
package iapp.eric.utils.base;

import iapp.eric.utils.custom.Gecimi;
import iapp.eric.utils.custom.Tencent;
import iapp.eric.utils.enhance.CharsetInfo;
import iapp.eric.utils.metadata.AlbumCover;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;
import iapp.eric.utils.metadata.LyricSentence;
import iapp.eric.utils.metadata.SongInfo;
import iapp.eric.utils.provider.BaiduLyricEngine;
import iapp.eric.utils.provider.GCMLyricEngine;
import iapp.eric.utils.provider.TencentLyricEngine;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;

/**
 * 音乐相关
 */
public class Audio
{

	public final static String LYRIC_SEARCH_KEY_1 = "songName";
	public final static String LYRIC_SEARCH_KEY_2 = "artist";

	public enum LyricEngineType
	{
		/**
		 * toString returns the label passed to each constant, not its name; downloadLyric and
		 * getAlbumCover have no case for LET_ALL and give null for it.
		 */
		LET_GCM("歌词迷引擎"), LET_BD("百度引擎"), LET_TT("腾讯引擎"), LET_ALL("所有引擎");

		private String str;

		private LyricEngineType(String str)
		{
			this.str = str;
		}

		@Override
		public String toString()
		{
			return str;
		}
	};

	/*
	 * 把时间字符串转换成long型数字 [04:56.37] 296370 [04:56] 296000
	 */
	private long convertToLong(String timeStr)
	{
		long l;
		// The fraction is counted as hundredths, hence mill * 10, and a string with no colon is
		// traced and gives 0. parseLyricLine only passes mm:ss or mm:ss.xx, so the split indexes
		// always exist there.
		if (timeStr.contains(":") && timeStr.contains("."))
		{
			String[] s = timeStr.split(":");
			int min = Integer.parseInt(s[0]);
			String[] ss = s[1].split("\\.");
			int sec = Integer.parseInt(ss[0]);
			int mill = Integer.parseInt(ss[1]);
			l = min * 60 * 1000 + sec * 1000 + mill * 10;
		}
		else if (timeStr.contains(":"))
		{
			String[] s = timeStr.split(":");
			int min = Integer.parseInt(s[0]);
			int sec = Integer.parseInt(s[1]);
			l = min * 60 * 1000 + sec * 1000;
		}
		else
		{
			Constant.commmonTrace("wrong time format：" + timeStr);
			l = 0;
		}
		return l;
	}

	private void parseLyricLine(LyricInfo lyricInfo, TreeMap<Long, String> lyricMap, String line)
	{
		long curTime = 0;// 当前时间
		String curContent = "";// 当前内容

		// 获取tag
		if (line.startsWith("[ti:"))
		{
			// substring(4, length - 1) drops the four-character prefix and the last character, so
			// "[ti:Title]" yields "Title"; this assumes the line ends with "]".
			lyricInfo.tag.ti = line.substring(4, line.length() - 1);
			Constant.innerTrace(lyricInfo.tag.ti);
		}
		else if (line.startsWith("[ar:"))
		{
			lyricInfo.tag.ar = line.substring(4, line.length() - 1);
			Constant.innerTrace(lyricInfo.tag.ar);
		}
		else if (line.startsWith("[al:"))
		{
			lyricInfo.tag.al = line.substring(4, line.length() - 1);
			Constant.innerTrace(lyricInfo.tag.al);
		}
		else
		{
			// 比如
			// [00:12.37][00:37.32]Marry Young Pass Away
			// 一句歌词前面可以有多个时间标签，每个时间标签各生成一条记录，内容取最后一个时间标签之后的文字
			String reg = "\\[(\\d{2}:\\d{2}\\.\\d{2}|\\d{2}:\\d{2})\\]";
			Pattern pattern = Pattern.compile(reg);
			Matcher matcher = pattern.matcher(line);
			while (matcher.find())
			{
				matcher.group();
				matcher.start();
				matcher.end();
				matcher.groupCount();
				// matcher.start(i),和matcher.end(i)可以得到分组的位置信息
				int i = 0;
				// Group 0 is the whole bracketed tag and group 1 the time inside it, so only the
				// time is converted. Lines with no timestamp, such as blank lines or other tags,
				// add nothing.
				while (i <= matcher.groupCount())
				{
					String timeStr = matcher.group(i);
					// 取后一分组的时间作为歌词时间
					if (i == 1)
					{
						curTime = convertToLong(timeStr);
					}
					i++;
				}
				// Splitting on the timestamps leaves the text after the last one as the final
				// element. A line of timestamps alone splits into an empty array, so curContent
				// stays "".
				String[] content = pattern.split(line);
				for (i = 0; i < content.length; i++)
				{
					if (i == content.length - 1)
					{
						curContent = content[i];
					}
				}
				// A time already in the map has its text replaced, so the later line wins.
				lyricMap.put(curTime, curContent);// 随后生成add记录
				Constant.innerTrace("curTime=" + curTime + "\n" + "curContent=" + curContent);
			}
		}
	}

	public SongInfo searchSongInfo(String songName, String artist)
	{
		ArrayList<LyricList> ll = searchLyric(songName, artist);
		if (ll == null)
		{
			return null;
		}
		SongInfo si = new SongInfo();
		Lyric l;
		AlbumCover ac;
		for (LyricList c : ll)
		{
			l = new Lyric(c.getLet(), c.getLrcUrl());
			ac = getAlbumCover(c);
			l.setSongName(songName);
			if (artist != null)
			{
				l.setArtist(artist);
			}
			si.getLyricList().add(l);
			// Covers are added only when found, so acList can be shorter than lyricList and its
			// indices need not match.
			if (ac != null)
			{
				si.getAcList().add(ac);
			}
		}
		return si;
	}

	public String downloadLyric(Lyric l)
	{
		String s;
		switch (l.getLet())
		{
			case LET_BD:
				BaiduLyricEngine ble = new BaiduLyricEngine();
				s = ble.download(l);
				break;
			case LET_TT:
				TencentLyricEngine tle = new TencentLyricEngine();
				s = tle.download(l);
				break;
			case LET_GCM:
				GCMLyricEngine gle = new GCMLyricEngine();
				s = gle.download(l);
				break;
			default:
				s = null;
				break;
		}
		return s;
	}

	/**
	 * 获取Mp3的播放时长length,单位s（秒）
	 * 
	 * @param filePath
	 *            mp3的路径+文件名
	 * @return 播放时长（秒），失败时返回0
	 */
	@SuppressWarnings("resource")
	public int getMp3Duration(String filePath)
	{
		FileInputStream fis = null;
		Bitstream bt = null;
		int ms = 0;
		File file = new File(filePath);
		try
		{
			fis = new FileInputStream(file);
			int b = fis.available();
			bt = new Bitstream(fis);
			Header h = bt.readFrame();
			// The byte count from available() is passed as the stream size, and total_ms estimates
			// the length from the first frame header; the result is truncated to seconds, so
			// 296370 ms gives 296.
			ms = (int) h.total_ms(b);
			bt.close();
			fis.close();
			return ms / 1000;
		}
		catch (Exception e)
		{
			try
			{
				bt.close();
				fis.close();
			}
			catch (Exception ee)
			{
				ee.printStackTrace();
			}
		}
		return 0;
	}

	private AlbumCover getAlbumCover(LyricList ll)
	{
		AlbumCover ac;
		// With no album id there is no cover. GCM fetches the cover from the generated URL,
		// Tencent only wraps the URL with a null second argument, and other engines give null.
		if (ll == null || ll.getAlbumId() == null || ll.getAlbumId().equalsIgnoreCase(""))
		{
			return null;
		}
		switch (ll.getLet())
		{
			case LET_GCM:
				String coverUrl = Gecimi.generateCoverUrl(ll.getAlbumId());
				ac = Gecimi.getAlbumCover(coverUrl);
				break;
			case LET_TT:
				coverUrl = Tencent.generateCoverUrl(ll.getAlbumId());
				ac = new AlbumCover(coverUrl, null);
				break;
			default:
				ac = null;
				break;
		}
		return ac;
	}

	public ArrayList<LyricList> searchLyric(String songName, String artist)
	{
		ArrayList<LyricList> candidateList = new ArrayList<LyricList>();
		// A null or empty song name returns null rather than an empty list, and searchSongInfo
		// passes that on.
		if (songName == null || songName.equalsIgnoreCase(""))
		{
			return null;
		}
		ArrayList<LyricList> result;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(LYRIC_SEARCH_KEY_1, songName);
		params.put(LYRIC_SEARCH_KEY_2, artist);
		// Baidu is queried only when a non-empty artist is given, while Tencent and GCM always
		// are. Results are appended in that order, so an empty list means no engine found
		// anything.
		if (artist != null && !artist.equalsIgnoreCase(""))
		{
			BaiduLyricEngine ble = new BaiduLyricEngine();
			result = ble.search(params);
			if (result != null && result.size() > 0)
			{
				candidateList.addAll(result);
			}
		}
		TencentLyricEngine tle = new TencentLyricEngine();
		result = tle.search(params);
		if (result != null && result.size() > 0)
		{
			candidateList.addAll(result);
		}
		GCMLyricEngine gle = new GCMLyricEngine();
		result = gle.search(params);
		if (result != null && result.size() > 0)
		{
			candidateList.addAll(result);
		}
		return candidateList;
	}

	public LyricInfo parseLyric(String paramPath)
	{
		LyricInfo ret = new LyricInfo();
		/**
		 * 定义一个TreeMap,按照key从小到大的顺序保存到Map中 Long用来保存时间 String用来保存歌词字幕;
		 */
		TreeMap<Long, String> lyricMap = new TreeMap<Long, String>(new Comparator<Object>()
		{
			@Override
			public int compare(Object object1, Object object2)
			{
				Long l1 = (Long) object1;
				Long l2 = (Long) object2;
				return l1.compareTo(l2);
			}
		});
		File f = new File(paramPath);
		InputStream is = null;
		try
		{
			is = new FileInputStream(f);
			CharsetInfo ci = new CharsetInfo(paramPath);
			Constant.innerTrace("lyric file character encoding is " + ci.getCharset());
			// The reader decodes with the charset CharsetInfo reports for the same path.
			InputStreamReader isr = new InputStreamReader(is, ci.getCharset());
			BufferedReader reader = new BufferedReader(isr);
			String line;
			while ((line = reader.readLine()) != null)
			{
				Constant.innerTrace(line);
				parseLyricLine(ret, lyricMap, line);
			}
			// 解析歌词后装到对象ret
			Map.Entry<Long, String> old = null;
			int index = 0;
			for (Map.Entry<Long, String> entry : lyricMap.entrySet())
			{
				LyricSentence ls = new LyricSentence();
				ls.startTime = entry.getKey();
				ls.content = entry.getValue();
				if (old == null)
				{
					// 第一次不设置前一句的持续时间
					old = entry;
				}
				else
				{
					// 把上一个加入的末歌词的结束时间设置为当前的开始时间
					LyricSentence prev = ret.lyric.get(index - 1);
					// Each sentence ends where the next begins: entries at 12370 and 37320 give
					// the first an endTime of 37320 and a holdTime of 24950.
					prev.endTime = entry.getKey();
					prev.holdTime = prev.endTime - prev.startTime;
				}
				if (index == lyricMap.size() - 1)
				{
					// 最后一句：结束时间设为当前音乐总时间 (the .mp3 beside the .lrc, in ms)
					ls.endTime = getMp3Duration(paramPath.replaceAll("\\.lrc$", ".mp3")) * 1000L;
					ls.holdTime = ls.endTime - ls.startTime;
				}
				ret.lyric.add(ls);
				index++;
			}
		}
		catch (FileNotFoundException e)
		{
			// Read errors are printed and the partly filled LyricInfo is still returned; the
			// finally block closes the stream.
			e.printStackTrace();
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public void how2use()
	{
		// Sample use: parses a fixed .lrc path and traces each sentence as
		// [start--end](hold)content.
		Audio audio = new Audio();
		LyricInfo li = audio.parseLyric("/mnt/usb/sda1/音乐/B小调雨后.lrc");
		Constant.commmonTrace(li.tag.toString());
		for (int i = 0; i < li.lyric.size(); i++)
		{
			Constant.commmonTrace("[" + li.lyric.get(i).startTime + "--" + li.lyric.get(i).endTime + "]("
					+ li.lyric.get(i).holdTime + ")" + li.lyric.get(i).content);
		}
	}
}
