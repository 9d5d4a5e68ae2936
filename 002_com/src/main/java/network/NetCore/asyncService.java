package network.NetCore;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;

import network.Interface.ConnectionAcceptor;
import network.Interface.NIOSocket;
import network.Interface.PacketReader;
import network.Interface.ServerSocketObserver;
import network.Interface.SocketObserver;
import network.Interface.asyncServerSocket;
import network.exception.ProtocolViolationException;

/**
 * The NIO service: opens server sockets and runs their select loop. The work is carried by the
 * naga library (Debian's libnaga-java), whose sockets are handed out under this layer's
 * interfaces. A socket reads raw (each read is one packet) until its packet reader is set, and
 * writes raw.
 */
public class asyncService {
    private final naga.NIOService m_service;

    public asyncService() throws IOException {
        m_service = new naga.NIOService();
    }

    public asyncServerSocket openServerSocket(int port) throws IOException {
        return new ServerSocketCarrier(m_service.openServerSocket(port));
    }

    /**
     * Runs the callbacks of every socket that is ready, waiting at most timeout ms for one.
     */
    public void selectBlocking(long timeout) throws IOException {
        m_service.selectBlocking(timeout);
    }

    private static class ServerSocketCarrier implements asyncServerSocket {
        private final naga.NIOServerSocket m_socket;

        ServerSocketCarrier(naga.NIOServerSocket socket) {
            m_socket = socket;
        }

        public void listen(final ServerSocketObserver observer) {
            m_socket.listen(new naga.ServerSocketObserver() {
                public void acceptFailed(IOException exception) {
                    observer.acceptFailed(exception);
                }

                public void serverSocketDied(Exception exception) {
                    observer.serverSocketDied(exception);
                }

                public void newConnection(naga.NIOSocket nioSocket) {
                    observer.newConnection(new SocketCarrier(nioSocket));
                }
            });
        }

        public void setConnectionAcceptor(final ConnectionAcceptor acceptor) {
            m_socket.setConnectionAcceptor(new naga.ConnectionAcceptor() {
                public boolean acceptConnection(InetSocketAddress address) {
                    return acceptor.acceptConnection(address);
                }
            });
        }

        public long getTotalConnections() {
            return m_socket.getTotalConnections();
        }

        public long getTotalFailedConnections() {
            return m_socket.getTotalFailedConnections();
        }

        public long getTotalAcceptedConnections() {
            return m_socket.getTotalAcceptedConnections();
        }

        public long getTotalRefusedConnections() {
            return m_socket.getTotalRefusedConnections();
        }

        public ServerSocket socket() {
            return m_socket.socket();
        }

        public void close() {
            m_socket.close();
        }

        public String getIp() {
            return m_socket.getIp();
        }

        public int getPort() {
            return m_socket.getPort();
        }
    }

    private static class SocketCarrier implements NIOSocket {
        private final naga.NIOSocket m_socket;

        SocketCarrier(naga.NIOSocket socket) {
            m_socket = socket;
        }

        public boolean write(byte[] packet) {
            return m_socket.write(packet);
        }

        /**
         * The naga read loop stops on null and calls again on SKIP_PACKET; NONEED_NOTIFY stops it
         * too, with nothing handed to the observer.
         */
        public void setPacketReader(final PacketReader packetReader) {
            m_socket.setPacketReader(new naga.PacketReader() {
                public byte[] nextPacket(ByteBuffer byteBuffer) throws naga.exception.ProtocolViolationException {
                    byte[] packet;
                    try {
                        packet = packetReader.nextPacket(byteBuffer);
                    } catch (ProtocolViolationException e) {
                        throw new naga.exception.ProtocolViolationException(e.getMessage());
                    }
                    if (packet == PacketReader.NONEED_NOTIFY) {
                        return null;
                    }
                    return packet == PacketReader.SKIP_PACKET ? naga.PacketReader.SKIP_PACKET : packet;
                }
            });
        }

        public void listen(final SocketObserver observer) {
            m_socket.listen(new naga.SocketObserver() {
                public void connectionOpened(naga.NIOSocket nioSocket) {
                    observer.connectionOpened(SocketCarrier.this);
                }

                public void connectionBroken(naga.NIOSocket nioSocket, Exception exception) {
                    observer.connectionBroken(SocketCarrier.this, exception);
                }

                public void packetReceived(naga.NIOSocket socket, byte[] packet) {
                    observer.packetReceived(SocketCarrier.this, packet);
                }

                public void packetSent(naga.NIOSocket socket, Object tag) {
                }
            });
        }

        public void close() {
            m_socket.close();
        }

        public String getIp() {
            return m_socket.getIp();
        }

        public int getPort() {
            return m_socket.getPort();
        }

        @Override
        public String toString() {
            return m_socket.toString();
        }
    }
}
