/*
 * Converts ints, longs and shorts to and from byte arrays in either byte order, chosen by the
 * static cpuType flag: false puts the most significant byte first, true puts the least significant
 * byte first. Creating the static g_protocol instance runs the constructor when the class loads,
 * which sets cpuType to true, so the converters use least-significant-first order from then on.
 * byteToShort instead takes the order as an argument.
 */
package com.selnolix.tvbutlerfortv.tools;

public class Protocol
{
	public static boolean cpuType = false;
	
	public static Protocol g_protocol = new Protocol();
	
	public static boolean sigInst = false;
	
	/**
	 * sigInst makes this setup run only for the first instance built. cpuType is set to true
	 * whatever readBuf holds.
	 */
	public Protocol()
	{
		if (sigInst == false)
		{
			byte[] tmp = new byte[4];
			tmp[0] = 0x01;
			
			int var = 0x000000FF;
			int readBuf = 0x00000000;
			
			int tmpInt = 0x00000000;
			
			for(int i=0; i<4; i++)
			{
				readBuf = readBuf << 8;
				tmpInt = var & tmp[i];
				readBuf = tmpInt | readBuf;
			}
			
			cpuType = true;
			
			sigInst = true;
		}
	}
	
	/**
	 * Reads the two bytes at offsets 2 and 3, so src must hold at least four bytes.
	 */
	public static String Printf(byte[] src, boolean cpuType)
	{
		byte[] len = new byte[2];
		System.arraycopy(src, 2, len, 0, 2);
		Protocol.byteToShort(len, cpuType);
		
		return null;
	}
	
	public static void intToByte(int value, byte[] bytes, int offset)
	{
		if( cpuType == false )
		{
			bytes[offset + 3] = (byte)value;
			bytes[offset + 2] = (byte)(value >> 8);
			bytes[offset + 1] = (byte)(value >> 16);
			bytes[offset + 0] = (byte)(value >> 24);
		}
		else
		{
			bytes[offset + 0] = (byte)value;
			bytes[offset + 1] = (byte)(value >> 8);
			bytes[offset + 2] = (byte)(value >> 16);
			bytes[offset + 3] = (byte)(value >> 24);
		}
	}

	/**
	 * Only the low 32 bits of value reach the four bytes, because each byte cast keeps just the
	 * lowest eight bits of its shifted value.
	 */
	public static void longToByte(long value, byte[] bytes, int offset) 
	{
		if( cpuType == false )
		{
			bytes[offset + 3] = (byte) (value & 0xFF);
			bytes[offset + 2] = (byte) ((value & 0xFF00) >> 8);
			bytes[offset + 1] = (byte) ((value & 0xFF0000) >> 16);
			bytes[offset + 0] = (byte) ((value & 0xFF000000) >> 24);

		}
		else
		{
			bytes[offset + 0] = (byte) (value & 0xFF);
			bytes[offset + 1] = (byte) ((value & 0xFF00) >> 8);
			bytes[offset + 2] = (byte) ((value & 0xFF0000) >> 16);
			bytes[offset + 3] = (byte) ((value & 0xFF000000) >> 24);
		}
	}

	public static int byteToInt(byte[] bytes) 
	{
		int part0 = 0x00;
		int part1 = 0x00;
		int part2 = 0x00;
		int part3 = 0x00;
		if( cpuType == false )
		{
			part0 = (int) (bytes[3] & 0x0FF);
			part1 = (int) (bytes[2] & 0x0FF);
			part2 = (int) (bytes[1] & 0x0FF);
			part3 = (int) (bytes[0] & 0x0FF);

		}
		else
		{
			part0 = (int) (bytes[0] & 0x0FF);
			part1 = (int) (bytes[1] & 0x0FF);
			part2 = (int) (bytes[2] & 0x0FF);
			part3 = (int) (bytes[3] & 0x0FF);
		}
		part3 <<= 24;
		part2 <<= 16;
		part1 <<= 8;
		return (part0 | part1 | part2 | part3);
	}

	/**
	 * Writes exactly two bytes, so offset + 1 must be inside bytes.
	 */
	public static void shortToByte(short value, byte[] bytes, int offset)
	{

		if( cpuType == false )
		{
			bytes[offset + 0] = (byte) (value >> 8 );
			bytes[offset + 1] = (byte) (value >> 0 );
		}
		else
		{
			bytes[offset + 1] = (byte) (value >> 8 );
			bytes[offset + 0] = (byte) (value >> 0 );
		}
	}
	
	/**
	 * With cpuType true, bytes {0x12, 0x34} give 0x3412; with false they give 0x1234.
	 */
	public static short byteToShort(byte[] bytes, boolean cpuType)
	{
		short part0 = 0x00;
		short part1 = 0x00;
		if( cpuType )
		{
			part0 = (short) (bytes[0] & 0xFF);
			part1 = (short) (bytes[1] & 0xFF);
		}
		else
		{
			part0 = (short) (bytes[1] & 0xFF);
			part1 = (short) (bytes[0] & 0xFF);
		}
		part1 <<= 8;
		return (short)(part0 | part1 );
	}
}
