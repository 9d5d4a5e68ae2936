/*
 * Keep-alive message that is only a 4-byte NetHeader with length 0 and command ALIVEPACKET; every
 * BaseProtocol method hands off to that header.
 */
package com.selnolix.tvbutlerfortv.protocol;

public class AlivePacket extends BaseProtocol {

    public NetHeader head;
    public AlivePacket()
    {
        head=new NetHeader((short)0,(short) Cmd.ALIVEPACKET);
    }

    public void format(byte[] buffer)
    {
        head.Format(buffer, 0);
    }

    public String printf(byte[] src)
    {
        return head.printf(src);
    }

    public int sizeOf()
    {
        return head.sizeOf();
    }
}
