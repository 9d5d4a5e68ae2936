/*
 * Login request that is only a 4-byte NetHeader with length 0 and command LOGIN; it does not
 * extend BaseProtocol, and each capitalised method hands off to the header.
 */
package com.selnolix.tvbutlerfortv.protocol;

/**
 * @Title: Login.java<br>
 * @Description: LOGIN    = 0x3000<br>
 */
public class Login {
    public NetHeader head;
    public Login() {
        head = new NetHeader((short)0,(short) Cmd.LOGIN);
    }

    public void Format(byte[] buffer) {
        head.Format(buffer, 0);
    }

    public int SizeOf() {
        return head.sizeOf();
    }

    public String Printf(byte[] src) {
        return head.printf(src);
    }
}
