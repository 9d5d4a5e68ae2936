/*
 * Connects a remote media sender to a local player reached through PlayerInterface. Picture and
 * video requests become PlayCmdData commands sent with PlayerInterface.mInstance.sendData. Player
 * reports arrive in onReceive and are turned into text messages ("state:..." or "|duration|pos|");
 * these are queued on cnt.sendQue under cnt.lock_obj with a handler that passes them to
 * J2CHttpBackInfo, which hands them to iosPlayerService.fos. Static fields (current media type,
 * running flag, watchdog state) are shared by all of these paths. A watchdog pass, started by
 * queuing a check message, exits a video player that never starts or stops advancing.
 */
package com.selnolix.iosplayer;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.selnolix.iosplayer.iosPlayerService.TransportData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayCmdData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayStateData;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayCMD;
import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.PlayState;

import java.util.Timer;
import java.util.TimerTask;

import static com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType.MEDIA_TYPE_IMAGE;
import static com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface.MediaType.MEDIA_TYPE_VIDEO;

/**
 * Single instance, created through getInstance, registers itself as the PlayStateData doer so that
 * player reports reach onReceive.
 */
public class IMutiScreenPlayerHandler implements PlayStateData.IPlayStateDataDoer {

    private static final String TAG = "IMutiScreenPlayerHandler";
    private static final String sMutiScreenPlayerName = "com.selnolix.multiscreen.tvplayer";
    private static final String sMutiScreenPlayerPicAction1 = "com.selnolix.picturePlayer.picturePlayer";
    private static final String sMutiScreenPlayerPicAction2 = "com.selnolix.MultiScreenPlayer.picturePlayer";
    private static final String sMutiScreenPlayervideoAction = "com.selnolix.videoPlayer.videoPlayer";
    private static final String sMutiScreenPlayerVideoActionData = "com.selnolix.MultiScreenPlayer.videoPlayer";
    private static final String sMutiScreenPlayerVideoActionSeek = "com.selnolix.MultiScreeenPlayer.playerseek";
    private static final String sMutiScreenPlayerActionSwtich = "com.selnolix.playerService.MultiScreenPlayerSwtich";
    private static final String sMutiScreenPlayerActionClose = "com.selnolix.playerService.MultiScreenPlayerService";
    /**
     * Media type of the current session. It is null until first set, and changes are made through
     * setPlayerType so the previous type is kept in eLastPlayerType.
     */
    private static PlayerInterface.MediaType ePlayerType = null;
    private static PlayerInterface.MediaType eLastPlayerType = null;
    /**
     * True while the player is believed to be running. It decides whether a request launches the
     * player or is sent straight to it.
     */
    private static boolean bMutiScreenPlayerState = false;
    private static IMutiScreenPlayerHandler mHandle = null;
    private iosPlayerMainApp cnt;

    /**
     * Snapshots from the previous watchdog pass. onCheckPlayer compares them with AVPlayerState
     * and AVPlayerPos.
     */
    private static int lastAVPlayerState = -1;
    private static long lastPlayerpos = -1;
    /**
     * Flags for the position correction in the PLAY branch of onReceive. Both are reset whenever a
     * report has a position of zero or less.
     */
    private static boolean isFristPlay = false;
    private static boolean isNeedSpeciDeal = false;
    /**
     * Watchdog state: 1 after a video PLAY command is sent, 2 once a report with a positive
     * duration arrives.
     */
    private static int AVPlayerState = 0;
    private static int AVPlayerPos = 0;
    private static final long checkTimeDiff = 1000L;

    private String curPlayingPath = null;
    private String videoCachePath = null;
    private int checkRes = 0;
    private Timer mTimer = null;

    /**
     * Timestamps that throttle the playing/loading evaluation in onReceive to one run per 3000 ms
     * or more.
     */
    private long nowTime = -1;
    private long lastTime = -1;
    /**
     * Seek target in milliseconds. launchPlayer resets it to 0 after each send.
     */
    private int seekPoint = 0;

    /**
     * Time of the last seek or accepted "playing" message. A value below 1000 (the initial 0)
     * counts as unset.
     */
    private long lastSeekTime = 0;
    /**
     * Set by a pause command and cleared by play, seek and resume. While it is true, the watchdog
     * does not treat a frozen position as a stall.
     */
    private boolean isPause = false;

