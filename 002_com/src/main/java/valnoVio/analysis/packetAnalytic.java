/*
 * Decodes the fields of incoming control packets for input events, media transfers and settings: a
 * two-byte length at bytes 0-1, a 16-bit command at bytes 2-3, then payload read at fixed offsets.
 * The key, mouse, touch and sensor readers run without a try block, so a short array throws to the
 * caller. Most other readers log the failure and return 0, null or an empty string. Strings are
 * sized from getPacketLength, which reuses the headLen buffer on each call.
 * getPacketFileTypeString reports a media type as an ordinal of the nested MEDIA_TYPE enum, not of
 * MediaTypeEnum.
 */
package valnoVio.analysis;

import android.util.Log;

import com.selnolix.IntelligentControl.ioop.comClass.Protocol;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class packetAnalytic {
	public static String MDTAG="packetAnalytic";
	/**
	 * Filler for touch slots with no data, so single-touch and multi-touch results share a
	 * six-entry shape.
	 */
	public static final short TOUCHSIGN = 10000;
	/**
	 * Ordinals here are null 0, photo 1, music 2, video 3, seeworld 4, bestv 5; MediaTypeEnum puts
	 * bestv before seeworld, so their ordinals differ for those two.
	 */
	public enum MEDIA_TYPE {multiscreen_null,multiscreen_photo, multiscreen_music, 
		multiscreen_video, multiscreen_seeworld, multiscreen_bestv, multiscreen_num};
	
	byte [] headLen = new byte[2];
	
	
	public int getUnsignedFromByte(byte b) {  
        byte l_b[] = new byte[1];  
        l_b[0] = b;  
        ByteArrayInputStream  bis = new  ByteArrayInputStream(l_b);  
        return bis.read();  
	}
	
	public int getPacketCmd(byte [] b){
		int cmd=0;
		try{
			cmd = getUnsignedFromByte(b[2])
					<<8 | getUnsignedFromByte(b[3]);
		} catch (Exception e) {
			Log.i(MDTAG,
					"get cmd exception:packet string:"
							+ b);
		}
		return cmd;
	}
	
	
	
	public int getPacketLength(byte[] b){
		int len=0;
		try{
			headLen[0] = b[0];
			headLen[1] = b[1];
			len = Protocol.byteToShort(headLen, false);
			Log.i(MDTAG,"packet get len :0x"+Integer.toHexString(len));
		} catch (Exception e) {
			Log.i(MDTAG,
					"get cmd exception:packet string:"
							+ b);
		}
		return len;
	}
	
	//BOARD_KEY_CODE 
	public int getBoardKeyCode(byte[] b){
		int ret;
		ret = (int)(getUnsignedFromByte(b[4])<<24|
			   getUnsignedFromByte(b[5])<<16|
			   getUnsignedFromByte(b[6])<<8|
			   getUnsignedFromByte(b[7]));
		return ret;
	}
	
	//IR_KEY_CODE
	public int getIrKeyCode(byte[] b){
		int ret;
		// The result is cast to short before widening to int, so it is sign-extended: bytes 0xFF
		// 0xFE give -2.
		ret = (short)(getUnsignedFromByte(b[5])&0xff|
			   (getUnsignedFromByte(b[4])&0xff)<<8);  
		return ret;
	}

	//Mouse
	public short[] getMouseEventValue(byte[] b){
		short[] mouseValue=new short[4];
		// The first entry is a single unsigned byte (0-255); the other three are signed 16-bit
		// values from byte pairs 5-6, 7-8 and 9-10, so 0xFF 0xF6 gives -10.
		mouseValue[0] = (short)getUnsignedFromByte(b[4]);
		mouseValue[1] = (short)(getUnsignedFromByte(b[5])<<8|
								getUnsignedFromByte(b[6]));
		mouseValue[2] = (short)(getUnsignedFromByte(b[7])<<8|
								getUnsignedFromByte(b[8])); 
		mouseValue[3] = (short)(getUnsignedFromByte(b[9])<<8|
								getUnsignedFromByte(b[10]));
		return mouseValue;
	}
	
	//single touch
	public short[] getSingleTouchValue(byte[] b){
		short[] singleTouch=new short[6];
		singleTouch[0] = (short)(getUnsignedFromByte(b[4])<<8|getUnsignedFromByte(b[5]));
		singleTouch[1] = (short)(getUnsignedFromByte(b[6])<<8|getUnsignedFromByte(b[7]));
		singleTouch[2] = (short)(getUnsignedFromByte(b[8])<<8|getUnsignedFromByte(b[9]));
		singleTouch[3] = TOUCHSIGN;
		singleTouch[4] = TOUCHSIGN;
		singleTouch[5] = TOUCHSIGN;
		return singleTouch;
	}
	
	//multi touch
	public short[] getMultiTouchValue(byte[] b){
		// The touch count at bytes 4-5 picks the layout: 2 reads four values from bytes 6-13 and
		// pads the rest with TOUCHSIGN, 3 reads six from bytes 6-17, and any other count returns
		// null, so callers must check for null.
		short number = (short) ((getUnsignedFromByte(b[4])<<8)+getUnsignedFromByte(b[5]));
		short[] multiTouch ;
		multiTouch = new short[6];
		if(number == 2){
			
			multiTouch[0] = (short)((getUnsignedFromByte(b[6])<<8) + getUnsignedFromByte(b[7]));
			multiTouch[1] = (short)((getUnsignedFromByte(b[8])<<8) + getUnsignedFromByte(b[9]));
			multiTouch[2] = (short)(getUnsignedFromByte(b[10])<<8|getUnsignedFromByte(b[11]));
			multiTouch[3] = (short)(getUnsignedFromByte(b[12])<<8|getUnsignedFromByte(b[13]));
	
			multiTouch[4] = TOUCHSIGN;
			multiTouch[5] = TOUCHSIGN;
			
		}else if(number == 3){
			multiTouch[0] = (short)((getUnsignedFromByte(b[6])<<8) + getUnsignedFromByte(b[7]));
			multiTouch[1] = (short)((getUnsignedFromByte(b[8])<<8) + getUnsignedFromByte(b[9]));
			multiTouch[2] = (short)(getUnsignedFromByte(b[10])<<8|getUnsignedFromByte(b[11]));
			multiTouch[3] = (short)(getUnsignedFromByte(b[12])<<8|getUnsignedFromByte(b[13]));
	
			multiTouch[4] = (short)(getUnsignedFromByte(b[14])<<8|getUnsignedFromByte(b[15]));
			multiTouch[5] = (short)(getUnsignedFromByte(b[16])<<8|getUnsignedFromByte(b[17]));
		
		}else{
			multiTouch = null;
		}
		return multiTouch;
	}
	
	public short[] getSensorValue(byte[] b){
		short[] sensorValue=new short[4];
		sensorValue[0] = (short)(getUnsignedFromByte(b[4])<<8|getUnsignedFromByte(b[5]));
		sensorValue[1] = (short)(getUnsignedFromByte(b[6])<<8|getUnsignedFromByte(b[7]));
		sensorValue[2] = (short)(getUnsignedFromByte(b[8])<<8|getUnsignedFromByte(b[9]));
		sensorValue[3] = (short)(getUnsignedFromByte(b[10])<<8|getUnsignedFromByte(b[11]));
		return sensorValue;
	}
	
	
	public String getPacketInputStringValue(byte[] b){
		Log.i(MDTAG,"packe get inputStr ------");
		String inputStr="";
		try{
			int len = getPacketLength(b);
			// A negative length throws NegativeArraySizeException and a length past the array end
			// throws during the copy; both are caught and give an empty string. The text spans
			// bytes 4 to length+3, e.g. length 5 copies bytes 4-8.
			byte[] tmpb = new byte[len];
			for(int i=0;i<tmpb.length;i++){
				tmpb[i]= b[i+4];
			}
			inputStr = new String(tmpb,0,tmpb.length,"UTF-8");
			Log.i(MDTAG,"packe get inputStr :"+inputStr);
		} catch (Exception e) {
			Log.i(MDTAG,
					"get inputStr exception:packet:"
							+ b);
			inputStr = "";
		}
		return inputStr;
	}
	
	public String getPacketFileName(byte [] b){
		String fileName;
		try{
			// Both layouts end the name at index length+1: for command 8197 and length 60 it reads
			// 13 bytes from 48 to 60, otherwise 17 bytes from 44 to 60.
			if(getPacketCmd(b) == 8197){
				int filenamelen = getPacketLength(b) - 47;
				fileName = new String(b,48, filenamelen,"UTF-8");
				Log.v("sss","getPacketFileName = "+fileName);
			}else{
			int filenamelen = getPacketLength(b) - 43;
			fileName = new String(b,44, filenamelen,"UTF-8");
			}
			Log.i(MDTAG,"packe get filename :"+fileName);
		} catch (Exception e) {
			Log.i(MDTAG, "get filename exception:packet:"
					+ b);
			fileName = "";
		}
		return fileName;
	}
	
	/************************
	 *     WeiKan URL        *
	 ************************/
	public int getPacketWeiKanType(byte[] b){
		int mWeiKanType = 0;
		try{
			// Exceptions are swallowed, so a short packet reads as type 0.
			mWeiKanType = getUnsignedFromByte(b[4])
					<<8 | getUnsignedFromByte(b[5]);
		} catch (Exception e) {
		}
		Log.d("weikan","mWeiKanType:"+mWeiKanType);
		return mWeiKanType;
	}
	public int getPacketmWeiKanURLType(byte[] b){
		int mWeiKanURLType = 0;
		try{
			mWeiKanURLType = getUnsignedFromByte(b[6])
					<<8 | getUnsignedFromByte(b[7]);
		} catch (Exception e) {
		}
		Log.d("weikan","urlType:"+mWeiKanURLType);
		return mWeiKanURLType;
	}
	public String getWeiKanPacketURL(byte [] b){
		String mURL;
		try{
			// Only command 8200 carries a URL, from byte 8 to index length+3; other commands give
			// null and a decoding failure gives an empty string.
			if(getPacketCmd(b) == 8200){
				int mURLLength = getPacketLength(b) - 4;
				mURL = new String(b, 8,mURLLength ,"UTF-8");
			}else{
				mURL = null;
			}
		} catch (Exception e) {
			Log.i("weikan", "get filename exception:packet:"
					+ b);
			mURL = "";
		}
		return mURL;
	}
	
	
	
	public int getPacketWard(byte [] in){
		int cmd=0;
		int len = in.length;
		try{
			// Reads the last four bytes of the array itself, not the position given by the length
			// field; fewer than four bytes logs the length and returns 0.
			cmd =(int)(getUnsignedFromByte(in[len-4])<<24 | getUnsignedFromByte(in[len-3])<<16 |
					getUnsignedFromByte(in[len-2])<<8 | getUnsignedFromByte(in[len-1]));
		} catch (Exception e) {
				Log.d("weikan","length = "+len);
		}
		return cmd;
	}
	
	public int getPacketFileSize(byte [] b){
		int filesize=0;
		try{
			// File size, next-packet flag and resume position sit at bytes 4-7, 8-11 and 12-15 as
			// big-endian 32-bit values; a top byte of 0x80 or more makes the result negative.
			filesize = (int)(getUnsignedFromByte(b[4])<<24 | getUnsignedFromByte(b[5])<<16 |
					getUnsignedFromByte(b[6])<<8 | getUnsignedFromByte(b[7]));
			Log.i(MDTAG,"packet get filesize:0x"+Integer.toHexString(filesize));
		} catch (Exception e) {
			Log.i(MDTAG,
					"get len exception:packet string:"
						+ b);
		}
		return filesize;
	}
	
	public int getPacketHaveNextFlag(byte [] b){
		int havenextflag=0;
		try{
			havenextflag = (int)(getUnsignedFromByte(b[8])<<24 | getUnsignedFromByte(b[9])<<16 |
					getUnsignedFromByte(b[10])<<8 | getUnsignedFromByte(b[11]));
			Log.i(MDTAG,"packet get HaveNextFlag:0x"+Integer.toHexString(havenextflag));
		} catch (Exception e) {
			Log.i(MDTAG,
					"get len exception:HaveNextFlag:"
						+ b);
		}
		return havenextflag;
	}
	
	public int getPacketResumePos(byte [] b){
		int resumePos=0;
		try{
			resumePos = (int)(getUnsignedFromByte(b[12])<<24 | getUnsignedFromByte(b[13])<<16 |
					getUnsignedFromByte(b[14])<<8 | getUnsignedFromByte(b[15]));
			Log.i(MDTAG,"packet get ResumePos:0x"+Integer.toHexString(resumePos));
		} catch (Exception e) {
			Log.i(MDTAG,
					"get len exception:ResumePos:"
						+ b);
		}
		return resumePos;
	}
	
	public int getPacketFileTypeString(byte [] b){
		int file_type=MEDIA_TYPE.multiscreen_null.ordinal();
		try {
			// The three-byte marker ends at index length+4: for length 20 it is bytes 21-23, and
			// "&MV" there yields 3. A range past the array throws StringIndexOutOfBoundsException,
			// which is caught below, leaving multiscreen_null (0).
			String str1 = new String(b,getPacketLength(b)+4-3,3,"UTF-8");
			Log.e(MDTAG, "file type str1 ="+str1);
			if(str1.equals("&MP")){
				file_type=MEDIA_TYPE.multiscreen_photo.ordinal();
			}else if(str1.equals("&MA")){
				file_type=MEDIA_TYPE.multiscreen_music.ordinal();
			}else if(str1.equals("&MV")){
				file_type=MEDIA_TYPE.multiscreen_video.ordinal();
			}else if(str1.equals("&mb")){
				file_type=MEDIA_TYPE.multiscreen_bestv.ordinal();
			}else if(str1.equals("&MM")){
				Log.d("superskyparse","MM");
				file_type=MEDIA_TYPE.multiscreen_seeworld.ordinal();
			}else{
				file_type=MEDIA_TYPE.multiscreen_null.ordinal();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IndexOutOfBoundsException e) {
			Log.i(MDTAG, "get file type exception:packet:" + b);
		}
		Log.e(MDTAG, "file type = "+file_type);
		return file_type;
	}
	
	public String getPacketDeviceIp(){
		String deviceIp = null;
		return deviceIp;
	}
	
	public int getPacketSeekBarPos(byte [] b){
		int pos=0;
		try{
			// Adding instead of OR-ing gives the same result because the shifted bytes never
			// overlap.
			pos = (getUnsignedFromByte(b[4])<<24)+(getUnsignedFromByte(b[5])<<16)
					 + (getUnsignedFromByte(b[6])<<8) + getUnsignedFromByte(b[7]);
			Log.i(MDTAG,"packet get seek bar:0x"+Integer.toHexString(pos));
		} catch (Exception e) {
			Log.i(MDTAG,
					"get len exception:packet string:"
						+ b);
		}
		return pos;
	}
	
	//Tv Settings command type
	public int getPacketFunType(byte [] b){
		int fun_type=0;
		try{
			// The function type at bytes 6-7 and the system option type at bytes 4-5 are unsigned
			// 16-bit values from 0 to 65535; a failed read returns 0.
			fun_type = getUnsignedFromByte(b[6])<<8 | getUnsignedFromByte(b[7]);
			Log.i(MDTAG,"packet get seek bar:0x"+Integer.toHexString(fun_type));
		} catch (Exception e) {
			Log.i(MDTAG,
					"get len exception:packet string:"
						+ b);
		}
		return fun_type;
	}
	
	public int getPacketOptionSystemType(byte [] b){
		int system_ret=0;
		try{
			system_ret = getUnsignedFromByte(b[4])<<8 | getUnsignedFromByte(b[5]);
			Log.i(MDTAG,"packet get seek bar:0x"+Integer.toHexString(system_ret));
		} catch (Exception e){
			Log.i(MDTAG,
					"get len exception:packet string:"
						+ b);
		}
		return system_ret;
	}
}
