package network.NetIO.packetreader;

/**
 * A packet reader splitting the received data at line break characters.
 */
public class AsciiLinePacketReader extends DelimiterPacketReader {

  public AsciiLinePacketReader() {
    super((byte) '\n');
  }

  /**
   * @param maxLineLength the maximum length of a line
   */
  public AsciiLinePacketReader(int maxLineLength) {
    // Same '\n' delimiter as the no-argument constructor, but with an upper limit on line length.
    super((byte) '\n', maxLineLength);
  }

}
