/*
 * Stand-in for the TV vendor SDK's digital-TV event record (the TV's own middleware, not available here).
 */
package com.selnolix.android.tv.common;

public class KKDTVEventInfo {
    public int startTime;
    public int endTime;
    public String progName;
    public String eventName;
    public int progNo;
}
