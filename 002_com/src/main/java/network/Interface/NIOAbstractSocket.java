package network.Interface;

/**
 * What every socket of the NIO layer offers, client and server alike.
 */
public interface NIOAbstractSocket {
    public void close();

    public String getIp();

    public int getPort();
}
