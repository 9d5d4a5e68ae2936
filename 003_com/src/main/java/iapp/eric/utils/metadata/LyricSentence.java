package iapp.eric.utils.metadata;

/**
 * One timed line of a lyric; times in milliseconds.
 */
public class LyricSentence
{
	public long startTime;
	public long endTime;
	public long holdTime;
	public String content;
}
