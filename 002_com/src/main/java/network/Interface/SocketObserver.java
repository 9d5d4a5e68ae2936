package network.Interface;

/**
 * Callbacks of a connected socket; all run on the thread of the service's select loop.
 */
public interface SocketObserver {
    public void connectionOpened(NIOSocket nioSocket);

    public void connectionBroken(NIOSocket nioSocket, Exception exception);

    public void packetReceived(NIOSocket socket, byte[] packet);
}
