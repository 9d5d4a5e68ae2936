/*
 * Lists request method names, each holding its wire text, which getValue and toString both return.
 */
package util.rtsp;

public enum RtspRequest
{
	POST("POST"), GET("GET"), ANNOUNCE("ANNOUNCE"), 
	SETUP("SETUP"), RECORD("RECORD"), GET_PARAMETER("GET_PARAMETER"), SET_PARAMETER("SET_PARAMETER"), 
	PLAY("PLAY"), FLUSH("FLUSH"), PAUSE("PAUSE"), TEARDOWN("TEARDOWN"),UNKNOWN("UNKNOWN");
	
	private RtspRequest(final String desc) {
		this.desc=desc;
	}
	
	private RtspRequest(final RtspRequest obj) {
		this.desc=obj.desc;
	}
	
	private final String desc;
	
	public String getValue(){
		return this.desc;
	}
		
   public String toString(){
		return this.desc;
	}
}
