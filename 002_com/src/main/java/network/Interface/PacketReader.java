package network.Interface;

import java.nio.ByteBuffer;

import network.exception.ProtocolViolationException;

/**
 * Cuts the bytes read from a socket into packets. nextPacket returns a packet for the observer,
 * null when more bytes are needed, SKIP_PACKET to be called again on the remaining bytes, and
 * NONEED_NOTIFY when it has handled the bytes itself and the observer gets nothing.
 */
public interface PacketReader {
    public final static byte[] SKIP_PACKET = new byte[0];

    public final static byte[] NONEED_NOTIFY = new byte[0];

    public byte[] nextPacket(ByteBuffer byteBuffer) throws ProtocolViolationException;
}
