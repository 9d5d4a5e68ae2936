package network.Interface;

import java.io.IOException;

/**
 * Callbacks of a listening socket; newConnection gets each accepted client socket.
 */
public interface ServerSocketObserver {
    public void acceptFailed(IOException exception);

    public void serverSocketDied(Exception exception);

    public void newConnection(NIOSocket nioSocket);
}
