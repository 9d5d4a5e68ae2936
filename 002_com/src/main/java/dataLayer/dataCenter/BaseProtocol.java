/*
 * Byte-order helpers that write and read 16- and 32-bit values in packet buffers, through one
 * shared instance. The constructor runs a one-time probe that sets the static cpuType flag. When
 * cpuType is false, values are laid out most significant byte first; when it is true, least
 * significant first. NetHeader and touchEventPacket get the instance through
 * getBaseProtocolHandle.
 */
package dataLayer.dataCenter;

public class BaseProtocol {
	public static final short  TV_TYPE = 100;
	public static final short  PC_TYPE  =200;
	public static final short  MB_TYPE  =300;
	public static final short  OT_TYPE  =300;
	 
    public short packetType;
    public short devType;
    
    public static boolean tag = true;  
    public static boolean cpuType = false;  // true 时按低字节在前的顺序读写
    
	///单态
    static boolean flag=true;
    static BaseProtocol base = null;
    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static BaseProtocol getBaseProtocolHandle() {
        if(flag){
        	base = new BaseProtocol();
        	flag = false; 
    	}
        return base;
    }
    
    public BaseProtocol() {
    	packetType  = 0;
    	devType     = MB_TYPE;
    	if (tag) {  // 判定CPU存储类型
			byte[] tmp = new byte[4];
			tmp[0] = 1;
			int res = 0;
			int mask = 0xff;
			// With tmp = {1,0,0,0} the loop shifts each byte in with the first as most
			// significant, giving 0x01000000; that is not 1, so cpuType is set false.
			for (int i = 0; i < 4; i++){
				res <<= 8;
				int temp = tmp[i] & mask;
				res |= temp;
			}
			if(res == 1)
				cpuType = true;
			else {
				cpuType = false;
			}				
			// tag makes the probe run once per process even if more instances are built.
			tag = false;
		}
    }
	/**
	 * Writes two bytes at pos and pos+1; with cpuType false, 0x0102 becomes 01 02.
	 */
	public void shortToByte(short s, byte[] bt, int pos)
	{
		if(cpuType)
		{
			bt[pos + 1] = (byte) (s >> 8);
			bt[pos + 0] = (byte) (s >> 0);

		}

		else
		{
			bt[pos + 0] = (byte) (s >> 8);
			bt[pos + 1] = (byte) (s >> 0);
		}
	}

	
	/**
	 * Reads only b[0] and b[1], in the same order shortToByte writes them.
	 */
	public short byteToShort(byte[] b)
	{
		short l0;
		short l1;
		if(cpuType)
		{
			l0 = (short)(b[0] & 0xff);
			l1 = (short)(b[1] & 0xff);
		}

		else
		{
			l0 = (short)(b[1] & 0xff);
			l1 = (short)(b[0] & 0xff);
		}
		l1 <<= 8;
		short i = (short) (l0 | l1);
		return i;
	}

	
	public void intToByte(int i, byte[] bt, int pos)
	{
		if(!cpuType)
		{
			bt[pos + 0] = (byte) ((0xff000000 & i) >> 24);
			bt[pos + 1] = (byte) ((0xff0000 & i) >> 16);
			bt[pos + 2] = (byte) ((0xff00 & i) >> 8);
			bt[pos + 3] = (byte) ((0xff & i));
		}
		else
		{
			bt[pos + 3] = (byte) ((0xff000000 & i) >> 24);
			bt[pos + 2] = (byte) ((0xff0000 & i) >> 16);
			bt[pos + 1] = (byte) ((0xff00 & i) >> 8);
			bt[pos + 0] = (byte) ((0xff & i));
		}
	}
	
	/**
	 * Each byte is masked to 0..255 before shifting, so a negative byte does not spread sign bits
	 * into the result.
	 */
	public int byteToInt(byte[] b)
	{
		int l0;
		int l1;
		int l2;
		int l3;
		if(!cpuType)
		{
		l0 = (b[3] & 0xff);
		l1 = (b[2] & 0xff);
		l2 = (b[1] & 0xff);
		l3 = (b[0] & 0xff);
		}
		else
		{
		l0 = (b[0] & 0xff);
		l1 = (b[1] & 0xff);
		l2 = (b[2] & 0xff);
		l3 = (b[3] & 0xff);
		}
		l3 <<= 24;
		l2 <<= 16;
		l1 <<= 8;
		int i = l0 | l1 | l2 | l3;
		return i;
	}
}
