package iapp.eric.utils.metadata;

import iapp.eric.utils.base.Audio.LyricEngineType;

/**
 * One hit of a lyric search: the engine, the lyric's address and the album id (null when unknown).
 */
public class LyricList
{
	private LyricEngineType let;
	private String lrcUrl;
	private String albumId;

	public LyricList(LyricEngineType let, String lrcUrl, String albumId)
	{
		this.let = let;
		this.lrcUrl = lrcUrl;
		this.albumId = albumId;
	}

	public LyricEngineType getLet()
	{
		return let;
	}

	public String getLrcUrl()
	{
		return lrcUrl;
	}

	public String getAlbumId()
	{
		return albumId;
	}
}
