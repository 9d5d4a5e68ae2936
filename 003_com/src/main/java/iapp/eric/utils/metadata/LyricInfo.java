package iapp.eric.utils.metadata;

import java.util.ArrayList;

/**
 * A parsed lyric: its [ti:], [ar:] and [al:] tags and its sentences in time order.
 */
public class LyricInfo
{
	public static class Tag
	{
		public String ti;
		public String ar;
		public String al;

		@Override
		public String toString()
		{
			return "ti=" + ti + ", ar=" + ar + ", al=" + al;
		}
	}

	public Tag tag = new Tag();
	public ArrayList<LyricSentence> lyric = new ArrayList<LyricSentence>();
}
