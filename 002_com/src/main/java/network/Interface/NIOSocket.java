package network.Interface;

/**
 * A connected socket: data written is queued and sent by the service's select loop, data read is
 * cut into packets by the packet reader and handed to the observer given to listen.
 */
public interface NIOSocket extends NIOAbstractSocket {
    public boolean write(byte[] packet);

    public void setPacketReader(PacketReader packetReader);

    public void listen(SocketObserver socketObserver);
}
