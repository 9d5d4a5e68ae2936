package iapp.eric.utils.metadata;

/**
 * An album cover: its address and, once fetched, its image bytes (else null).
 */
public class AlbumCover
{
	public String url;
	public byte[] data;

	public AlbumCover(String url, byte[] data)
	{
		this.url = url;
		this.data = data;
	}
}
