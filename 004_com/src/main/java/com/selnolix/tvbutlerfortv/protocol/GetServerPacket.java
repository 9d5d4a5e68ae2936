/*
 * Builds the discovery request for command GETUDP: a 4-byte header, a 4-byte service id, a 2-byte
 * version, a 2-byte device type, then the device name in UTF-8. The constructor sets the header
 * length from the caller's name_len, and SetDeviceInfo supplies the fields that sizeOf and format
 * read, so both must run first. The header only matches the bytes written when name_len equals the
 * name's UTF-8 byte count. printf decodes a buffer laid out the same way.
 */
package com.selnolix.tvbutlerfortv.protocol;

import java.io.UnsupportedEncodingException;

public class GetServerPacket extends BaseProtocol {

    public NetHeader head;
    public int service_id;
    private short soft_version;
    private short dev_type;
    private String dev_name=null;

    public GetServerPacket(int type,int name_len)
    {
        // The body is the name plus 4 + 2 + 2 fixed bytes; a 10-byte name gives 18.
        head=new NetHeader((short)(name_len + 4+2+2), (short)Cmd.GETUDP);//header中len字段不包括len自身
        service_id = type;
    }
    public void SetDeviceInfo(short version, short type, String name){
        soft_version = version;
        dev_type = type;
        dev_name = name;
    }

    /**
     * SetDeviceInfo must run first. The name is counted in the UTF-8 bytes that format writes.
     */
    public int sizeOf()
    {
        return head.sizeOf()+4+2+2+dev_name.getBytes(java.nio.charset.Charset.forName("UTF-8")).length;
    }
    /**
     * Zero-fills the entire buffer, which must hold at least sizeOf() bytes; the fields go at
     * offsets 4, 8 and 10, and the name starts at 12.
     */
    public void format(byte[] buffer)
    {
        java.util.Arrays.fill(buffer,(byte)0);
        head.Format(buffer, 0);
        intToByte(service_id, buffer, head.sizeOf());
        shortToByte(soft_version, buffer, head.sizeOf() + 4);
        shortToByte(dev_type, buffer, head.sizeOf() + 6);
        try{
            byte[] tmp = dev_name.getBytes("UTF-8");
            System.arraycopy(tmp,0,buffer,head.sizeOf()+8,tmp.length);
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }

    }

    public String printf(byte[] src)
    {
        String  h= head.printf(src);

        byte[] t= new byte[5];

        System.arraycopy(src, head.sizeOf() + 0, t, 0, 4);//service id
        t[4]=0;
        String id =  new String(Integer.toString( byteToInt(t))+",");

        short len;
        System.arraycopy(src, 0+ 0, t, 0, 2);//len
        t[2]=0;
        len = byteToShort(t);

        System.arraycopy(src, head.sizeOf() + 4, t, 0, 2);//version
        t[2]=0;
        String version =  new String( Integer.toString(byteToShort(t))+",");

        System.arraycopy(src, head.sizeOf() + 6, t, 0, 2);//type
        t[2]=0;
        String type =  new String( Integer.toString(byteToShort(t))+",");

        // The name length is the header length minus the 8 fixed bytes; with len 18 this copies 10
        // bytes from offset 12 and decodes them in the platform default charset.
        byte[] l1= new byte[len - 8];
        System.arraycopy(src, head.sizeOf() + 8, l1, 0, len - 8);
        String name =  new String( l1);

        return h+id+version+type+name;
    }

}
