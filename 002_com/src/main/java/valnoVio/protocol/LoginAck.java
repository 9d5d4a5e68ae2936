/*
 * Reply to a login request. SetData stores a string's bytes in byteArr and sets the header length;
 * sizeOf and Format then emit the header, a 4-byte flag at offset 4 and the stored bytes from
 * offset 8. SetData must run first, because until then lengh is 2048 and the flag is 0.
 */
package valnoVio.protocol;

import com.selnolix.IntelligentControl.ioop.comClass.Protocol;

import util.log.Logger;

/**
 * 收到登录到tv的请求,反馈自己的信息
 *
 */
public class LoginAck
{
    private static final Logger logger = Logger.getLogger();

    public int lengh = 2048;
    private String bestv_id = "";
    private int bestv_flag = 0;
    public byte[] byteArr = null;
    private Protocol protocol = new Protocol();

    public LoginAck()
    {
        byteArr = new byte[lengh];
    }

    public NetHeader head = new NetHeader((short) 0, (short) 0x4200);
    public void SetData(String str)
    {
        head.Format(byteArr, 0);

        byte[] data = null;
        try
        {
            //由于UTF-8 中文占3个字节，所以长度要在这里取，int数组改为byte数组
            data = str.getBytes("UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // A string under 2048 UTF-8 bytes is copied whole; a longer one is cut to 2048 bytes of
        // its default-charset encoding. For example, "abc" gives lengh 3 and data_len 7.
        if (data.length < byteArr.length)
        {
            System.arraycopy(data, 0, byteArr, 0, data.length);
            lengh = data.length;
        }
        else
        {
            System.arraycopy(str.getBytes(), 0, byteArr, 0, byteArr.length);
            lengh = byteArr.length;
        }

        head.data_len = (short) lengh;
        head.data_len += 4; //加上bestv_flag的长度

        bestv_flag = 1;

    }

    public int sizeOf()
    {
        // 4 header bytes, 4 flag bytes, then lengh payload bytes, so 11 for "abc".
        return head.sizeOf() + 4 + lengh;
    }

    public void Format(byte[] buffer)
    {
        head.Format(buffer, 0);

        Protocol.intToByte(bestv_flag, buffer, head.sizeOf());
        System.arraycopy(byteArr, 0, buffer, head.sizeOf() + 4, lengh);

    }

    public String Printf()
    {
        String s = new StringBuilder().append(head.data_len).append(",")
                .append(head.data_type).append(",")
                .append(bestv_flag).append(",")
                .append(bestv_id).toString();

        return s;
    }

    public String getBestvId()
    {
        return bestv_id;
    }


}