    /**
     * Forwards a queued status text to iosPlayerService.fos. "state:" is tested first, so
     * "state:exited&0|video" sends "exited&0|video" with code 2. Text without "state:" but with
     * "|", such as "|120|35|", is sent whole with code 3.
     */
    public boolean J2CHttpBackInfo(String data) {
        boolean res = true;
        try {
            if (iosPlayerService.fos != null && data != null) {
                if (data.indexOf("state:") >= 0) {
                    // If nothing follows "state:", split drops the trailing empty field and
                    // cmdInfo[1] throws. The catch then makes the method return false.
                    String[] cmdInfo = data.split(":");
                    if (cmdInfo[1] != null) {
                        iosPlayerService.fos.IfastHttpCmd(cmdInfo[1].getBytes(), 2);
                    }
                } else if (data.indexOf("|") >= 0) {
                    iosPlayerService.fos.IfastHttpCmd(data.getBytes(), 3);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            res = false;
        }
        return res;
    }

    /**
     * Records a type change. From null the type is set and the method returns 0. From IMAGE to
     * VIDEO, eLastPlayerType becomes IMAGE and it returns 1. Passing the same type changes nothing
     * and returns 0.
     */
    private int setPlayerType(PlayerInterface.MediaType tp) {
        if (ePlayerType == null) {
            ePlayerType = tp;
        } else if (ePlayerType != tp) {
            eLastPlayerType = ePlayerType;
            ePlayerType = tp;
            return 1;
        }

        return 0;
    }

    private int lastDuration = -1;
    private int lastPos = -1;

    // 1 = playback advancing, 0 = stalled or loading, -1 = undetermined
    private int checkPlayerState(int duration, int pos) {
        // Stays -1 when a non-zero duration drops below lastDuration, e.g. 30000 after 60000.
        int res = -1;
        // Resetting lastDuration to 0 makes the next positive duration count as growth, so it
        // returns 1.
        if (duration == 0) {
            lastDuration = 0;
            res = 0;
        } else if (duration > lastDuration) {
            lastDuration = duration;
            lastPos = pos;
            res = 1;
        } else if (duration == lastDuration && lastPos == pos) {
            res = 0;
        } else if (duration == lastDuration && lastPos != pos) {
            lastPos = pos;
            res = 1;
        }
        return res;
    }

    /**
     * The first call's argument fixes cnt. Arguments on later calls are ignored.
     */
    public static IMutiScreenPlayerHandler getInstance(iosPlayerMainApp c) {
        if (null == mHandle) {
            mHandle = new IMutiScreenPlayerHandler(c);
        }
        return mHandle;
    }

    /**
     * Registration hands this object and the app to PlayerInterface. Reports for this handler then
     * arrive through onReceive.
     */
    private IMutiScreenPlayerHandler(iosPlayerMainApp c) {
        cnt = c;
        PlayerInterface.mInstance.registerDoer(this, cnt);
        if (null == mTimer) {
            mTimer = new Timer();
        }
    }

    /**
     * Task that runs the watchdog pass on the timer's thread.
     */
    private TimerTask checkPlayerTimer = new TimerTask() {
        @Override
        public void run() {
            IMutiScreenPlayerHandler.this.onCheckPlayer();
        }
    };

    /**
     * Handler attached to each queued status message. Its onHandle passes the given text to
     * J2CHttpBackInfo.
     */
    public class PlayerCallBackEventHandle implements iosPlayerService.IEventHandle {

        @Override
        public void onHandle(String data) {
            IMutiScreenPlayerHandler.this.J2CHttpBackInfo(data);
        }
    }

    /**
     * Handler attached to the check message. It runs the watchdog pass whatever text it is given.
     */
    public class CheckPlayerEventHandle implements iosPlayerService.IEventHandle {

        @Override
        public void onHandle(String data) {
            IMutiScreenPlayerHandler.this.onCheckPlayer();
        }
    }

    // Exits the video player if it stayed in the launching state or its position stopped moving
    private void onCheckPlayer() {
        try {
            if (lastAVPlayerState == 1 && AVPlayerState == 1 && ePlayerType == MEDIA_TYPE_VIDEO) {
                Log.w(TAG, "onCheckPlayer!!! lastAVPlayerState == 1 && AVPlayerState == 1 ");
                this.exitPlayer();
            }
            if (AVPlayerState == 2 && lastPlayerpos == AVPlayerPos && ePlayerType == MEDIA_TYPE_VIDEO && !isPause) {
                Log.w(TAG, "onCheckPlayer!!! AVPlayerState == 2 && lastPlayerpos == AVPlayerPos ");
                this.exitPlayer();
            }
            // The snapshot is taken after the tests, so the next pass compares against this one.
            lastAVPlayerState = AVPlayerState;
            lastPlayerpos = AVPlayerPos;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues the check instead of running it, so the watchdog runs when the message's handler is
     * called.
     */
    public void CheckPlayer() {
        String path = new String("|check player|");
        iosPlayerService.TransportData mData = new iosPlayerService.TransportData(path,
                new CheckPlayerEventHandle());

        // lock_obj guards sendQue. onReceive queues its status messages under the same lock.
        synchronized (cnt.lock_obj) {
            cnt.sendQue.add(mData);
        }
    }

    public static void setPlayerState(boolean isRun) {
        bMutiScreenPlayerState = isRun;
    }

    /**
     * Sends EXIT for the current type and path only while running, then marks the player stopped
     * in any case. launchPlayer adds the source field to the command.
     */
    public void resetPlayer() {
        PlayCmdData mCmdData = new PlayCmdData();
        mCmdData.type = ePlayerType;
        mCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_EXIT;
        mCmdData.fileURL = curPlayingPath;
        if (bMutiScreenPlayerState) {
            IMutiScreenPlayerHandler.this.launchPlayer(null, mCmdData);
        }
        setPlayerState(false);

        Log.w(TAG, "resetPlayer()" + curPlayingPath + " | " + ePlayerType);
    }

    /**
     * If the player is not running, the path is saved and the launch runs on a background thread
     * through detectPackISRun. Otherwise the picture is sent at once.
     */
    public void SendPlayPicMsg(String path) {
        if (ePlayerType != MediaType.MEDIA_TYPE_IMAGE) {//after exit .and choose video
        }
        setPlayerType(MediaType.MEDIA_TYPE_IMAGE);

        // Paths containing "/airplay" are saved even when the player is already running, so a
        // later exit command carries them.
        if (path.indexOf("/airplay") >= 0) {
            curPlayingPath = path;            // for local stream
        }
        if (false == bMutiScreenPlayerState) {
            curPlayingPath = path;
            detectPackISRun(sMutiScreenPlayerName);
        } else {
            this.BroadCastPicMsg(path);
        }
    }

    /**
     * Sends video requests one of two ways: strings starting with "cmd:" are control commands, and
     * anything else is a media path to play.
     */
    public void SendPlayVideoMsg(String path) {
        if (checkRes == -1 && path.indexOf("cmd") < 0) {
            curPlayingPath = path;
            videoCachePath = curPlayingPath;
            Log.w(TAG, "checkRes == -1 , StartVideoService url" + curPlayingPath);
            this.StartVideoService(path);
            setPlayerType(MEDIA_TYPE_VIDEO);
            bMutiScreenPlayerState = true;
            checkRes = 0;
        }

        if (ePlayerType != MediaType.MEDIA_TYPE_VIDEO) {//after exit .and choose video
        }
        setPlayerType(MEDIA_TYPE_VIDEO);
        // Network URLs are saved as the current path and as the cached video path before routing.
        if (path.indexOf("http://") >= 0 || path.indexOf("rtsp://") >= 0 || path.indexOf("ftp://") >= 0) {
            curPlayingPath = path;            // for network streams
            videoCachePath = curPlayingPath;
        }
        // The "cmd:" prefix must be at index 0. An example control string is "cmd:seek|30".
        if (path.indexOf("cmd:") == 0) {
            // A control command must carry a video URL. If the current path is null or not a
            // network URL, the cached video path is put back.
            if (curPlayingPath == null || ((curPlayingPath.indexOf("http://") < 0) && (curPlayingPath.indexOf("rtsp://") < 0) && (curPlayingPath.indexOf("ftp://") < 0))) {
                curPlayingPath = videoCachePath;
            }
            // Control commands are dropped while the player is not running.
            if (bMutiScreenPlayerState) {
                this.BroadCastVideoMsg(path, 0);
            }
        } else {
            // A plain path launches the player on a background thread when it is stopped, or is
            // played directly when it is running.
            if (false == bMutiScreenPlayerState) {
                curPlayingPath = path;
                videoCachePath = curPlayingPath;
                detectPackISRun(sMutiScreenPlayerName);
            } else {
                this.BroadCastVideoMsg(path, 0);
            }
        }
    }

    /**
     * With a null ptd, sends a bare PLAY of type tp with no URL to bring the player up. Otherwise
     * it stamps the source on ptd and forwards it.
     */
    private void launchPlayer(MediaType tp, PlayCmdData ptd) {
        if (ptd == null) {
            PlayCmdData mCmdData = new PlayCmdData();
            mCmdData.type = tp;
            mCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_PLAY;
            mCmdData.source = PlayerInterface.MediaSource.MEDIA_SOURCE_AIRPLAY;
            mCmdData.fileURL = null;
            PlayerInterface.mInstance.sendData(mCmdData);
        } else {
            // A video PLAY arms the watchdog: state 1 with position -1 and not paused.
            if (ptd.type == MEDIA_TYPE_VIDEO && ptd.cmd == PlayerInterface.PlayCMD.PLAY_CMD_PLAY) {
                AVPlayerState = 1;
                AVPlayerPos = -1;
                isPause = false;
            }
            ptd.source = PlayerInterface.MediaSource.MEDIA_SOURCE_AIRPLAY;
            PlayerInterface.mInstance.sendData(ptd);
        }
        // Runs after sendData, so the pos already placed in ptd is kept.
        seekPoint = 0;
        return;
    }

    /**
     * Clearing the running flag stops later watchdog passes or stop commands from sending a second
     * EXIT.
     */
    private void exitPlayer() {
        if (bMutiScreenPlayerState) {
            PlayCmdData mCmdData = new PlayCmdData();
            mCmdData.type = ePlayerType;
            mCmdData.cmd = PlayerInterface.PlayCMD.PLAY_CMD_EXIT;
            mCmdData.source = PlayerInterface.MediaSource.MEDIA_SOURCE_AIRPLAY;
            mCmdData.fileURL = curPlayingPath;
            PlayerInterface.mInstance.sendData(mCmdData);
            bMutiScreenPlayerState = false;
        }
    }

    /**
     * A null path with the player stopped does a bare launch and marks it running. A non-null path
     * plays curPlayingPath, not the argument; callers pass curPlayingPath. A null path while
     * running does nothing.
     */
    public void StartPicService(String path) {
        if (path == null && false == bMutiScreenPlayerState) {
            curPlayingPath = path;
            setPlayerState(true);
            setPlayerType(MediaType.MEDIA_TYPE_IMAGE);
            this.launchPlayer(MEDIA_TYPE_IMAGE, null);
            Log.w(TAG, "this.launchPlayer(MEDIA_TYPE_IMAGE, null)");
        } else if (path != null) {
            PlayCmdData data = new PlayCmdData();
            data.type = MEDIA_TYPE_IMAGE;
            data.cmd = PlayCMD.PLAY_CMD_PLAY;
            data.fileURL = curPlayingPath;
            this.launchPlayer(MEDIA_TYPE_IMAGE, data);
            Log.w(TAG, "detectPackISRun ,StartPicService !!! pic path " + curPlayingPath);
        }
    }

    /**
     * Same rules as StartPicService. The non-null branch also marks the player running before
     * sending, so later requests take the direct route.
     */
    public void StartVideoService(String path) {
        if (path == null && false == bMutiScreenPlayerState) {
            curPlayingPath = path;
            videoCachePath = curPlayingPath;
            setPlayerType(MEDIA_TYPE_VIDEO);
            setPlayerState(true);
            this.launchPlayer(MEDIA_TYPE_VIDEO, null);
            Log.w(TAG, "this.launchPlayer(MediaType.MEDIA_TYPE_VIDEO, null)");
        } else if (path != null) {
            PlayCmdData data = new PlayCmdData();
            data.type = MEDIA_TYPE_VIDEO;
            data.cmd = PlayCMD.PLAY_CMD_PLAY;
            data.fileURL = curPlayingPath;
            setPlayerState(true);
            this.launchPlayer(MEDIA_TYPE_VIDEO, data);
            Log.w(TAG, "detectPackISRun ,StartVideoService1 !!! Video path " + curPlayingPath);
        }
    }

    /**
     * Plays the picture immediately. tp may be null because a command object is supplied.
     */
    public void BroadCastPicMsg(String path) {
        PlayCmdData data = new PlayCmdData();
        data.type = MEDIA_TYPE_IMAGE;
        data.cmd = PlayCMD.PLAY_CMD_PLAY;
        data.fileURL = path;
        this.launchPlayer(null, data);
        Log.w(TAG, "BroadCastPicMsg to !!! pic path " + path);
    }

    /**
     * The first four characters decide between media path and control command, so a path shorter
     * than four characters throws. Keyword tests use indexOf > 0, which every match after the
     * "cmd:" prefix meets. Seek is tested before stop, pause and playing.
     */
    public void BroadCastVideoMsg(String path, int millisecond) {
        PlayCmdData data = new PlayCmdData();
        data.type = MEDIA_TYPE_VIDEO;
        if (!path.substring(0, 4).equalsIgnoreCase("cmd:")) {
            data.cmd = PlayCMD.PLAY_CMD_PLAY;
            data.fileURL = path;
            data.pos = millisecond;
            this.launchPlayer(null, data);
            Log.w(TAG, "BroadCastVideoMsg to !!! Video path: " + path + " millisecond: " + millisecond);
        } else if (path.indexOf("seek") > 0) {
            // For "cmd:seek|42", arr[1] is "42" and seekPoint becomes 42000 ms. A missing or
            // non-numeric field throws to the caller.
            String[] arr = path.split("\\|");
            data.cmd = PlayCMD.PLAY_CMD_SEEK;
            data.fileURL = curPlayingPath;
            seekPoint = Integer.parseInt((arr[1].trim()).toString()) * 1000;
            // Each branch updates lastSeekTime. The "playing" branch reads it to tell whether a
            // resume closely follows a seek.
            if (lastSeekTime < 1000) {
                lastSeekTime = System.currentTimeMillis();
            } else if ((System.currentTimeMillis() - lastSeekTime) > 2000) {
                lastSeekTime = System.currentTimeMillis();
            } else {
                Log.w(TAG, "BroadCastVideoMsg to seek!!! cmd: " + path + "  skip...");
                lastSeekTime = System.currentTimeMillis();
            }
            data.pos = seekPoint;
            // Seek and resume are sent only while the current type is video.
            if (ePlayerType == MEDIA_TYPE_VIDEO) {
                this.launchPlayer(null, data);
            }
            Log.w(TAG, "BroadCastVideoMsg to seek!!! cmd: " + path);
            // Blocks the calling thread for 1000 ms between seek and resume. The same command
            // object is then reused for the resume.
            SystemClock.sleep(1000);
            data.cmd = PlayCMD.PLAY_CMD_RESUME;
            data.fileURL = curPlayingPath;
            data.pos = 0;
            isPause = false;
            if (ePlayerType == MEDIA_TYPE_VIDEO) {
                this.launchPlayer(null, data);
            }

        } else if (path.indexOf("stop") > 0) {
            // EXIT is sent only while running, but the flag is cleared either way.
            data.cmd = PlayCMD.PLAY_CMD_EXIT;
            data.fileURL = curPlayingPath;
            data.pos = 0;
            if (bMutiScreenPlayerState) {
                this.launchPlayer(null, data);
            }
            bMutiScreenPlayerState = false;
            Log.w(TAG, "BroadCastVideoMsg to stop!!! cmd: " + path);

        } else if (path.indexOf("pause") > 0) {
            // Sent whatever the running flag says. isPause keeps the watchdog from treating the
            // frozen position as a stall.
            data.cmd = PlayCMD.PLAY_CMD_PAUSE;
            data.fileURL = curPlayingPath;
            data.pos = 0;
            isPause = true;
            this.launchPlayer(null, data);
            Log.w(TAG, "BroadCastVideoMsg to pause!!! cmd: " + path);

        } else if (path.indexOf("playing") > 0) {
            // Resume is suppressed within 2000 ms of the last seek or accepted "playing" when not
            // paused. Example: a seek at t and "playing" at t+500 ms returns without sending,
            // because the seek branch already resumed. While paused, it goes through.
            data.cmd = PlayCMD.PLAY_CMD_RESUME;
            data.fileURL = curPlayingPath;
            data.pos = 0;
            if (lastSeekTime < 1000) {
                lastSeekTime = System.currentTimeMillis();
            } else if ((System.currentTimeMillis() - lastSeekTime) > 2000) {
                lastSeekTime = System.currentTimeMillis();
            } else if (isPause == false) {
                Log.w(TAG, "BroadCastVideoMsg to seek!!! cmd: " + path + "   skip...");
                return;
            }
            isPause = false;
            this.launchPlayer(null, data);
            Log.w(TAG, "BroadCastVideoMsg to playing!!! cmd: " + path);

        } else {
            Log.w(TAG, "BroadCastVideoMsg MSG not need deal!!! cmd: " + path);
        }
    }

    /**
     * Broadcasts the switch action through cnt with extra "mediaSwitch" = 0.
     */
    public void BroadCastSwtichMsg() {
        Intent actionExtra = new Intent();
        actionExtra.setAction(sMutiScreenPlayerActionSwtich);
        actionExtra.putExtra("mediaSwitch", 0);
        cnt.sendBroadcast(actionExtra);
        Log.w(TAG, "BroadCastSwtichMsg to !!!");
    }

    /**
     * Runs the start-or-play choice on a new thread and logs any exception it throws.
     */
    private void detectPackISRun(final String packetName) {
        Thread WatchTread = new Thread() {
            public void run() {
                try {
                    // The flag and type are read again on the new thread. A state change since the
                    // caller's check therefore sends the request directly instead of launching.
                    if (false == bMutiScreenPlayerState) {
                        if (ePlayerType == MediaType.MEDIA_TYPE_IMAGE) {
                            IMutiScreenPlayerHandler.this.StartPicService(curPlayingPath);
                        } else if (ePlayerType == MEDIA_TYPE_VIDEO) {
                            IMutiScreenPlayerHandler.this.StartVideoService(curPlayingPath);
                        }
                    } else {
                        if (ePlayerType == MEDIA_TYPE_IMAGE) {
                            IMutiScreenPlayerHandler.this.BroadCastPicMsg(curPlayingPath);
                        } else if (ePlayerType == MEDIA_TYPE_VIDEO) {
                            IMutiScreenPlayerHandler.this.BroadCastVideoMsg(curPlayingPath, 0);
                        }
                    }
                } catch (Exception e) {
                    try {
                        Log.e("WatchTread", e.toString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                } finally {
                    interrupt();
                }
            }
        };
        WatchTread.start();
    }

    /**
     * Called with each player report. Each state updates the running flag and type, and queues a
     * status message for the sender.
     */
    public void onReceive(PlayStateData in_data) {
        PlayStateData data = in_data;
        Log.d(TAG, "onReceive fileURL: " + (data.fileURL != null ? data.fileURL : null) + "\n" +
                "type: " + data.type + "\n" +
                "state: " + data.state + "\n" +
                "pos: " + data.pos + "\n" +
                "duration: " + data.duration);

        // The first report sets both timestamps, so the 3000 ms throttle counts from it.
        if (nowTime == -1) {
            nowTime = System.currentTimeMillis();
            lastTime = nowTime;
        } else {
            nowTime = System.currentTimeMillis();
        }

        if (data.state == PlayState.PLAY_STATE_EXIT) {
            Log.w(TAG, "onReceive callback data " + data.type + " " + data.state);
            // Reports for a type other than the current one are only logged with the previous
            // type.
            if (ePlayerType == data.type) {
                setPlayerState(false);
                setPlayerType(ePlayerType);
                synchronized (cnt.lock_obj) {
                    // A video exit needs a non-null URL to be reported. An image exit queues the
                    // "photo" variant.
                    if (data.type == MEDIA_TYPE_VIDEO && data.fileURL != null) {
                        if (data.fileURL.indexOf("youku") > 0) {
                            String str = new String("state:exited&0|video");
                            TransportData mData = new iosPlayerService.TransportData(str,
                                    new PlayerCallBackEventHandle());
                            cnt.sendQue.add(mData);
                        } else {
                            String str = new String("state:exited&0|video");
                            TransportData mData = new iosPlayerService.TransportData(str,
                                    new PlayerCallBackEventHandle());
                            cnt.sendQue.add(mData);
                        }
                    } else if (data.type == MEDIA_TYPE_IMAGE) {
                        String str = new String("state:exited&0|photo");
                        TransportData mData = new iosPlayerService.TransportData(str,
                                new PlayerCallBackEventHandle());
                        cnt.sendQue.add(mData);
                    }
                }
            } else {
                Log.w(TAG, "this onReceive no need deal,use PlayerType is " + eLastPlayerType);
            }

        } else if (data.state == PlayState.PLAY_STATE_PAUSE) {
            // A pause report confirms the player is running with this type.
            setPlayerState(true);
            setPlayerType(data.type);
            synchronized (cnt.lock_obj) {
                String str = new String("state:paused");
                TransportData mData = new iosPlayerService.TransportData(str,
                        new PlayerCallBackEventHandle());
                cnt.sendQue.add(mData);
            }

        } else if (data.state == PlayState.PLAY_STATE_STOP) {
            setPlayerState(true);
            setPlayerType(data.type);
            // Only video stops are reported.
            if (data.type == MEDIA_TYPE_VIDEO) {
                synchronized (cnt.lock_obj) {
                    String str = new String("state:stopped");
                    TransportData mData = new iosPlayerService.TransportData(str,
                            new PlayerCallBackEventHandle());
                    cnt.sendQue.add(mData);
                }
            }
        } else if (data.state == PlayState.PLAY_STATE_ERROR) {
            setPlayerState(false);
            // Clearing the type moves the old type into eLastPlayerType.
            setPlayerType(null);
            Log.w(TAG, "onReceive callback data " + data.type + " " + data.state);
            synchronized (cnt.lock_obj) {
                String str = new String("state:errored");
                TransportData mData = new iosPlayerService.TransportData(str,
                        new PlayerCallBackEventHandle());
                cnt.sendQue.add(mData);
            }
        } else if (data.state == PlayState.PLAY_STATE_PLAY) {
            // A play report confirms the running flag and type. Then it feeds the watchdog, sends
            // the position and may send a playing or loading state.
            setPlayerState(true);
            setPlayerType(data.type);
            Log.w(TAG, "onReceive PLAY_STATE_PLAY time " + data.duration + " | " + data.pos);
            if (data.duration <= 0) {
                data.duration = 0;
            }
            // A position of zero or less marks a fresh start and resets the correction flags.
            if (data.pos <= 0) {
                data.pos = 0;
                isFristPlay = true;
                isNeedSpeciDeal = false;
            }

            // For short clips (under 65000 ms) whose URL holds the marker, the first report at
            // 1000 ms or later decides the correction. Between 1000 and 9999 it clears isFristPlay
            // and no correction applies. At 10000 or more it turns on the 10000 ms subtraction;
            // e.g. pos 12000 with duration 60000 is reported as 2000.
            if (data.fileURL != null && data.fileURL.indexOf("youku") > 0 && data.duration < 65000 && isFristPlay && data.pos >= 1000) {
                if (data.pos >= 10000) {
                    isNeedSpeciDeal = true;
                } else {
                    isFristPlay = false;
                }
            }
            // A positive duration moves the watchdog to state 2 with the uncorrected position.
            if (data.duration > 0) {
                AVPlayerState = 2;
                AVPlayerPos = data.pos;
            }

            if (isNeedSpeciDeal && data.pos < data.duration) {
                data.pos = data.pos - 10000;// just youku is need
            }
            synchronized (cnt.lock_obj) {
                // Integer division turns milliseconds into whole seconds, e.g. duration 125500 and
                // pos 30999 give "|125|30|". J2CHttpBackInfo forwards this with code 3.
                String str = new String("|" + (data.duration / 1000) + "|" + (data.pos / 1000) + "|");
                TransportData mData = new iosPlayerService.TransportData(str,
                        new PlayerCallBackEventHandle());
                cnt.sendQue.add(mData);
            }

            // A zero duration also queues "state:loading" on every report, apart from the
            // throttled check below.
            if (data.duration == 0) {
                String str = new String("state:loading");
                TransportData mData = new iosPlayerService.TransportData(str,
                        new PlayerCallBackEventHandle());
                synchronized (cnt.lock_obj) {
                    cnt.sendQue.add(mData);
                }
            }
            // Runs at most once per 3000 ms and uses the corrected position. A result of -1 queues
            // nothing.
            if ((nowTime - lastTime) > 3000) {
                lastTime = nowTime;
                int ret = this.checkPlayerState(data.duration, data.pos);
                synchronized (cnt.lock_obj) {
                    if (ret == 1) {
                        String str = new String("state:playing");
                        TransportData mData = new iosPlayerService.TransportData(str,
                                new PlayerCallBackEventHandle());
                        cnt.sendQue.add(mData);
                    } else if (ret == 0) {
                        String str = new String("state:loading");
                        TransportData mData = new iosPlayerService.TransportData(str,
                                new PlayerCallBackEventHandle());
                        cnt.sendQue.add(mData);
                    }
                }
            }

        }
    }
}
