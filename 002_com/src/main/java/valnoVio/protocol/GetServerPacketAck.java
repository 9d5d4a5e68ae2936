/*
 * Holds a service id and a header of length 4 and type 0x4001. format writes nothing, sizeOf
 * returns 0 and printf returns null, so this class serializes nothing.
 */
package valnoVio.protocol;

public class GetServerPacketAck extends BaseProtocol
{

    public int service_id;  // service id
    public NetHeader head = new NetHeader((short) 4, (short) 0x4001);  // service ack head
    public short os_type;
    public short hd_type;
    public short server_name;

    public GetServerPacketAck(int type)
    {
        service_id = type;
    }

	@Override
	public void format(byte[] buffer)
	{
	}
	
	@Override
	public String printf(byte[] buffer)
	{
		return null;
	}
	
	@Override
	public int sizeOf()
	{
		return 0;
	}
}
