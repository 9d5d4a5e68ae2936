/*
 * Null-guarded wrappers that forward a MsgInner to a DataHelper's inner or outer send path and
 * discard the reply Parcel; a null helper makes each call a no-op.
 */
package com.selnolix.kkmultiscreen;

public class DataSR {
    private final static String LOG_TAG = "DataSR";

    public static void ToSendInnerData(DataHelper dataHandle , MsgDef.MsgInner msg) {
        if( dataHandle != null) {
            dataHandle.SendInnerMsgToService(msg);
        }
    }
    public static void ToSendOuterData(DataHelper dataHandle , MsgDef.MsgInner msg) {
        if( dataHandle != null) {
            dataHandle.SendOuterMsgToService(msg);
        }
    }
}
