package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.selnolix.IntelligentControl.ioop.fileOp.CFileOper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnoVio.protocol.SendStbInfo;
import valnoVio.protocol.SendUdpInfoPacket;

@RunWith(RobolectricTestRunner.class)
public class PacketRulesTest {

    @Test
    public void stbInfoHeaderCountsUtf8Bytes() {
        SendStbInfo info = new SendStbInfo();
        info.setFileListStr("<province>广东</province>");
        byte[] buf = new byte[info.sizeOf()];
        info.format(buf);
        assertEquals(buf.length - 4, ((buf[0] & 0xff) << 8) | (buf[1] & 0xff));
    }

    @Test
    public void udpInfoCarriesTheWholeUtf8DeviceName() {
        byte[] name = "客厅电视_A1B2C3".getBytes(StandardCharsets.UTF_8);
        SendUdpInfoPacket info = new SendUdpInfoPacket(name.length);
        info.SetDeviceInfo(0, (short) 6, (short) 0x02FF, "客厅电视_A1B2C3");
        byte[] buf = new byte[info.sizeOf()];
        info.format(buf);
        assertEquals(12 + name.length, buf.length);
        assertEquals(8 + name.length, ((buf[0] & 0xff) << 8) | (buf[1] & 0xff));
        assertArrayEquals(name, Arrays.copyOfRange(buf, 12, buf.length));
    }

    @Test
    public void writingToAClosedDeviceGivesUp() throws Exception {
        File node = new File(RuntimeEnvironment.getApplication().getCacheDir(), "device");
        DataOutputStream device = new DataOutputStream(new FileOutputStream(node));
        device.close();
        CFileOper.writeData(new byte[16], device);
        assertEquals(0, node.length());
    }
}
