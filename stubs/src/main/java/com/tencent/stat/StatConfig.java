/*
 * Stand-in for the Tencent MTA analytics SDK (not served here): its settings, kept and unused.
 */
package com.tencent.stat;

public class StatConfig {

    public static void setAutoExceptionCaught(boolean caught) {
    }

    public static void setEnableSmartReporting(boolean smart) {
    }

    public static void setStatSendStrategy(StatReportStrategy strategy) {
    }
}
