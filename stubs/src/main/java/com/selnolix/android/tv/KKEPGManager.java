/*
 * Stand-in for the TV vendor SDK's EPG manager (the TV's own middleware, not available here): it keeps the
 * recording schedule in memory, refusing a second event of the same programme and start, one whose time
 * overlaps another, and any past MAX_EVENTS.
 */
package com.selnolix.android.tv;

import android.content.Context;

import com.selnolix.android.tv.common.KKDTVEventInfo;

import java.util.ArrayList;
import java.util.List;

public class KKEPGManager {

    public enum EN_KK_SCHEDULE_RESULT {
        SUCCESS, OVERLAY, EXISTED, FULL
    }

    public static final int MAX_EVENTS = 32;

    private static KKEPGManager instance;
    private final List<KKDTVEventInfo> events = new ArrayList<KKDTVEventInfo>();

    public static synchronized KKEPGManager getInstance(Context context) {
        if (instance == null) {
            instance = new KKEPGManager();
        }
        return instance;
    }

    public synchronized EN_KK_SCHEDULE_RESULT scheduleEvent(KKDTVEventInfo info) {
        for (KKDTVEventInfo e : events) {
            if (e.startTime == info.startTime && e.progNo == info.progNo) {
                return EN_KK_SCHEDULE_RESULT.EXISTED;
            }
        }
        for (KKDTVEventInfo e : events) {
            if (info.startTime < e.endTime && e.startTime < info.endTime) {
                return EN_KK_SCHEDULE_RESULT.OVERLAY;
            }
        }
        if (events.size() >= MAX_EVENTS) {
            return EN_KK_SCHEDULE_RESULT.FULL;
        }
        events.add(info);
        return EN_KK_SCHEDULE_RESULT.SUCCESS;
    }

    /** Removes the event of this programme and start; false when none is scheduled. */
    public synchronized boolean delScheduleEvent(KKDTVEventInfo info) {
        for (KKDTVEventInfo e : events) {
            if (e.startTime == info.startTime && e.progNo == info.progNo) {
                return events.remove(e);
            }
        }
        return false;
    }
}
