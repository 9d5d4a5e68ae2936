/*
 * Declares the contract for an asynchronous server socket: it starts listening with an observer,
 * reports connection counters, takes a connection acceptor and exposes the underlying
 * ServerSocket.
 */
package network.Interface;

import java.net.ServerSocket;

public interface asyncServerSocket extends NIOAbstractSocket {
    public void listen(ServerSocketObserver asyncServerSocketObserver);

    public long getTotalConnections();

    public long getTotalFailedConnections();

    public long getTotalAcceptedConnections();

    public long getTotalRefusedConnections();

    public void setConnectionAcceptor(ConnectionAcceptor acceptor);

    public ServerSocket socket();
}
