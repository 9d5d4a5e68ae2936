/*
 * Keep-alive acknowledgement with no body: a NetHeader of length 0 and type 0x4001. The
 * constructor writes it into its own 4-byte alivePacketBuff, and Format and format make the same
 * write.
 */
package valnoVio.protocol;

public class AlivePacketAck extends BaseProtocol
{
	public NetHeader head  = new NetHeader((short) 0, (short)0x4001);
	public byte[] alivePacketBuff = new byte[4];
	
	public AlivePacketAck()
	{
		format(alivePacketBuff);
	}
	
    public void Format(byte[] buffer)
    {
        head.Format(buffer, 0);
    }
    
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
