/*
 * Body-less login request: a NetHeader of length 0 and type 0x3000, written at offset 0 and 4
 * bytes long.
 */
package valnoVio.protocol;

public class Login
{
    public NetHeader head = new NetHeader((short) 0, (short)0x3000);

    public void Format(byte[] buffer)
    {
        head.Format(buffer, 0);
    }

    public int SizeOf()
    {
        return head.sizeOf();
    }

    public String Printf(byte[] src)
    {
        return head.printf(src);
    }
}
