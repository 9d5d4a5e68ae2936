/*
 * Defines the message packet and integer codes that the UI and the service exchange. MsgInner
 * pairs an order code with a string payload, and MsgServiceHandleId selects which service a helper
 * binds to.
 */
package com.selnolix.iosplayer;

/**
 * 自定义消息，界面和服务间 消息命令互发机制 和消息包定义
 *
 */
public class MsgDef {
		
		public static class MsgInner {
				public int order = 0;
				public String data = null;

				public MsgInner(int o, String d) {
					order = o; 
					data = d;
				}

				private MsgInner() {}
				
				/**
				 * Message codes are offsets from this base, so TOAST_DATA is 10008 and TOPTAG is
				 * 10100.
				 */
				public static final int MSGDEFVAL = 10000;
				public static final int MSGTYPE = 20000;
				public static final int TOPTAG		    	= MSGDEFVAL + 100;
						
				public static final int TOAST_DATA 					= MSGDEFVAL + 8;
				public static final int BROADCAST_DATA 			= MSGDEFVAL + 7;
				
				public static final int TOBUILD_AIRPLAYERSVR	= MSGDEFVAL + 9;//通知服务加载airplayService
				}
		
		public static class MsgServiceHandleId {
				public static final int MAIN_SERVICE_HANDLE = 1;
				}
		}
