package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertEquals;

import com.selnolix.IntelligentControl.ioop.fileOp.CFileOper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import valnoVio.protocol.SendStbInfo;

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
    public void writingToAClosedDeviceGivesUp() throws Exception {
        File node = new File(RuntimeEnvironment.getApplication().getCacheDir(), "device");
        DataOutputStream device = new DataOutputStream(new FileOutputStream(node));
        device.close();
        CFileOper.writeData(new byte[16], device);
        assertEquals(0, node.length());
    }
}
