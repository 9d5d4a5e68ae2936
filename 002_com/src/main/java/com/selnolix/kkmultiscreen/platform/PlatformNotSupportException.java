/*
 * Unchecked exception thrown by PlatformCheck.getPlatform; its message carries the device's
 * product string.
 */
package com.selnolix.kkmultiscreen.platform;

public class PlatformNotSupportException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PlatformNotSupportException(String info) {
		super(info);
	}
}
