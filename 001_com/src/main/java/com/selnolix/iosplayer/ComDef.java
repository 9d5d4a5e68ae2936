/*
 * Defines three fixed port numbers as static constants.
 */
package com.selnolix.iosplayer;

public class ComDef {
public final static int airplayPort=8080;
public final static int airtunePort=8908;
/**
 * One above airtunePort.
 */
public final static int airtuneRtpPort=8909;
}
