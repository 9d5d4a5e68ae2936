package network.Interface;

import java.net.InetSocketAddress;

/**
 * Decides whether a server socket keeps a connection from the given address.
 */
public interface ConnectionAcceptor {
    public final static ConnectionAcceptor ALLOW = new ConnectionAcceptor() {
        public boolean acceptConnection(InetSocketAddress address) {
            return true;
        }
    };

    public boolean acceptConnection(InetSocketAddress address);
}
