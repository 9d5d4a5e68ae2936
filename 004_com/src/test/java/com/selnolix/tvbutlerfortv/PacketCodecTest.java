package com.selnolix.tvbutlerfortv;

import static org.junit.Assert.assertEquals;

import com.selnolix.tvbutlerfortv.protocol.ResponseDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketCodecTest {

    @Test
    public void readsThePhonePacketAndWritesTheReply() throws Exception {
        // 0x500A install request: [len][50 00][50 0A][operType][url]
        byte[] url = "http://127.0.0.1/a.apk".getBytes("UTF-8");
        byte[] in = new byte[10 + url.length];
        in[1] = (byte) (url.length + 6);
        in[2] = 0x50; in[4] = 0x50; in[5] = 0x0A; in[9] = 2;
        System.arraycopy(url, 0, in, 10, url.length);
        AnalyticPacket ap = new AnalyticPacket();
        assertEquals(0x5000, ap.getPacketCmd(in));
        assertEquals(0x500A, ap.getTvButlerCmd(in));
        assertEquals(2, ap.getOperType(in));
        assertEquals("http://127.0.0.1/a.apk", ap.getPacketURL(in));

        ResponseDeviceInfo reply = new ResponseDeviceInfo();
        reply.setFileListStr("<name>电视</name>");
        byte[] out = new byte[reply.sizeOf()];
        reply.format(out);
        assertEquals(out.length - 4, ap.getPacketLength(out));
        assertEquals(0x500F, ap.getTvButlerCmd(out));
        assertEquals("<name>电视</name>", new String(out, 6, out.length - 6, "UTF-8"));
    }
}
