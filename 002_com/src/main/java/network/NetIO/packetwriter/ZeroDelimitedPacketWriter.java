package network.NetIO.packetwriter;

/**
 * A packetwriter delimiting data with a zero byte ("null-terminated strings")
 */
public class ZeroDelimitedPacketWriter extends DelimiterPacketWriter {

  public ZeroDelimitedPacketWriter() {
    // Each packet is followed by a single 0x00 byte, as with C strings.
    super((byte) 0x00);
  }
  
}
