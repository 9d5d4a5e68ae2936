package iapp.eric.utils.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selnolix.mediaSharePlayer.TestFiles;

import iapp.eric.utils.base.Audio.LyricEngineType;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricList;
import iapp.eric.utils.metadata.LyricSentence;
import iapp.eric.utils.provider.LocalLyricSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;

public class AudioTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mp3DurationInSeconds() throws Exception {
		// 400 frames of 26.12 ms
		File mp3 = TestFiles.write(new File(tmp.getRoot(), "a.mp3"), TestFiles.mp3("A", "B", 400));
		assertEquals(10, new Audio().getMp3Duration(mp3.getPath()));
	}

	@Test
	public void lyricFileIsParsedInTimeOrder() throws Exception {
		TestFiles.write(new File(tmp.getRoot(), "rain.mp3"), TestFiles.mp3("A", "B", 400));
		File lrc = TestFiles.write(new File(tmp.getRoot(), "rain.lrc"),
				"[ti:雨后]\n[ar:Eric]\n[00:05.50][00:03]副歌\n[00:01.00]one\n[00:05.50]two\n", "GBK");
		LyricInfo li = new Audio().parseLyric(lrc.getPath());
		assertEquals("雨后", li.tag.ti);
		assertEquals("Eric", li.tag.ar);
		// a time given twice keeps its later line
		assertEquals(3, li.lyric.size());
		long[] starts = { 1000, 3000, 5500 };
		String[] lines = { "one", "副歌", "two" };
		for (int i = 0; i < 3; i++) {
			LyricSentence ls = li.lyric.get(i);
			assertEquals(starts[i], ls.startTime);
			assertEquals(lines[i], ls.content);
		}
		assertEquals(3000, li.lyric.get(0).endTime);
		// the last line lasts until the end of the song beside it
		assertEquals(10000, li.lyric.get(2).endTime);
		assertEquals(4500, li.lyric.get(2).holdTime);
	}

	ArrayList<LyricEngineType> engines(ArrayList<LyricList> hits) {
		ArrayList<LyricEngineType> lets = new ArrayList<LyricEngineType>();
		for (LyricList l : hits)
			lets.add(l.getLet());
		return lets;
	}

	@Test
	public void lyricSearchAsksBaiduOnlyWithAnArtist() throws Exception {
		File source = tmp.getRoot();
		TestFiles.write(new File(source, "baidu/Eric - Rain.lrc"), "[00:01.00]baidu", "UTF-8");
		TestFiles.write(new File(source, "tencent/Rain.lrc"), "[00:01.00]tencent", "UTF-8");
		TestFiles.write(new File(source, "gecimi/rain (live).lrc"), "[00:01.00]gecimi", "UTF-8");
		System.setProperty(LocalLyricSource.SETTING, source.getPath());
		try {
			Audio audio = new Audio();
			assertNull(audio.searchLyric("", "Eric"));
			ArrayList<LyricList> hits = audio.searchLyric("Rain", "Eric");
			assertEquals("[" + LyricEngineType.LET_BD + "]", engines(hits).toString());
			assertEquals("[00:01.00]baidu", audio.downloadLyric(new Lyric(hits.get(0).getLet(), hits.get(0).getLrcUrl())));
			hits = audio.searchLyric("rain", "");
			assertEquals("[" + LyricEngineType.LET_TT + ", " + LyricEngineType.LET_GCM + "]", engines(hits).toString());
			assertEquals("[00:01.00]gecimi", audio.downloadLyric(new Lyric(hits.get(1).getLet(), hits.get(1).getLrcUrl())));
		} finally {
			System.clearProperty(LocalLyricSource.SETTING);
		}
	}
}
