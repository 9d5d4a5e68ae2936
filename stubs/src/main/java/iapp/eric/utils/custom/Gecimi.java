/*
 * Stand-in for the Gecimi lyric site's album covers (not reachable here): a cover is the file
 * gecimi/covers/<albumId>.jpg of the local lyric source (see LocalLyricSource).
 */
package iapp.eric.utils.custom;

import iapp.eric.utils.metadata.AlbumCover;
import iapp.eric.utils.provider.LocalLyricSource;

import java.io.File;
import java.net.URI;

public class Gecimi
{
	public static String generateCoverUrl(String albumId)
	{
		File dir = LocalLyricSource.folder("gecimi");
		return dir == null ? null : new File(dir, "covers/" + albumId + ".jpg").toURI().toString();
	}

	/** The cover with its bytes, or with none when the file is not there. */
	public static AlbumCover getAlbumCover(String coverUrl)
	{
		byte[] data;
		try
		{
			data = LocalLyricSource.read(new File(URI.create(coverUrl)));
		}
		catch (Exception e)
		{
			data = null;
		}
		return new AlbumCover(coverUrl, data);
	}
}
