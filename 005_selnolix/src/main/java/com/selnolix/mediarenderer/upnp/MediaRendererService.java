package com.selnolix.mediarenderer.upnp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.provider.Settings;

import com.selnolix.mediaSharePlayer.playerinterface.PlayerInterface;
import com.selnolix.mediarenderer.R;
import com.selnolix.mediarenderer.UpnpSingleton;
import com.selnolix.mediarenderer.state.MediaRendererNoMediaPresent;
import com.selnolix.mediarenderer.state.MediaRendererStateMachine;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.fourthline.cling.DefaultUpnpServiceConfiguration;
import org.fourthline.cling.UpnpService;
import org.fourthline.cling.UpnpServiceImpl;
import org.fourthline.cling.binding.annotations.AnnotationLocalServiceBinder;
import org.fourthline.cling.model.DefaultServiceManager;
import org.fourthline.cling.model.ValidationException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.DeviceIdentity;
import org.fourthline.cling.model.meta.LocalDevice;
import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.types.UDADeviceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.fourthline.cling.model.types.UnsignedIntegerTwoBytes;
import org.fourthline.cling.support.avtransport.impl.AVTransportService;
import org.fourthline.cling.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.fourthline.cling.support.connectionmanager.ConnectionManagerService;
import org.fourthline.cling.support.lastchange.LastChangeAwareServiceManager;
import org.fourthline.cling.support.model.AVTransport;
import org.fourthline.cling.support.model.Channel;
import org.fourthline.cling.support.model.MediaInfo;
import org.fourthline.cling.support.model.PositionInfo;
import org.fourthline.cling.support.model.TransportInfo;
import org.fourthline.cling.support.renderingcontrol.AbstractAudioRenderingControl;
import org.fourthline.cling.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

/**
 * The renderer's backend, started by start_backend_service: it makes the player of instance 0,
 * hands the players' state to PlayService, and runs the UPnP stack with a MediaRenderer:1
 * device (AVTransport, RenderingControl, ConnectionManager) that controllers find over SSDP.
 */
public class MediaRendererService extends Service {
    private static final String TAG = "MediaRendererService";
    /** How often the collected AVTransport changes go out to subscribers as LastChange. */
    private static final long LAST_CHANGE_INTERVAL = 500;

    private WifiManager.MulticastLock multicastLock;
    private Timer lastChangeTimer;

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        UpnpSingleton.getInstance().getMediaPlayers().put(new UnsignedIntegerFourBytes(0), new DefMediaPlayer(context));
        PlayerInterface.mInstance.registerDoer(new PlayerDeal(context), context);
        startService(new Intent(context, PlayService.class));

        // SSDP arrives by multicast, which Wi-Fi drops without this lock
        multicastLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createMulticastLock(TAG);
        multicastLock.acquire();
        // jUPnP has no Android configuration of its own: its plain one (HTTP on a free port), with
        // its check for Android off
        UpnpService upnpService = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration(0, 0, false) {
        });
        upnpService.startup();
        final LocalService<AVTransportService> avTransport = createAVTransport();
        try {
            upnpService.getRegistry().addDevice(new LocalDevice(
                    // the same UDN at each start, so that controllers know the renderer again
                    new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes((getPackageName()
                            + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).getBytes()))),
                    new UDADeviceType("MediaRenderer", 1),
                    new DeviceDetails(getString(R.string.mediarenderer_title)),
                    new LocalService[]{avTransport, createRenderingControl(), createConnectionManager()}));
        } catch (ValidationException e) {
            throw new IllegalStateException(e);
        }
        UpnpSingleton.getInstance().setUpnpService(upnpService);

        lastChangeTimer = new Timer(TAG);
        lastChangeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((LastChangeAwareServiceManager<AVTransportService>) avTransport.getManager()).fireLastChange();
            }
        }, LAST_CHANGE_INTERVAL, LAST_CHANGE_INTERVAL);
    }

    @Override
    public void onDestroy() {
        lastChangeTimer.cancel();
        UpnpSingleton.getInstance().getUpnpService().shutdown();
        UpnpSingleton.getInstance().setUpnpService(null);
        multicastLock.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("unchecked")
    private LocalService<AVTransportService> createAVTransport() {
        LocalService<AVTransportService> service = new AnnotationLocalServiceBinder().read(AVTransportService.class);
        service.setManager(new LastChangeAwareServiceManager<AVTransportService>(service, new AVTransportLastChangeParser()) {
            @Override
            protected AVTransportService createServiceInstance() {
                return new RendererAVTransportService();
            }
        });
        PlayService.setAvTransportLastChange(service.getManager().getImplementation().getLastChange());
        return service;
    }

    @SuppressWarnings("unchecked")
    private LocalService<AudioRenderingControl> createRenderingControl() {
        LocalService<AudioRenderingControl> service = new AnnotationLocalServiceBinder().read(AbstractAudioRenderingControl.class);
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        service.setManager(new LastChangeAwareServiceManager<AudioRenderingControl>(service, new RenderingControlLastChangeParser()) {
            @Override
            protected AudioRenderingControl createServiceInstance() {
                return new AudioRenderingControl(audioManager);
            }
        });
        return service;
    }

    @SuppressWarnings("unchecked")
    private LocalService<ConnectionManagerService> createConnectionManager() {
        LocalService<ConnectionManagerService> service = new AnnotationLocalServiceBinder().read(ConnectionManagerService.class);
        service.setManager(new DefaultServiceManager<>(service, ConnectionManagerService.class));
        return service;
    }

    /**
     * Commands from controllers go through the renderer's state machine to the players; what the
     * controllers read is PlayService's, which also sets the LastChange of this service.
     */
    static class RendererAVTransportService extends AVTransportService<AVTransport> {
        RendererAVTransportService() {
            super(MediaRendererStateMachine.class, MediaRendererNoMediaPresent.class);
        }

        @Override
        public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
            return PlayService.getCurrentTransportInfo();
        }

        @Override
        public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
            return PlayService.getCurrentMediaInfo();
        }

        @Override
        public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
            return PlayService.getCurrentPositionInfo();
        }
    }

    /**
     * Volume and mute of the music stream, as a percentage for controllers.
     */
    static class AudioRenderingControl extends AbstractAudioRenderingControl {
        private final AudioManager audioManager;
        private boolean mute;

        AudioRenderingControl(AudioManager audioManager) {
            this.audioManager = audioManager;
        }

        @Override
        public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
            return new UnsignedIntegerFourBytes[]{new UnsignedIntegerFourBytes(0)};
        }

        @Override
        protected Channel[] getCurrentChannels() {
            return new Channel[]{Channel.Master};
        }

        @Override
        public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) {
            return mute;
        }

        @Override
        public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, desiredMute);
            mute = desiredMute;
        }

        @Override
        public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) {
            return new UnsignedIntegerTwoBytes(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100
                    / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        }

        @Override
        public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (desiredVolume.getValue()
                    * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 100), 0);
        }
    }
}
