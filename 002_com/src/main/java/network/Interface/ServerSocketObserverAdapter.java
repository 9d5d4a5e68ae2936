package network.Interface;

import java.io.IOException;

/**
 * A ServerSocketObserver that ignores every callback; override the ones needed.
 */
public class ServerSocketObserverAdapter implements ServerSocketObserver {
    public void acceptFailed(IOException exception) {
    }

    public void serverSocketDied(Exception exception) {
    }

    public void newConnection(NIOSocket nioSocket) {
    }
}
