package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;

import com.selnolix.InitApp.CWifiDirect;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

import network.udp.BroadThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiDirectTest {

    @Test
    public void aPhonePairedOverWifiDirectIsKnownByTheNameItSent() throws Exception {
        KKMutiScreenTvApp app = (KKMutiScreenTvApp) RuntimeEnvironment.getApplication();
        Phone.awaitStart();

        // the Wi-Fi P2P service's broadcasts: P2P is on, this device's details
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
        WifiP2pDevice tv = new WifiP2pDevice();
        tv.deviceName = "KKTV";
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, tv));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.sysWifiDirect.isWifiP2pEnabled);

        // a group formed with the TV as its owner; the service tells the app's channel so
        WifiP2pInfo group = new WifiP2pInfo();
        group.groupFormed = true;
        group.isGroupOwner = true;
        group.groupOwnerAddress = InetAddress.getByName("127.0.0.1");
        Field channel = CWifiDirect.class.getDeclaredField("channel");
        channel.setAccessible(true);
        shadowOf((WifiP2pManager) app.getSystemService(Context.WIFI_P2P_SERVICE))
                .setConnectionInfo((WifiP2pManager.Channel) channel.get(app.sysWifiDirect), group);
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED)));

        // the phone, the group's client, tells the TV its name on 12345
        Phone.idleUntil(() -> {
            try (Socket pair = new Socket()) {
                pair.bind(new InetSocketAddress("127.0.0.2", 0));
                pair.connect(new InetSocketAddress("127.0.0.1", 12345), 500);
                pair.getOutputStream().write("pad".getBytes());
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 10000);

        // its session is then shown by that name
        Phone.idleUntil(() -> BroadThread.connMap.containsValue("127.0.0.2&pad"), 10000);
        try (Phone phone = new Phone("127.0.0.2")) {
            String connected = app.getString(R.string.multiScreen_Equipment) + "pad " + app.getString(R.string.connect_TV);
            Phone.idleUntil(() -> connected.equals(Phone.toastText()), 10000);
        }

        // the next pairing's phone breaks its connection while the TV reads; the port is then free again
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI_P2P, 0, true, NetworkInfo.State.CONNECTED)));
        Phone.idleUntil(() -> {
            try (Socket pair = new Socket()) {
                pair.connect(new InetSocketAddress("127.0.0.1", 12345), 500);
                pair.setSoLinger(true, 0);
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 10000);
        Phone.idleUntil(() -> {
            try (ServerSocket next = new ServerSocket(12345)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 10000);
    }
}
