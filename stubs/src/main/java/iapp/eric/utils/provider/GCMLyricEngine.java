/*
 * Stand-in for the Gecimi online lyric search engine (not reachable here): it searches the "gecimi"
 * folder of the local lyric source (see LocalLyricSource, setting iapp.lyric.source).
 */
package iapp.eric.utils.provider;

import iapp.eric.utils.base.Audio.LyricEngineType;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricList;

import java.util.ArrayList;
import java.util.HashMap;

public class GCMLyricEngine
{
	public ArrayList<LyricList> search(HashMap<String, String> params)
	{
		return LocalLyricSource.search(LyricEngineType.LET_GCM, "gecimi", params);
	}

	public String download(Lyric l)
	{
		return LocalLyricSource.download(l);
	}
}
