package network.Interface;

/**
 * A SocketObserver that ignores every callback; override the ones needed.
 */
public class SocketObserverAdapter implements SocketObserver {
    public void connectionOpened(NIOSocket nioSocket) {
    }

    public void connectionBroken(NIOSocket nioSocket, Exception exception) {
    }

    public void packetReceived(NIOSocket socket, byte[] packet) {
    }
}
