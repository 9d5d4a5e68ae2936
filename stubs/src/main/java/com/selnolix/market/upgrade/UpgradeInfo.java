/*
 * Stand-in for the app market's upgrade record (an outside program on the TV): the apps only pass it on,
 * reading none of its fields.
 */
package com.selnolix.market.upgrade;

public class UpgradeInfo {
}
