package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.InetAddress;
import java.net.NetworkInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import valnoVio.analysis.GetDeviceMacAddressToCodeString;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsNameVersionAddressAndTheQrCode() throws Exception {
        KKMutiScreenTvActivity activity = Robolectric.buildActivity(KKMutiScreenTvActivity.class).setup().get();

        String name = GetDeviceMacAddressToCodeString.encodeMacAddress(GetDeviceMacAddressToCodeString.getMacAddress_eth0());
        assertEquals(name, ((TextView) activity.findViewById(R.id.tvname)).getText().toString());
        assertEquals("V 1.0", ((TextView) activity.findViewById(R.id.versionname)).getText().toString());
        String ip = ((TextView) activity.findViewById(R.id.tvip)).getText().toString();
        NetworkInterface owner = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
        assertTrue(ip, owner != null && !owner.isLoopback());

        assertEquals("http://tvportal.example/mobile/screeninteract/index.html?ip=" + NetAssist.getLocalIpAddress()
                + "&name=" + name, qrText((ImageView) activity.findViewById(R.id.barview)));
    }

    /** the text of the QR code the view shows */
    static String qrText(ImageView view) throws Exception {
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
    }
}
