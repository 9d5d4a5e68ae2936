package com.selnolix.IntelligentControl.ioop.specificOp;

import android.util.Log;

import com.selnolix.IntelligentControl.ioop.fileOp.CDevPacketInfo;
import com.selnolix.IntelligentControl.ioop.fileOp.CFileOper;

public class CTouchOp {
	public static final String TAG = "CTouchOp";
	//写Input_event 缓冲数据
	public static void writeTouchEventBuffer(int X1, int Y1, int X2, int Y2, int X3, int Y3)
	{
		Log.e("fd: ------>", "+++X1 = " + X1 + " -----Y1=" + Y1 + " X2 = " + X2 + "  Y2=" + Y2 + " X3 = " + X3 + "  Y3=" + Y3);
		//Y2 == 10000: X1 selects the event sequence to send
		if(Y2 == 10000)
		{
			switch(X1)
			{
			case 1:
				CDevPacketInfo.ievent[0].setValue((short)53, (short)3, Y1);
				CDevPacketInfo.ievent[1].setValue((short)54, (short)3, X2);
				CDevPacketInfo.ievent[2].setValue((short)2, (short)0, 0);
				CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
				CDevPacketInfo.ievent[3].setValue((short)0, (short)0, 0);
				CFileOper.writeData(CDevPacketInfo.ievent[3].InputEvent, CFileOper.gettouchFd());
				break;
			case 2:
				CDevPacketInfo.ievent[0].setValue((short)330,
							(short)1, 0x01);
				CDevPacketInfo.ievent[1].setValue((short)0, (short)3, Y1);
				CDevPacketInfo.ievent[2].setValue((short)1, (short)0, X2);
				CDevPacketInfo.ievent[3].setValue((short)24, (short)0, 0x01);
				CDevPacketInfo.ievent[4].setValue((short)0, (short)0, 0);
				CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[3].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[4].InputEvent, CFileOper.gettouchFd());

				//UP
				CDevPacketInfo.ievent[5].setValue((short)330,
							(short)1, 0x00);
				CDevPacketInfo.ievent[6].setValue((short)24, (short)3, 0x00);
				CDevPacketInfo.ievent[7].setValue((short)0, (short)0, 0);
				CFileOper.writeData(CDevPacketInfo.ievent[5].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[6].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[7].InputEvent, CFileOper.gettouchFd());
				break;
			case 3:
				CDevPacketInfo.ievent[1].setValue((short)0, (short)3, Y1);
				CDevPacketInfo.ievent[2].setValue((short)1, (short)0, X2);
				CDevPacketInfo.ievent[3].setValue((short)24, (short)0,0x01);	
				CDevPacketInfo.ievent[4].setValue((short)0, (short)0, 0x00);
				CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[3].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[4].InputEvent, CFileOper.gettouchFd());
				break;
			case 4:
				CDevPacketInfo.ievent[0].setValue((short)330,
							(short)1, 0x00);
				CDevPacketInfo.ievent[1].setValue((short)24, (short)3, 0x0);
				CDevPacketInfo.ievent[2].setValue((short)0, (short)0, 0);
				CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
				break;			
			case 5:	
				CDevPacketInfo.ievent[0].setValue((short)330,
							(short)1, 0x01);
				CDevPacketInfo.ievent[1].setValue((short)0, (short)3, Y1);
				CDevPacketInfo.ievent[2].setValue((short)1, (short)3, X2);
				CDevPacketInfo.ievent[3].setValue((short)24, (short)3, 0x01);
				CDevPacketInfo.ievent[4].setValue((short)0, (short)0, 0);
				CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[3].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[4].InputEvent, CFileOper.gettouchFd());
				
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				CDevPacketInfo.ievent[1].setValue((short)0, (short)3, Y1);
				CDevPacketInfo.ievent[2].setValue((short)1, (short)3, X2);
				CDevPacketInfo.ievent[3].setValue((short)24, (short)3, 0x01);
				CDevPacketInfo.ievent[4].setValue((short)0, (short)0, 0);
				CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[3].InputEvent, CFileOper.gettouchFd());
				CFileOper.writeData(CDevPacketInfo.ievent[4].InputEvent, CFileOper.gettouchFd());
				break;
			default:
				break;
			}
		}
		else if(X3 == 10000) //两点触摸
		{
			//Touch 1
			CDevPacketInfo.ievent[0].setValue((short)53, (short)3, X1);
			CDevPacketInfo.ievent[1].setValue((short)54, (short)3, 1221 - Y1);
			CDevPacketInfo.ievent[2].setValue((short)2, (short)0, 0);
			CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.gettouchFd());
			CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
			CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
			//Touch 2
			CDevPacketInfo.ievent[0].setValue((short)53, (short)3, X2);
			CDevPacketInfo.ievent[1].setValue((short)54, (short)3, Y2);
			CDevPacketInfo.ievent[2].setValue((short)2, (short)0, 0);
			CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.gettouchFd());
			CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
			CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
			CDevPacketInfo.ievent[3].setValue((short)0, (short)0, 0);
			CFileOper.writeData(CDevPacketInfo.ievent[3].InputEvent, CFileOper.gettouchFd());
		}
		else
		{
			//Touch 1
			CDevPacketInfo.ievent[0].setValue((short)53, (short)3, X1);
			CDevPacketInfo.ievent[1].setValue((short)54, (short)3, 1221 - Y1);
			CDevPacketInfo.ievent[2].setValue((short)2, (short)0, 0);
			CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.gettouchFd());
			CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
			CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
			//Touch 2
			CDevPacketInfo.ievent[0].setValue((short)53, (short)3, X2);
			CDevPacketInfo.ievent[1].setValue((short)54, (short)3, Y2);
			CDevPacketInfo.ievent[2].setValue((short)2, (short)0, 0);
			CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.gettouchFd());
			CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
			CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
			//Touch 3
			CDevPacketInfo.ievent[0].setValue((short)53, (short)3, X3);
			CDevPacketInfo.ievent[1].setValue((short)54, (short)3, Y3);
			CDevPacketInfo.ievent[2].setValue((short)2, (short)0, 0);
			CFileOper.writeData(CDevPacketInfo.ievent[0].InputEvent, CFileOper.gettouchFd());
			CFileOper.writeData(CDevPacketInfo.ievent[1].InputEvent, CFileOper.gettouchFd());
			CFileOper.writeData(CDevPacketInfo.ievent[2].InputEvent, CFileOper.gettouchFd());
			CDevPacketInfo.ievent[3].setValue((short)0, (short)0, 0);
			CFileOper.writeData(CDevPacketInfo.ievent[3].InputEvent, CFileOper.gettouchFd());
		}
	}
}
