package network.NetIO.packetwriter;

/**
 * A packetwriter terminating each packet with a line break character.
 */
public class AsciiLinePacketWriter extends DelimiterPacketWriter {

  public AsciiLinePacketWriter() {
    // One '\n' byte follows each packet; no '\r' is added.
    super((byte) '\n');
  }
  
}
