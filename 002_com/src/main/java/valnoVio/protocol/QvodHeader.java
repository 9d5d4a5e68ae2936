/*
 * A 16-byte header: a caller-supplied type array copied from offset 0, then data_len written with
 * the shared int converter at pos + 12. ReadIn reads that length back from the same offset.
 */
package valnoVio.protocol;

public class QvodHeader extends BaseProtocol
{
    public byte[] data_type;  //域1-域12
    public int data_len;     // 域2：长度


    public QvodHeader(byte[] t, int l)
    {
        data_type = t;
        data_len = l;
    }

    public void Format(byte[] buffer, int pos)
    {
        System.arraycopy(data_type, 0, buffer, 0, data_type.length);
        intToByte(data_len, buffer, pos + 12);
    }

    public void ReadIn(byte[] src, int pos)
    {
        byte[] t = new byte[5];
        // Reads the length big-endian, so 00 00 01 00 gives 256.
        System.arraycopy(src, pos + 12, t, 0, 4);
        t[4] = '\0';
        data_len = byteToInt(t);

        System.arraycopy(src, pos + 2, t, 0, 2);
        t[2] = '\0';
    }

    @Override
    public int sizeOf()
    {
        return 16;
    }

    @Override
    public String printf(byte[] src)
    {
        // Reads bytes 0-1 and 2-3 as shorts, which come from the type block, not from data_len.
        byte t[] = new byte[5];
        System.arraycopy(src, 0, t, 0, 2);
        t[2] = '\0';
        String s1 = new String(Short.toString(byteToShort(t)) + ",");

        System.arraycopy(src, 2, t, 0, 2);
        t[2] = '\0';
        String s2 = new String(Short.toString(byteToShort(t)) + ",");

        return s1 + s2;
    }

    @Override
    public void format(byte[] buffer)
    {

    }
}
