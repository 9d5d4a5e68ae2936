package network.Interface;

import java.net.InetSocketAddress;

/**
 * What every socket of the NIO layer offers, client and server alike.
 */
public interface NIOAbstractSocket {
    public void close();

    public InetSocketAddress getAddress();

    public boolean isOpen();

    public String getIp();

    public int getPort();

    public Object getTag();

    public void setTag(Object tag);
}
