/*
 * Reply to the GETUDP request, holding a header with length 4 and command GETUDPACK, plus the
 * service id passed to the constructor; the length 4 is the size of that int.
 */
package com.selnolix.tvbutlerfortv.protocol;

public class GetServerPacketAck extends BaseProtocol {

    public NetHeader head;
    public int service_id;

    public short os_type;
    public short hd_type;
    public short server_name;

    public GetServerPacketAck(int type)
    {
        head=new NetHeader((short)4, (short)Cmd.GETUDPACK);
        service_id =type;
    }

    @Override
    public int sizeOf() {
        return 0;
    }

    @Override
    public void format(byte[] buffer) {

    }

    @Override
    public String printf(byte[] src) {
        return null;
    }
}
