package network.NetIO.packetreader;

import dataLayer.dataCenter.DevConcurrentLinkedQueuePool;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import network.Interface.NIOSocket;
import network.Interface.PacketReader;
import network.exception.ProtocolViolationException;

import valnoVio.protocol.AlivePacket;

/**
 * A packet reader interpreting the received data for Fast use.
 * Each packet starts with a 4-byte head: two bytes of body length, then two bytes of command, both big-endian.
 */
public class FastUsePacketReader implements PacketReader {

	public static final FastUsePacketReader INSTANCE = new FastUsePacketReader();
	private int startBuff = 0;
	private int  recvDataLen = 0;
	private int packetLen   = 0;
	private int packetCmd  = 0;
	private byte[] headLen = new byte[4];
    private short s0  = 0, s1 = 0;
    private DevConcurrentLinkedQueuePool dataPool = null;
    long nowTime = -1, lastTime = -1;
    int iCount = 0;
    
    private NIOSocket sock;
  
    private FastUsePacketReader() {
    	
    }
    
    public FastUsePacketReader(DevConcurrentLinkedQueuePool devDataPool, NIOSocket s) {
    	dataPool = devDataPool;
    	sock = s;
    }

	@Override
	public byte[] nextPacket(ByteBuffer byteBuffer) throws ProtocolViolationException {
		recvDataLen = byteBuffer.remaining();
		// With fewer than 4 bytes there is no full head yet, so nothing is consumed and
		// null asks for more data.
		if (recvDataLen >= 4) {
			startBuff = 0;
			// Stops once fewer than 4 bytes remain, which leaves a partial head in the buffer for
			// the next call.
			while(startBuff < recvDataLen && byteBuffer.remaining() >= 4) {
				++iCount;

				int packetStart = byteBuffer.position();
				headLen[0] = 0;headLen[1] = 0;headLen[2] = 0;headLen[3] = 0;
				byteBuffer.get(headLen);
		    	s0 = (short)(headLen[1] & 0xff);
				s1 = (short)(headLen[0] & 0xff);
				s1 <<= 8;
				// The cast makes head values from 0x8000 upward negative, so the check below
				// rejects them. For example, bytes 0x01 0x00 give 256.
				packetLen = (short)(s0 | s1);
				if (packetLen < 0 || packetLen > 32*1024) {
					// Returning here leaves the bad head consumed and drops any packets after it
					// in this buffer.
					return null;//Illegal packet length
				}
				if (byteBuffer.remaining() < packetLen) {
					// Incomplete packet: leave its bytes in the buffer
					((Buffer) byteBuffer).position(packetStart);
					break;
				}
				s0 = (short)(headLen[3] & 0xff);
				s1 = (short)(headLen[2] & 0xff);
				s1 <<= 8;
				packetCmd = (short)(s0 | s1);
				
				DevConcurrentLinkedQueuePool.CmdPacketWriter Cmd = new DevConcurrentLinkedQueuePool.CmdPacketWriter();
				// Keeps the 4-byte head in front of the body, so a 10-byte body gives a 14-byte
				// array.
				Cmd.mBuffer = new byte[packetLen + 4];		
				Cmd.mBuffer[0] = headLen[0];
				Cmd.mBuffer[1] = headLen[1];
				Cmd.mBuffer[2] = headLen[2];
				Cmd.mBuffer[3] = headLen[3];
				byteBuffer.get(Cmd.mBuffer, 4, packetLen);
				// Big packet commands go to queue 1, all others to queue 0
				if(packetCmd == 4107 || packetCmd == 4100 || 
						packetCmd == 4101 || packetCmd == 4102) {
					// Queue 1 entries carry the command but no socket. Queue 0 entries carry the
					// socket instead.
					Cmd.cmd = packetCmd;
					dataPool.inPoolQueue(1, Cmd);
				} else {
					Cmd.sock = sock;
					dataPool.inPoolQueue(0, Cmd);
					// Prepare the shared alive packet once
					if(packetCmd == 4096 && dataPool.CmdAlive == null) {
						dataPool.CmdAlive = new DevConcurrentLinkedQueuePool.CmdPacketWriter();
						dataPool.CmdAlive.mBuffer = new byte[4];
						dataPool.CmdAlive.cmd = 4096;
						dataPool.CmdAlive.sock = null;
						AlivePacket pact = new AlivePacket();
						pact.format(dataPool.CmdAlive.mBuffer);
					}
				}

				startBuff += packetLen;
				startBuff += 4;
			}
			return NONEED_NOTIFY;
		} else return null;
	}

}
