/*
 * Integer command codes that the packet classes write into the NetHeader type field. The existing
 * section comments group the codes by direction, but numbers are not in order inside a group
 * (OPENINPUT 0x1009 follows INPUT 0x100A). The header stores a short, so codes above 0x7FFF, such
 * as 0xE101, are cast and read back as negative shorts (-7935).
 */
package com.selnolix.tvbutlerfortv.protocol;

/**
 *
 * 命令字定义类 ，实现各种命令的定义
 *
 */

public class Cmd {
    //////////====================== slave 2 hub =========
    public static final int TVBUTLER        = 0x5000;
    public static final int KEY             = 0x1001;
    public static final int ACCHAR          = 0x1003;
    public static final int MOUSEEVENT      = 0x1004;

    public static final int SINGLETOUCH     = 0x1005;
    public static final int MULTITOUCH      = 0x1006;
    public static final int SHOWTOUCHPOINTS = 0x1007;
    public static final int HIDETOUCHPOINTS = 0x1008;

    public static final int INPUT           = 0x100A;
    public static final int OPENINPUT       = 0x1009;
    public static final int CLOSEINPUT      = 0x100C;
    public static final int SONSOR          = 0x100B;
    public static final int MOUSEDOWN       = 0x100D;
    public static final int MOUSEUP         = 0x100E;

    public static final int MEDIASHARE      = 0x2000;
    public static final int PLAYFILE        = 0x2001;
    public static final int STOP            = 0x2002;
    public static final int SEEK            = 0x2003;
    public static final int EXIT            = 0x2004;
    public static final int PLAYRESUME      = 0x2005;
    public static final int RESPLAYRESUME   = 0x2006;

    //////////====================== master 2 hub =========
    public static final int LOGIN           = 0x3000;

    public static final int STATISTICS      = 0x3001;
    public static final int REQBUSINESS     = 0x3002;
    public static final int REQPLATFORMINFO = 0x3003;
    public static final int REQFBTVINFO     = 0x3004;
    public static final int NEWTVDOUBLEWAY  = 0x4205;
    public static final int NEWBUSNIESSCODE = 0x4206;


    //////////====================  hub 2 master   =========
    public static final int PLAYSTATE       = 0x4002;

    /**
     * REQTVWAY and YIDIAN take values from the 0x2000 media range, although they are listed in
     * this block.
     */
    public static final int REQTVWAY        = 0x200A;
    public static final int YIDIAN          = 0x2009;//yidian 

    /**
     * The replies here are 0x4200 to 0x4204; NEWTVDOUBLEWAY and NEWBUSNIESSCODE (0x4205, 0x4206)
     * continue that run, though they are declared earlier.
     */
    public static final int LOGINACK        = 0x4200;

    public static final int RESBUSINESS     = 0x4201;
    public static final int RESTVWAY        = 0x4202;
    public static final int RESPLATFORMINFO = 0x4203;
    public static final int RESFBTVINFO     = 0x4204;

    /**
     * The response classes send 0x5000 as the header type and put the specific code, such as
     * RESINSTALL 0x500C or RESAPKUPDATE 0x5002, in the two bytes after the header.
     */
    public static final int REQAPKUPDATE    = 0x5001;//升级更新
    public static final int RESAPKUPDATE    = 0x5002;

    public static final int REQKONKAPASS    = 0x5003;//快速验证文件
    public static final int RESKONKAPASS    = 0x5004;

    public static final int FILEUPLOAD      = 0x5008;//文件上传
    public static final int FILEDOWNLOAD    = 0x5009;//文件下载
    public static final int FILEMESSAGECMD  = 0x5007;//文件通用消息通知
    public static final int REQFILELIST     = 0x5005;//文件列表同步
    public static final int RESFILELIST     = 0x5006;

    public static final int INSTALLCMD      = 0x500A;//文件安装、卸载
    public static final int UNINSTALLCMD    = 0x500B;
    public static final int RESINSTALL      = 0x500C;

    public static final int UPDATEPRE       = 0x500D;//预加载数据更新
    public static final int REQDEVINFO      = 0x500E;
    public static final int RESDEVINFO      = 0x500F;
    public static final int RESDOWNLOAD     = 0x5011;


    /**
     * ALIVEPACKETACK has the same value, 0x4001, as GETUDPACK, so a reader that switches on the
     * value alone cannot tell these two replies apart.
     */
    public static final int ALIVEPACKET     = 0x1000;
    public static final int ALIVEPACKETACK  = 0x4001;

    /**
     * GETUDP 0x0070 is the only code below 0x1000; GetServerPacket sends it.
     */
    public static final int GETUDP          = 0x0070;
    public static final int GETUDPACK       = 0x4001;

    // 遥控器标定
    public static final int GET_SETTOPBOX_INFO          = 0x6101;
    /**
     * Each acknowledgement in this block is its request code with bit 0x8000 set (0x6101 | 0x8000
     * = 0xE101); END_STUDY_INFRARD pairs with BEGIN_STUDY_INFRARD in the same way, and
     * SET_SIGNAL_SOURCE has no partner.
     */
    public static final int GET_SETTOPBOX_INFO_ACK      = 0xe101;
    public static final int SET_SETTOPBOX_INFO          = 0x6102;
    public static final int SET_SETTOPBOX_INFO_ACK      = 0xe102;
    public static final int GET_SIGNAL_SOURCE_LIST      = 0x6103;
    public static final int GET_SIGNAL_SOURCE_LIST_ACK  = 0xe103;
    public static final int SET_SIGNAL_SOURCE           = 0x6104;
    public static final int BEGIN_STUDY_INFRARD         = 0x6105;
    public static final int END_STUDY_INFRARD           = 0xe105;
}
