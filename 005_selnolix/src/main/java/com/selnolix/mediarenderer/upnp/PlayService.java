/*
 * Keeps the renderer's AVTransport view of playback and publishes changes through a LastChange
 * supplied from outside. Player updates arrive as broadcasts: the inner receiver, registered in
 * onCreate and removed in onDestroy, copies state, position, duration and URL into fields.
 * Position and duration are static so the static getters can read them. init starts a new URI in
 * the stopped state, transportStateChanged records each later state, and the getters rebuild
 * position and media info from the stored values on every call. setAvTransportLastChange must run
 * before init, transportStateChanged or getCurrentMediaInfo, since each of them sets evented
 * values on that object.
 */
package com.selnolix.mediarenderer.upnp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.selnolix.mediarenderer.UpnpSingleton;

import java.net.URI;

import org.fourthline.cling.model.ModelUtil;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportVariable;
import org.fourthline.cling.support.lastchange.EventedValue;
import org.fourthline.cling.support.lastchange.LastChange;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.StorageMedium;
import org.fourthline.cling.support.model.TransportAction;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.model.TransportState;

public class PlayService extends Service {
    
    /**
     * registerPlayerStateBroadcastReceiver replaces this on each call, and onDestroy unregisters
     * only the latest one.
     */
    DataPlayerStateReceiver playerStateReceiver;
    private int playerState = 0;
    /**
     * Milliseconds, as last broadcast; static so getCurrentPositionInfo can read it without a
     * service instance.
     */
    private static int currentTime = 0;
    private static int DurationTime = 0;
    private String fileUrl = "";
    
    private LastChange renderingControlLastChange;

    private final static int VIDEOTYPE = 0;
    private final static int AUDIOTYPE = 1;
    private final static int IMAGETYPE = 2;

    /**
     * Null until setAvTransportLastChange is called; every method that sets evented values reads
     * it through getAvTransportLastChange.
     */
    private static LastChange avTransportLastChange;

    /**
     * Instance id 0 is the only instance these evented values are set for, and the same id the
     * activity uses to look up its player.
     */
    private static UnsignedIntegerFourBytes instanceId = new UnsignedIntegerFourBytes(0);


    /**
     * Replaced with a new TransportInfo on each state change rather than changed in place.
     */
    private static volatile TransportInfo currentTransportInfo = new TransportInfo();
    private static PositionInfo currentPositionInfo = new PositionInfo();
    private static MediaInfo currentMediaInfo = new MediaInfo();

    /**
     * Chooses where position and duration come from: the music player for AUDIOTYPE, the broadcast
     * values otherwise. It starts as VIDEOTYPE.
     */
    private static int upnpItemType = VIDEOTYPE;
    private static long trackDurationTime = 0;

