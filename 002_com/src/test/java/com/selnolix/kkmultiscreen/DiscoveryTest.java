package com.selnolix.kkmultiscreen;

import static org.junit.Assert.assertArrayEquals;

import java.nio.ByteBuffer;

import network.udp.BroadThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.comm.ToolClass;
import valnoVio.analysis.GetDeviceMacAddressToCodeString;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {

    @Test
    public void phoneDatagramIsAnsweredWithTheTvNameAndThePhoneIsRemembered() throws Exception {
        byte[] reply = Phone.discover("127.0.0.2", "phone");

        byte[] name = GetDeviceMacAddressToCodeString.encodeMacAddress(GetDeviceMacAddressToCodeString.getMacAddress_eth0()).getBytes();
        ByteBuffer expected = ByteBuffer.allocate(12 + name.length);
        expected.putShort((short) (8 + name.length)).putShort((short) 0x4070).putInt(0)
                .putShort((short) 6).putShort((short) 0x02FF).put(name);
        assertArrayEquals(expected.array(), reply);
        // the TV answers first and then remembers the phone
        Phone.idleUntil(() -> "127.0.0.2&1&2&8001&0&1&phone".equals(BroadThread.connMap.get(ToolClass.getStringIpToLong("127.0.0.2"))), 5000);
    }
}
