package iapp.eric.utils.metadata;

import iapp.eric.utils.base.Audio.LyricEngineType;

/**
 * A lyric to download: the engine that found it and where it lies.
 */
public class Lyric
{
	private LyricEngineType let;
	private String lrcUrl;
	private String songName;
	private String artist;

	public Lyric(LyricEngineType let, String lrcUrl)
	{
		this.let = let;
		this.lrcUrl = lrcUrl;
	}

	public LyricEngineType getLet()
	{
		return let;
	}

	public String getLrcUrl()
	{
		return lrcUrl;
	}

	public void setSongName(String songName)
	{
		this.songName = songName;
	}

	public void setArtist(String artist)
	{
		this.artist = artist;
	}
}