    public void onCreate() {
        super.onCreate();
        registerPlayerStateBroadcastReceiver(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Uses the application context, matching the context the receiver was registered on in
        // onCreate.
        getApplicationContext().unregisterReceiver(playerStateReceiver);
        super.onDestroy();
    }

    public void registerPlayerStateBroadcastReceiver(Context context){
        playerStateReceiver = new DataPlayerStateReceiver() ;
        IntentFilter filter = new IntentFilter();
        // Must match, spelling included, the action PlayerDeal broadcasts.
        filter.addAction("com.selnolix.MultiScreeenPlayer.PlayerState");
        context.registerReceiver(playerStateReceiver , filter);
    }


    public LastChange getRenderingControlLastChange() {
        return renderingControlLastChange;
    }


    public static synchronized TransportInfo getCurrentTransportInfo() {
        return currentTransportInfo;
    }

    /**
     * Rebuilds the position on each call. Elapsed milliseconds come from the music player for
     * audio (0 if there is none) or from the last broadcast otherwise, and are divided by 1000
     * before formatting. For example, 125500 ms shows as 125 seconds, two minutes five. Track
     * duration and URI are copied from the current media info, so init or getCurrentMediaInfo
     * decides them.
     */
    public static synchronized PositionInfo getCurrentPositionInfo() {
        int atime;

        if(upnpItemType == AUDIOTYPE ){
            if (UpnpSingleton.getInstance().getMusicMediaPlayer() == null){
                atime = 0;
            }else {
                atime = UpnpSingleton.getInstance().getMusicMediaPlayer().getCurrentPosition();
            }
        } else {
            atime = PlayService.getCurrentTime();
        }


        // Relative and absolute time get the same value, and the track number is set to 1.
        currentPositionInfo = new PositionInfo(
                1L,
                currentMediaInfo.getMediaDuration(),
                currentMediaInfo.getCurrentURI(),
                ModelUtil.toTimeString(atime/1000),
                ModelUtil.toTimeString(atime/1000)
        );

        return currentPositionInfo;
    }

    public static synchronized MediaInfo getCurrentMediaInfo() {

        // The duration in milliseconds (the music player's for audio, the one the player last
        // broadcast otherwise) is converted to seconds and published as both track and media
        // duration so that subscribers see it.
        trackDurationTime = upnpItemType == AUDIOTYPE
                ? UpnpSingleton.getInstance().getMusicMediaPlayer().getDuration() : DurationTime;
        // Integer division drops the fraction: 90999 ms is published as 90 seconds. Track and
        // media duration then receive the same string.
        String audString = ModelUtil.toTimeString(trackDurationTime/1000);
        currentMediaInfo = new MediaInfo(
                currentMediaInfo.getCurrentURI(),
                currentMediaInfo.getCurrentURIMetaData(),
                new UnsignedIntegerFourBytes(1),
                audString,
                StorageMedium.NETWORK
        );
        getAvTransportLastChange().setEventedValue(
                getInstanceId(),
                new AVTransportVariable.CurrentTrackDuration(audString),
                new AVTransportVariable.CurrentMediaDuration(audString)
        );

        return currentMediaInfo;
    }

    /**
     * Maps the stored state to the actions a control point may offer: STOPPED allows only Play;
     * PLAYING allows Stop, Pause and Seek; PAUSED_PLAYBACK adds Play. Any other state, such as
     * NO_MEDIA_PRESENT or TRANSITIONING, matches no case and returns null.
     */
    public static synchronized TransportAction[] getCurrentTransportActions() {
        TransportState currentState = currentTransportInfo.getCurrentTransportState();
        TransportAction[] currentActions = null;
        switch (currentState) {
            case STOPPED:
                currentActions = new TransportAction[]{TransportAction.Play};
                break;
            case PLAYING:
                currentActions = new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek};
                break;
            case PAUSED_PLAYBACK:
                currentActions = new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek, TransportAction.Play};
                break;
        }
        return currentActions;
    }

    protected static synchronized void transportStateChanged(TransportState newState) {
        currentTransportInfo.getCurrentTransportState();
        // The new info is stored before the evented values are built, so
        // getCurrentTransportActions below reads newState. For example, PLAYING publishes Stop,
        // Pause and Seek.
        PlayService.currentTransportInfo = new TransportInfo(newState);

        getAvTransportLastChange().setEventedValue(
                getInstanceId(),
                new AVTransportVariable.TransportState(newState),
                new AVTransportVariable.CurrentTransportActions(getCurrentTransportActions())
        );
    }



    public static LastChange getAvTransportLastChange() {
        return avTransportLastChange;
    }

    /**
     * The AVTransport service's own LastChange, so that what is set here reaches its subscribers.
     */
    public static void setAvTransportLastChange(LastChange lastChange) {
        avTransportLastChange = lastChange;
    }

    public static UnsignedIntegerFourBytes getInstanceId() {
        return instanceId;
    }

    /**
     * Starts a new URI with duration 0 and a position info holding only track, metadata and URI.
     * Both URIs are evented, then the stopped state. It throws a NullPointerException if no
     * LastChange has been set.
     */
    public static void init(URI sourceUri, String metaData) {
        currentMediaInfo = new MediaInfo(
                sourceUri.toString(),
                metaData,
                new UnsignedIntegerFourBytes(1),
                ModelUtil.toTimeString(0L),
                StorageMedium.NETWORK
        );

        currentPositionInfo = new PositionInfo(
                1L,
                metaData,
                sourceUri.toString()
        );

        getAvTransportLastChange().setEventedValue(
                getInstanceId(),
                new AVTransportVariable.AVTransportURI(sourceUri),
                new AVTransportVariable.CurrentTrackURI(sourceUri)
        );

        // Publishing STOPPED last also publishes its action list, which holds only Play.
        transportStateChanged(TransportState.STOPPED);
    }

    public int getPlayerState() {
        return playerState;
    }

    public void setPlayerState(int playerState) {
        this.playerState = playerState;
    }

    public static int getCurrentTime() {
        return currentTime;
    }

    /**
     * An instance method writing a static field, so the value is shared with every instance and
     * with getCurrentPositionInfo.
     */
    public void setCurrentTime(int currentTime) {
        PlayService.currentTime = currentTime;
    }

    public int getDurationTime() {
        return DurationTime;
    }

    public void setDurationTime(int durationTime) {
        DurationTime = durationTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    
    // Receives player state updates broadcast by the player
    private class DataPlayerStateReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("kitty", "onReceive-------DataPlayerStateReceiver----------");
            Bundle bundle = intent.getExtras();
            // Missing keys fall back to 0 or the empty string, so a broadcast that omits a key
            // resets that value.
            playerState = bundle.getInt("playerState", 0) ;
            currentTime = bundle.getInt("currentTime", 0) ;
            DurationTime = bundle.getInt("DurationTime", 0) ;
            fileUrl = bundle.getString("fileUrl" , "") ;
            // Called for its side effect, which republishes the duration just received (for
            // non-audio items) to LastChange subscribers; the returned info is discarded.
            getCurrentMediaInfo();
            Log.d("kitty", "playerState====" + playerState);
            Log.d("kitty", "currentTime====" + currentTime);
            Log.d("kitty", "DurationTime====" + DurationTime);
            Log.d("kitty", "fileUrl====" + fileUrl);
        }
    }
    
}
