package network.NetIO.packetreader;

import java.nio.ByteBuffer;

import network.Interface.PacketReader;
import network.exception.ProtocolViolationException;

/**
 * Cuts packets at a delimiter byte, which is dropped; carried by naga's reader of the same name.
 * A packet longer than the maximum size (default 64 KB) is a protocol violation.
 */
public class DelimiterPacketReader implements PacketReader {
    private final naga.packetreader.DelimiterPacketReader m_reader;

    public DelimiterPacketReader(byte delimiter) {
        m_reader = new naga.packetreader.DelimiterPacketReader(delimiter);
    }

    public DelimiterPacketReader(byte delimiter, int maxPacketSize) {
        m_reader = new naga.packetreader.DelimiterPacketReader(delimiter, maxPacketSize);
    }

    public byte[] nextPacket(ByteBuffer byteBuffer) throws ProtocolViolationException {
        try {
            return m_reader.nextPacket(byteBuffer);
        } catch (naga.exception.ProtocolViolationException e) {
            throw new ProtocolViolationException(e.getMessage());
        }
    }
}
