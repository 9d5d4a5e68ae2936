/*
 * Touch event packet of 18 bytes: a NetHeader followed by an event size and three x/y pairs, all
 * 16-bit. The constructors fill in the coordinates and set the header type: 0x1005 for the
 * three-argument form, 0x1006 for the two- and three-point forms, and 0x0401 for the
 * seven-argument form. Format writes the fields into a caller's buffer in BaseProtocol's byte
 * order. Printf reads such a buffer back into a comma-separated string.
 */
package dataLayer.dataCenter;

import java.io.UnsupportedEncodingException;

public class touchEventPacket {
    public NetHeader head;
    public short event_size = 0;
    public short x1 = 0;
    public short y1 = 0;
    public short x2 = 0;
    public short y2 = 0;
    public short x3 = 0;
    public short y3 = 0;
    private BaseProtocol protocol = BaseProtocol.getBaseProtocolHandle();

    public touchEventPacket(short type, short ax1, short ay1) {
        // Header length 14 is the payload after the 4-byte header, 18 minus 4; the first argument
        // becomes event_size, not a coordinate.
        this.head = new NetHeader((short)14, (short)0x1005);
        this.x1 = ax1;
        this.y1 = ay1;
        this.event_size =  type;
    }
    
    /**
     * event_size is fixed to 2 here and 3 in the six-argument form; unset pairs stay 0.
     */
    public touchEventPacket(short ax1, short ay1,short ax2, short ay2) {
        this.head = new NetHeader((short)14, (short)0x1006);
        this.x1 = ax1;
        this.y1 = ay1;
        this.x2 = ax2;
        this.y2 = ay2;
        this.event_size =  2;
    }
    public touchEventPacket(short ax1, short ay1,short ax2, short ay2,short ax3, short ay3) {
        this.head = new NetHeader((short)14, (short)0x1006);
        this.x1 = ax1;
        this.y1 = ay1;
        this.x2 = ax2;
        this.y2 = ay2;
        this.x3 = ax3;
        this.y3 = ay3;
        this.event_size =  3;
    }
    
    public touchEventPacket(short eventSize,short ax1, short ay1,short ax2, short ay2,short ax3, short ay3) {
        this.head = new NetHeader((short)14, (short)0x0401);
        this.x1 = ax1;
        this.y1 = ay1;
        this.x2 = ax2;
        this.y2 = ay2;
        this.x3 = ax3;
        this.y3 = ay3;
        this.event_size =  eventSize;
    }

    /**
     * Changes only the first point; event_size and the header keep their values.
     */
    public void setValue(short ax1, short ay1) {
        this.x1 = ax1;
        this.y1 = ay1;
    }

    /**
     * buffer must hold at least SizeOf() = 18 bytes: the header goes at 0-3, event_size at 4, then
     * x1 through y3 at 6, 8 and so on up to 16; with cpuType false, x1 = 0x0102 lands as buffer[6]
     * = 0x01 and buffer[7] = 0x02.
     */
    public void Format(byte[] buffer)throws UnsupportedEncodingException {

        head.Format(buffer,0);

        protocol.shortToByte(event_size, buffer,NetHeader.SizeOf()+0);

        protocol.shortToByte(x1, buffer,NetHeader.SizeOf()+2);
        protocol.shortToByte(y1, buffer,NetHeader.SizeOf()+4);
        protocol.shortToByte(x2, buffer,NetHeader.SizeOf()+6);
        protocol.shortToByte(y2, buffer,NetHeader.SizeOf()+8);
        protocol.shortToByte(x3, buffer,NetHeader.SizeOf()+10);
        protocol.shortToByte(y3, buffer,NetHeader.SizeOf()+12);
    }

    public int SizeOf()
    {
        // 4 header bytes, plus 2 for event_size, plus six 2-byte coordinates, gives 18.
        return  NetHeader.SizeOf() + 2 + 2*6 ;
    }

    /**
     * Expects a buffer laid out by Format; the output lists header length and type, event_size,
     * then x1 to y3, separated by commas with none at the end.
     */
    public String Printf(byte[] src)
    {
        String h = head.Printf(src);
      
        // Each field is copied to index 0 of a fresh scratch array because byteToShort reads only
        // its first two bytes.
        byte temp[] = new byte[3];

        System.arraycopy(src, NetHeader.SizeOf(), temp, 0, 2);
        temp[2] = 0;
        String s1 = new String(Short.toString(protocol.byteToShort(temp)) + ",");

        temp = new byte[3];
        System.arraycopy(src, NetHeader.SizeOf() + 2, temp, 0, 2);
        temp[2] = 0;
        String s2 = new String(Short.toString(protocol.byteToShort(temp)) + ",");
		
        temp = new byte[3];
        System.arraycopy(src, NetHeader.SizeOf() + 4, temp, 0, 2);
        temp[2] = 0;
        String s3 = new String(Short.toString(protocol.byteToShort(temp)) + ",");
        h += s1 + s2 + s3;
        
        temp = new byte[3];
        System.arraycopy(src, NetHeader.SizeOf() + 6, temp, 0, 2);
        temp[2] = 0;
        String s5 = new String(Short.toString(protocol.byteToShort(temp)) + ",");
		
        temp = new byte[3];
        System.arraycopy(src, NetHeader.SizeOf() + 8, temp, 0, 2);
        temp[2] = 0;
        String s6 = new String(Short.toString(protocol.byteToShort(temp)) + ",");
		h += s5 + s6;
		
        temp = new byte[3];
        System.arraycopy(src, NetHeader.SizeOf() + 10, temp, 0, 2);
        temp[2] = 0;
        String s7 = new String(Short.toString(protocol.byteToShort(temp)) + ",");
		
        temp = new byte[3];
        System.arraycopy(src, NetHeader.SizeOf() + 12, temp, 0, 2);
        temp[2] = 0;
        String s8 = new String(Short.toString(protocol.byteToShort(temp)));
        h += s7 + s8;
        return h;
    }
}
