package com.selnolix.kkmultiscreen;

/**
 * 自定义消息，应用和 DataService 之间互发的内部消息：消息号 + 数据
 */
public class MsgDef {

	public static class MsgInner {
		public static final int MSGDEFVAL = 10000;
		public static final int EXIT_SERVICE = MSGDEFVAL + 4;
		public static final int TOAST_DATA = MSGDEFVAL + 8;

		private int order = MSGDEFVAL;
		private String data = "";

		public MsgInner() {
		}

		public void setExitSerivce() {
			order = EXIT_SERVICE;
		}

		public void setType(int type) {
			order = type;
		}

		public void SetData(String d) {
			data = d;
		}

		public int ReadOrder() {
			return order;
		}

		public String ReadData() {
			return data;
		}
	}
}
