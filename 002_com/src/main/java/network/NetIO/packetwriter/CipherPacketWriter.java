package network.NetIO.packetwriter;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.crypto.Cipher;

import network.Interface.PacketWriter;

/**
 * A {@link PacketWriter} which encrypts its underlying PacketWriter's output data using a given {@link Cipher}.
 *
 */
public class CipherPacketWriter implements PacketWriter {

  private final Cipher m_cipher;
  private PacketWriter m_packetWriter;

  /**
   * Creates a new CipherPacketWriter around the given {@code PacketWriter}, with a given {@code Cipher} object used
   * to encrypt its data.
   *
   * @param cipher the {@code Cipher} object used to encrypt the data
   * @param packetWriter the packetWriter whose output will be encrypted by this Cipher
   */
  public CipherPacketWriter(Cipher cipher, PacketWriter packetWriter) {
    this.m_cipher = cipher;
    this.m_packetWriter = packetWriter;
  }

  /**
   * Gets the underlying {@link PacketWriter} of this CipherPacketWriter.
   *
   * @return the {@link PacketWriter} whose output is encrypted
   */
  public PacketWriter getPacketWriter() {
    return m_packetWriter;
  }

  /**
   * Sets a new PacketWriter to forward its data to. The same Cipher instance will be used.
   *
   * @param packetWriter the new {@link PacketWriter} to set to this CipherPacketWriter
   */
  public void setPacketWriter(PacketWriter packetWriter) {
    this.m_packetWriter = packetWriter;
  }

  /* (non-Javadoc)
   * @see network.Interface.PacketWriter#write(java.nio.ByteBuffer[])
   */
  @Override
  public ByteBuffer[] write(ByteBuffer[] byteBuffer) {
    // Fetch data from the underlying writer
	  ByteBuffer[] buffers = m_packetWriter.write(byteBuffer);

    // Create encryption output buffer
	  ByteBuffer[] resultBuffer = new ByteBuffer[buffers.length];

    // Encrypt and return
    try {
      for (int i = 0; i < buffers.length; i++) {
        // Allocate a buffer for the worst case scenario (when all input bytes will be put in the buffer)
        resultBuffer[i] = ByteBuffer.allocate(m_cipher.getOutputSize(buffers[i].remaining()));

        // Only the last buffer is finalized, so the array is encrypted as one continuous stream.
        // An empty array returns an empty result and leaves the cipher untouched.
        if (i == buffers.length - 1)
          m_cipher.doFinal(buffers[i], resultBuffer[i]);
        else
          m_cipher.update(buffers[i], resultBuffer[i]);

        assert buffers[i].remaining() == 0;
        ((Buffer) resultBuffer[i]).flip();
      }
      return resultBuffer;
    } catch (Exception e) {
      // Wrap any cipher failure
      throw new RuntimeException(e);
    }
  }
}
