/*
 * Four-byte header that starts every packet here: a short body length, then a short command, both
 * written and read through BaseProtocol's byte helpers. Format writes them at any offset, ReadIn
 * parses them back into the fields, and printf renders the first four bytes of a buffer as
 * "len,type,".
 */
package com.selnolix.tvbutlerfortv.protocol;

/**
 *
 * TCP报头，统一的格式，同时有统一的读写函数  format()和printf()
 *
 */

public class NetHeader extends BaseProtocol {

    public short data_len;
    public short data_type;
	
	public  NetHeader (short l, short t)
	{
		this.data_len =l;
		this.data_type=t;
	}
	
	public int sizeOf()
	{
		return 2+2;
	}
	
	public void  Format(byte[] buffer,int pos)
	{
		BaseProtocol.shortToByte(this.data_len, buffer, pos+0);

		BaseProtocol.shortToByte(this.data_type, buffer, pos+2);

	}

	/**
	 * Empty; packets write the header through Format, which takes an explicit offset.
	 */
	public void format(byte[] buffer)
	{
	}
	
	public void ReadIn(byte[] src,int pos)
	{
		// Each field is copied to index 0 of a scratch array, because byteToShort reads only
		// indexes 0 and 1.
		byte[] t= new byte[5];
		System.arraycopy(src, 0+pos, t, 0, 2);
		t[2]=0;
		this.data_len = byteToShort(t);
		
		System.arraycopy(src, 2+pos, t, 0, 2);
		t[2]=0;
		this.data_type = byteToShort(t);
		
	}

	/**
	 * Always reads from offset 0, so src must start at the header.
	 */
	public String printf(byte[] src)
	{
		int len =0;

		byte[] t= new byte[5];
		System.arraycopy(src, len+0, t, 0, 2);
		t[2]=0;
		String b =  new String( Short.toString(byteToShort(t))+",");
		len += 2;
		
		System.arraycopy(src, len+0, t, 0, 2);
		t[2]=0;
		String c = new String( Short.toString(byteToShort(t))+",");
		len += 2;
		
		return (b+c);
	}
}
