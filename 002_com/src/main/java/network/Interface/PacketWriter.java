package network.Interface;

import java.nio.ByteBuffer;

/**
 * Turns the buffers of one written packet into the buffers sent on the socket.
 */
public interface PacketWriter {
    public ByteBuffer[] write(ByteBuffer[] byteBuffer);
}
