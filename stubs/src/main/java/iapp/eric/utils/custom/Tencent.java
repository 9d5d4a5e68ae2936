/*
 * Stand-in for the Tencent (QQ Music) album cover addresses (not reachable here): a cover is the
 * file tencent/covers/<albumId>.jpg of the local lyric source (see LocalLyricSource).
 */
package iapp.eric.utils.custom;

import iapp.eric.utils.provider.LocalLyricSource;

import java.io.File;

public class Tencent
{
	public static String generateCoverUrl(String albumId)
	{
		File dir = LocalLyricSource.folder("tencent");
		return dir == null ? null : new File(dir, "covers/" + albumId + ".jpg").toURI().toString();
	}
}
