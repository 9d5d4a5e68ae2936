/*
 * Keep-alive packet with no body: only a 4-byte NetHeader with length 0 and type 0x1000, written
 * at offset 0.
 */
package valnoVio.protocol;

public class AlivePacket extends BaseProtocol
{
    public NetHeader head  = new NetHeader((short) 0, (short)0x1000);

    @Override
    public void format(byte[] buffer)
    {
        head.Format(buffer, 0);
    }

    @Override
    public String printf(byte[] buffer)
    {
        String h = head.printf(buffer);

        return h;
    }

    @Override
    public int sizeOf()
    {
        return head.sizeOf();
    }
}
