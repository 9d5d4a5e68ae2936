/*
 * Pulls fixed-position fields out of a received byte packet: big-endian 16-bit values from bytes
 * 0-1, 2-3 and 4-5, 32-bit values from bytes 6-9 and 10-13, and UTF-8 strings whose offset depends
 * on the 16-bit value at bytes 4-5. Each byte passes through getUnsignedFromByte so it counts as 0
 * to 255 before shifting. The string readers choose a layout with getTvButlerCmd and size the text
 * with getPacketLength. They return null for an unrecognised command and an empty string when
 * decoding throws.
 */
package valnoVio.analysis;

import android.util.Log;

import com.selnolix.IntelligentControl.ioop.comClass.Protocol;

import java.io.ByteArrayInputStream;

public class AnalyticPacket {
	byte [] headLen = new byte[2];
	
	/**
	 * ByteArrayInputStream.read returns the byte as 0..255, so a byte of -1 (0xFF) yields 255
	 * rather than -1.
	 */
	public int getUnsignedFromByte(byte b) {  
        byte l_b[] = new byte[1];  
        l_b[0] = b;  
        ByteArrayInputStream  bis = new  ByteArrayInputStream(l_b);  
        return bis.read();  
	}
	
	public int getCmd(byte [] in){
		int cmd=0;
		try{
			// Big-endian: bytes 0x50 and 0x05 give 0x5005 = 20485; an array shorter than two bytes
			// is caught and 0 comes back.
			cmd = getUnsignedFromByte(in[0])<<8 | getUnsignedFromByte(in[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmd;
	}
	
	public int getPacketCmd(byte [] in){
		int cmd=0;
		try{
			cmd = getUnsignedFromByte(in[2])
					<<8 | getUnsignedFromByte(in[3]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmd;
	}
	public int getTvButlerCmd(byte [] in){
		/************************************
		 *      此处cmd为TvButler命令类型    *
		 *************************************/
		int cmd=0;
		try{
			cmd = getUnsignedFromByte(in[4])
					<<8 | getUnsignedFromByte(in[5]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cmd;
	}
	public int getOperType(byte [] in){
		int cmd=0;
		int len = in.length;
		try{
			// A top byte of 0x80 or more makes the result negative, e.g. 0xFF 0x00 0x00 0x00 gives
			// -16777216; a too-short array is logged with its length and 0 is returned.
			cmd =(int)(getUnsignedFromByte(in[6])<<24 | getUnsignedFromByte(in[7])<<16 |
					getUnsignedFromByte(in[8])<<8 | getUnsignedFromByte(in[9]));
		} catch (Exception e) {
				Log.d("guard","length = "+len);
		}
		return cmd;
	}
	public int getOperT(byte [] in){
		int cmd=0;
		int len = in.length;
		try{
			cmd =(int)(getUnsignedFromByte(in[10])<<24 | getUnsignedFromByte(in[11])<<16 |
					getUnsignedFromByte(in[12])<<8 | getUnsignedFromByte(in[13]));
		} catch (Exception e) {
				Log.d("guard","length = "+len);
		}
		return cmd;
	}
	
	public int getPacketLength(byte[] in){
		int len=0;
		try{
			headLen[0] = in[0];
			headLen[1] = in[1];
			len = Protocol.byteToShort(headLen, false);
		} catch (Exception e) {
		}
		return len;
	}
	
	public String getFilePath(byte [] packet){
		String filepath;
		try{
			if(getTvButlerCmd(packet) == 20485){
				int filepathlen = getPacketLength(packet);
				// The path ends at index length+4, e.g. length 30 reads 28 bytes from 6 to 33.
				filepath = new String(packet,6, filepathlen-2,"UTF-8");
			}else{
				filepath = null;
			}
		} catch (Exception e) {
			filepath = "";
		}
		return filepath;
	}
	
	
	public String getPacketURL(byte[] packet){
		String mURL;
		try{
			// Every branch reads from offset 4+k with length getPacketLength-k (k is 6, 10 or 2),
			// so the URL always ends at index length+4; for 20487 and length 30 that is 24 bytes
			// from 10 to 33.
			if(getTvButlerCmd(packet) == 20487){
				int mURLLength = getPacketLength(packet) - 6;
				mURL = new String(packet, 10,mURLLength ,"UTF-8");
			}else if(getTvButlerCmd(packet) == 20490){
				int mURLLength = getPacketLength(packet) - 6;
				Log.d("butlertv","mURLLength = "+mURLLength);
				mURL = new String(packet, 10,mURLLength ,"UTF-8");
			}else if (getTvButlerCmd(packet) == 20491){
				int mURLLength = getPacketLength(packet) - 6;
				Log.d("butlertv","mURLLength = "+mURLLength);
				mURL = new String(packet, 10,mURLLength ,"UTF-8");
			}else if(getTvButlerCmd(packet) == 20488){
				    int mURLLength = getPacketLength(packet) - 10;
					Log.d("butlertv","mURLLength = "+mURLLength);
					mURL = new String(packet, 14,mURLLength ,"UTF-8");
			}else if(getTvButlerCmd(packet) == 20489){
					int mURLLength = getPacketLength(packet) - 2;
					Log.d("butlertv","mURLLength = "+mURLLength);
					mURL = new String(packet, 6,mURLLength ,"UTF-8");
			}else if(getTvButlerCmd(packet) == 20497){
				int mURLLength = getPacketLength(packet) - 6;
				Log.d("butlertv","mURLLength = "+mURLLength);
				mURL = new String(packet, 10,mURLLength ,"UTF-8");
			}else if(getTvButlerCmd(packet) == 24579){
				int mURLLength = getPacketLength(packet) - 6;
				Log.d("butlertv","mURLLength = "+mURLLength);
				mURL = new String(packet, 10,mURLLength ,"UTF-8");
			}
			else{
				mURL = null;
			}
		} catch (Exception e) {
			Log.i("butlertv", "get filename exception:packet:"
					+ packet);
			mURL = "";
		}
		return mURL;
		
	}
	
}
