/*
 * Shows a song's lyrics as centred lines, with the current sentence highlighted at 40% of the
 * view's height and its neighbours stacked INTERVAL pixels above and below until they leave the
 * view. A caller starts downLoadLyricView, which uses a background thread to read the MP3's ID3
 * tags for title and singer, search for lyrics, save the first result as a private .lrc file,
 * parse it with readLrc and hand the sentences to the UI thread. During playback, SelectIndex maps
 * a time to a sentence and redraws. showTextFlag is static, so every instance shows or hides the
 * "searching" message together.
 */
package com.selnolix.mediaSharePlayer.common.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selnolix.mediaSharePlayer.MusicPlayerActivity;

import iapp.eric.utils.base.Audio;
import iapp.eric.utils.base.Audio.LyricEngineType;
import iapp.eric.utils.base.Trace;
import iapp.eric.utils.metadata.ID3V2Frame;
import iapp.eric.utils.metadata.Lyric;
import iapp.eric.utils.metadata.LyricInfo;
import iapp.eric.utils.metadata.LyricSentence;
import iapp.eric.utils.metadata.Mp3;
import iapp.eric.utils.metadata.SongInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class LyricView extends View{
	
	private static final String TAG = "LyricView";
    /**
     * Horizontal centre and height come from onSizeChanged, so they are zero until the view is
     * laid out.
     */
    private float mX;
    private int mY;
    private int lrcIndex = 0;
    
    private float middleY;
    private int SIZEWORD = 0;
    /**
     * Pixel gap between the baselines of neighbouring lines.
     */
    private int INTERVAL = 50;
    private static boolean blLrc = false;
    private static int showTextFlag = 0;
    private ArrayList<LyricSentence> lrcList;
    // 歌词显示的位置,距离屏幕高度的位置
    
	private float offsetY;
	
		/**
		 * These paints are replaced by new ones in init.
		 */
		Paint paint = new Paint();
		Paint paintHL = new Paint();

		public LyricView(Context context) {
			super(context);
			init();
		}

		public LyricView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			
			// While a search runs, only the waiting message is drawn, at the fixed baseline 310.
			if(showTextFlag == 1)
			{
				paint.setTextSize(25);	
				canvas.drawText("正在为您搜索歌词,请稍等...", mX, 310, paint);
			}
			else{
				paint.setTextSize(SIZEWORD);
				paintHL.setTextSize(SIZEWORD);
				paint.setTextAlign(Align.CENTER);
				// An index of -1 draws nothing at all.
				if (lrcIndex == -1) {
					return;
				}
				if (lrcList == null || lrcList.size() == 0) {
					paint.setTextSize( 25);	
					canvas.drawText("未搜索到歌词", mX, 310, paint);
				} else {
					paintHL.setTextAlign(Align.CENTER);
					canvas.drawText(lrcList.get(lrcIndex).content, mX, middleY, paintHL);
					float tempY = middleY;
					// 画出本句之前的句子
					for (int i = lrcIndex - 1; i >= 0; i--) {
						// 向上推移
						tempY = tempY - INTERVAL;
						// 超限
						if (tempY < 0) {
							// With middleY 400 and INTERVAL 50, earlier lines fall at 350, 300 and
							// so on down to 0, so at most eight are drawn.
							break;
						}
						canvas.drawText(lrcList.get(i).content, mX, tempY, paint);
					}
					tempY = middleY;
					// 画出本句之后的句子
					for (int i = lrcIndex + 1; i < lrcList.size(); i++) {
						// 往下推移
						tempY = tempY + INTERVAL;
						// 超限
						if (tempY > mY) {
							// Later lines stop once their baseline would pass the view's bottom
							// edge mY.
							break;
						}
						canvas.drawText(lrcList.get(i).content, mX, tempY, paint);
					}
				}
			}
			super.onDraw(canvas);
		}

		private void init() {
			SetTextSize();
			offsetY = 400;
			// 非高亮部分
			paint = new Paint();
			// 左右居中
			paint.setTextAlign(Align.CENTER);
			paint.setColor(Color.BLACK);
	
			// 设置抗锯齿
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setAlpha(255);
	
			// 高亮部分
			paintHL = new Paint();
			paintHL.setTextAlign(Align.CENTER);
			// The colour literal has a zero alpha byte, so the setAlpha call that follows is what
			// makes the highlight visible.
			paintHL.setColor(0x00aa00);
			paintHL.setAntiAlias(true);
			paintHL.setAlpha(255);
		}
		
		private void SetTextSize()
		{
			SIZEWORD = 25;
		}

	    @Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        // Example: a 480x800 view gives mX 240, mY 800 and middleY 320.
	        mX = w * 0.5f;
	        mY = h;
	        middleY = h * 0.4f;
	        Trace.Info("middley" + middleY);
	        super.onSizeChanged(w, h, oldw, oldh);
	    }

		/**
		 * Called with the playback time; Index compares it against each sentence's startTime, then
		 * invalidate schedules onDraw.
		 */
		public void SelectIndex(int time) {
			lrcIndex = Index(time);
			
			this.invalidate();
		}
		
		private void setShowTextFlag(int condition) {
			LyricView.showTextFlag = condition;
		}
		

		/**
		 * Condition 1 turns on the searching message and returns an empty list. Otherwise the
		 * method returns null for an empty path, for a failed parse or for a lyric with no
		 * sentences, and it records in blLrc whether sentences were found.
		 */
		private ArrayList<LyricSentence> readLrc(String lrcFilePath,int condition, boolean flagMusic) {
			
			ArrayList<LyricSentence> lrcList = new ArrayList<LyricSentence>();

			if(condition == 1)
			{
				showTextFlag = 1;
				return lrcList;
				
			}
			else
			{				
				showTextFlag = 0;

				if(lrcFilePath.equals(""))
				{
					return null;
				}
				
				Audio audio = new Audio();
				LyricInfo li = audio.parseLyric(lrcFilePath);
				if(li!=null)
				{
					lrcList=li.lyric;
					if(lrcList!=null && lrcList.size()!=0)
					{
						blLrc = true;
						return lrcList;
					}
					else
					{
						blLrc = false;
						return null;
					}
				}
				else
				{
					return null;
				}
			}
		}
		
	    private float getOffsetY() {
			return offsetY;
		}



		private void setOffsetY(float offsetY) {
			this.offsetY = offsetY;
		}



		private int getSIZEWORD() {
			return SIZEWORD;
		}



		private void setSIZEWORD(int sIZEWORD) {
			SIZEWORD = sIZEWORD;
		}



		private ArrayList<LyricSentence> getLrcList() {
			return lrcList;
		}



		private void setLrcList(ArrayList<LyricSentence> lrcList) {
			this.lrcList = lrcList;
		}



		/**
		 * Returns the last sentence whose start time is at or before time, or 0 before the
		 * first sentence or with no list.
		 */
		private int Index(long time) {
			int lrcIndex=0;
			if (lrcList == null) {
				return 0;
			}
			// Example with start times 0, 5000 and 9000: time 6000 satisfies 5000 <= t < 9000 and
			// gives 1, and time 9500 reaches the last-element branch and gives 2.
			for (int i = 0; i < lrcList.size(); i++) {
				if (i < lrcList.size() - 1) {
					if (time < lrcList.get(i).startTime && i == 0) {
						lrcIndex = i;
					}
					if ((time >= lrcList.get(i).startTime)
							&& time < lrcList.get(i + 1).startTime) {
						lrcIndex = i;
					}
				}
				if (i == lrcList.size() - 1 && time >= lrcList.get(i).startTime) {
					lrcIndex = i;
				}
			}
			return lrcIndex;
		}

		/**
		 * The searching flag stays 1 for the whole blocking search and download, then returns to
		 * 0.
		 */
		public void downLoadLyricView(final MusicPlayerActivity cntext,
				final String url) {
			new Thread() {
				public void run() {
					setShowTextFlag(1);					
					downLoadLyricView(cntext, url, true,true);
					// a search that ends early, with no lyric, leaves the searching message too
					setShowTextFlag(0);
					super.run();
				}
			}.start();
		}
		
		/**
		 * The album value is only logged; the search uses title and singer alone.
		 */
		private void downLoadLyricView(final MusicPlayerActivity context, final String path, boolean isLrc, boolean isOnline)
		{
			Mp3 mp3 = null;
			Audio audio = null;
			SongInfo si = null;
			String url = "";
			if(isOnline)
				url = path;
			else
				url = path;
			Log.d(TAG, "url = "+url);
			String zhuanji = "";
			String singer = "";
			String title = "";
			try {
				// If the file cannot be opened as an MP3, the method ends without a lyric.
				mp3 = new Mp3(url, isOnline, true);
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(TAG, "getSingerInfo:: Exception");
				return;
			}
			Log.d(TAG, "gettagID3v2 = "+mp3.getTagID3V2());
			if (mp3.getTagID3V2() != null) {
				Log.d(TAG, "####ID3V2不为空");
				// Tags are read only when the ID3v2 header is "ID3". Otherwise title and singer
				// stay empty and the search runs with empty strings.
				if (mp3.getTagID3V2().getTagHeader().equals("ID3")) 
				{
					Log.d(TAG, "获取到了DI3V2标签中的数据");

					// 获取mp3的专辑名称，歌手和歌曲名称信息
					if (mp3.getTagID3V2().getTagFrame().get("TALB") != null) {
						// TALB, TPE1 and TIT2 are the ID3v2 album, lead artist and title frames;
						// each one falls back to the matching ID3v1 field when it is absent.
						zhuanji = ((ID3V2Frame) mp3.getTagID3V2().getTagFrame()
								.get("TALB")).getContent().toString().trim();
						Log.d("nightowl", "###专辑名称" + zhuanji);
					} else if (mp3.getTagID3V1() != null) {
						if (mp3.getTagID3V1().getAlbum() != null) {
							zhuanji = mp3.getTagID3V1().getAlbum().trim();
						} else {
							zhuanji = "";
						}
						Log.d(TAG, "###v1标签中的专辑名称"
								+ zhuanji);
					}

					if (mp3.getTagID3V2().getTagFrame().get("TPE1") != null) {
						singer = ((ID3V2Frame) mp3.getTagID3V2().getTagFrame()
								.get("TPE1")).getContent().toString().trim();
						Log.d(TAG, "###歌手名称" + singer);
					} else if (mp3.getTagID3V1() != null) {
						if (mp3.getTagID3V1().getArtist() != null) {
							singer = mp3.getTagID3V1().getArtist().trim();
						} else {
							singer = "";
						}
					} else {
						singer = "";
					}

					if (mp3.getTagID3V2().getTagFrame().get("TIT2") != null) {
						title = ((ID3V2Frame) mp3.getTagID3V2().getTagFrame().get(
								"TIT2")).getContent().toString().trim();
						Log.d(TAG, "###标题名称" + title);
					} else if (mp3.getTagID3V1() != null) {
						if (mp3.getTagID3V1().getTitle() != null) {
							title = mp3.getTagID3V1().getTitle().trim();
						} else {
							title = "";
						}
					} else {
						title = "";
					}
				}
			}
			
			// 下载歌词
			if(isLrc)
			{
				audio = new Audio();
				si = audio.searchSongInfo(title, singer);
				if(si!=null)
				{
					Log.d(TAG, "###xyz 歌名"+title+"歌手"+singer+"xyz");				
					// The search is sent a second time here, and only the first lyric in the list
					// is used.
					ArrayList<Lyric> lyricList = audio.searchSongInfo(title, singer)
						.getLyricList();
				
					if (lyricList == null) {
						return;
					}
					if (lyricList.size() == 0) {
						return;
					}
					String lrcUrl = lyricList.get(0).getLrcUrl();
					LyricEngineType let = lyricList.get(0).getLet();
					Lyric lyric = new Lyric(let, lrcUrl);
					Log.d(TAG, "lrc url -->" + lrcUrl);
					String conString = audio.downloadLyric(lyric);
					Log.d(TAG, "conString = "+conString);
					if(conString == null)
					{
						return;
					}
					// Example: ".../music/song.live.mp3" becomes "song.lrc", so two files with the
					// same base name share one lyric file.
					String lrcFilePath = transFormUrl(path)+".lrc";
					Log.d(TAG, "lrcFilePath = "+lrcFilePath);
					try
					{
					
						// With MODE_PRIVATE the file is written to the app's private files
						// directory, replacing any earlier file of that name.
						FileOutputStream fos = context.openFileOutput(lrcFilePath,
								Context.MODE_PRIVATE);
						BufferedWriter bw = new BufferedWriter(
								new OutputStreamWriter(fos));
						bw.write(conString);
						bw.close();
						
					}
					catch (Exception e)
					{
						Log.d(TAG,"exception");
						e.printStackTrace();
					}
					finally
					{
						
						// This check sits in finally, so it also runs after a failed write and
						// then picks up whatever file already has that name.
						if (new File(context.getFilesDir() + "/"+lrcFilePath).exists())
						{
							// Condition 0 also resets showTextFlag to 0.
							final ArrayList<LyricSentence> sentences = readLrc(context.getFilesDir() + "/"
									+ lrcFilePath,0, false);
							// onDraw reads the list on the UI thread, so it is replaced there, from its first line
							context.runOnUiThread(new Runnable() {
								public void run() {
									lrcIndex = 0;
									setLrcList(sentences);
								}
							});
							Log.d(TAG,"歌词下载完成!");
						}
					}
				}
			}
		}
		
		/**
		 * Keeps the text after the last "/" and before its first "."; for example, "a/b/track.mp3"
		 * gives "track".
		 */
		private static String transFormUrl(String url)
		{
			String[] strName = url.split("\\/");
			String str = strName[strName.length-1];
			strName = str.split("\\.");
			return strName[0];
			
		}
}
