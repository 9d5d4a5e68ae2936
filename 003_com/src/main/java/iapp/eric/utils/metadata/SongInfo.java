package iapp.eric.utils.metadata;

import java.util.ArrayList;

/**
 * What a search found for a song: its lyrics and album covers.
 */
public class SongInfo
{
	private ArrayList<Lyric> lyricList = new ArrayList<Lyric>();
	private ArrayList<AlbumCover> acList = new ArrayList<AlbumCover>();

	public ArrayList<Lyric> getLyricList()
	{
		return lyricList;
	}

	public ArrayList<AlbumCover> getAcList()
	{
		return acList;
	}
}
