package com.selnolix.mediaSharePlayer;

import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

/**
 * What the players can be told to do: AVPlayerActivity (music, video) and ImagePlayerActivity.
 */
public class TVPlayerCommon {

	public interface IAVPlayControl {
		public void play(String fileURL);
		public void exit();
		public void pause();
		public void resume();
		public void stop(PlayState state);
		public void seek(int msec);
		public void forward();
		public void backward();
	}

	public interface IImagePlayControl {
		public void play(String fileURL);
		public void exit();
		public void rotate(float rotate);
		public void zoom(float zoomMultiple);
		public void move(int x_pixe, int y_pixel);
	}
}
