package network.Interface;

/**
 * Server side of the NIO socket layer.
 */
public interface asyncServerSocket {
    public void listen(ServerSocketObserver asyncServerSocketObserver);

    public void setConnectionAcceptor(ConnectionAcceptor acceptor);
}
