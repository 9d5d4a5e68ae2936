package com.selnolix.mediarenderer.upnp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediarenderer.R;
import com.selnolix.mediarenderer.activity.PlayerActivity;
import com.selnolix.mediarenderer.display.DisplayHandler;
import com.selnolix.mediarenderer.display.MediaPlayerHandler;

import java.net.URI;

import org.fourthline.cling.support.model.TransportState;

/**
 * The player of one AVTransport instance. It hands the controller's commands to the
 * mediaSharePlayer video player that the app hosts (a PLAY opens PlayerActivity, which hosts this
 * player, and starts that video player), reports each transport state to PlayService and to its
 * DisplayHandler, and as a fragment shows what it plays.
 */
public class DefMediaPlayer extends Fragment {
    /**
     * Whether the renderer counts as playing; PlayerActivity clears it when it closes the player.
     */
    public static boolean mIsPlaying = false;

    private final DisplayHandler displayHandler = new MediaPlayerHandler();
    private URI uri;
    private Context context;

    /**
     * The fragment's empty constructor, which Android calls when it restores PlayerActivity;
     * PlayerActivity then puts the service's player in place of this one.
     */
    public DefMediaPlayer() {
    }

    /**
     * @param context the service's Context, from which PlayerActivity is opened
     */
    public DefMediaPlayer(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mediaplayer_fragment, container, false);
        ((TextView) view.findViewById(R.id.media_title)).setText(uri == null ? "" : uri.toString());
        return view;
    }

    public void setURI(URI uri, String metaData) {
        this.uri = uri;
        PlayService.init(uri, metaData);
        displayHandler.onStop(this);
    }

    public void play() {
        context.startActivity(new Intent(context, PlayerActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        PlayCmdData data = command(PlayerInterface.PlayCMD.PLAY_CMD_PLAY);
        data.fileURL = uri.toString();
        PlayerInterface.mInstance.sendData(data);
        mIsPlaying = true;
        PlayService.transportStateChanged(TransportState.PLAYING);
        displayHandler.onPlay(this);
    }

    public void pause() {
        PlayerInterface.mInstance.sendData(command(PlayerInterface.PlayCMD.PLAY_CMD_PAUSE));
        mIsPlaying = false;
        PlayService.transportStateChanged(TransportState.PAUSED_PLAYBACK);
    }

    /**
     * @param position the target in milliseconds
     */
    public void seek(int position) {
        PlayCmdData data = command(PlayerInterface.PlayCMD.PLAY_CMD_SEEK);
        data.pos = position;
        PlayerInterface.mInstance.sendData(data);
    }

    public void stop() {
        PlayerInterface.mInstance.sendData(command(PlayerInterface.PlayCMD.PLAY_CMD_STOP));
        mIsPlaying = false;
        PlayService.transportStateChanged(TransportState.STOPPED);
        displayHandler.onStop(this);
    }

    private static PlayCmdData command(PlayerInterface.PlayCMD cmd) {
        PlayCmdData data = new PlayCmdData();
        data.type = PlayerInterface.MediaType.MEDIA_TYPE_VIDEO;
        data.cmd = cmd;
        data.source = PlayerInterface.MediaSource.MEDIA_SOURCE_DLNA;
        return data;
    }
}
