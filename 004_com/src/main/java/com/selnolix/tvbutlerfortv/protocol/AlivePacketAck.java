/*
 * Keep-alive reply that is only a NetHeader with length 0 and command ALIVEPACKETACK; the
 * constructor encodes those 4 bytes into alivePacketBuff at once, and Format and format write the
 * same header.
 */
package com.selnolix.tvbutlerfortv.protocol;

public class AlivePacketAck extends BaseProtocol {

    public NetHeader head;
    public byte[] alivePacketBuff = new byte[4];
    public AlivePacketAck()
    {
        head=new NetHeader((short)0,(short) Cmd.ALIVEPACKETACK);
        // Must follow the head assignment, because format dereferences head.
        format(alivePacketBuff);
    }

    public void Format(byte[] buffer)
    {
        head.Format(buffer, 0);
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
