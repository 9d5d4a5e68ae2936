package network.NetIO.packetwriter;

import java.nio.ByteBuffer;

import network.Interface.PacketWriter;

/**
 * Appends a delimiter byte to each packet; carried by naga's writer of the same name.
 */
public class DelimiterPacketWriter implements PacketWriter {
    private final naga.packetwriter.DelimiterPacketWriter m_writer;

    public DelimiterPacketWriter(byte delimiter) {
        m_writer = new naga.packetwriter.DelimiterPacketWriter(delimiter);
    }

    public ByteBuffer[] write(ByteBuffer[] byteBuffer) {
        return m_writer.write(byteBuffer);
    }
}
