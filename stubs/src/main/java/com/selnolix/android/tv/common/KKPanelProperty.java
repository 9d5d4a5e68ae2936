/*
 * Stand-in for the TV vendor middleware's panel size record (a device SDK, not served here).
 */
package com.selnolix.android.tv.common;

public class KKPanelProperty {
    public int width;
    public int height;
}
