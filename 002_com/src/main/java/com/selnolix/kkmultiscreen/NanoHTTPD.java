package com.selnolix.kkmultiscreen;

import java.io.File;
import java.io.IOException;

/**
 * The app's HTTP file server, the butler's carrier under the name the app calls: it serves wwwroot
 * on the port from construction on, until stop().
 */
public class NanoHTTPD extends com.selnolix.tvbutlerfortv.server.NanoHTTPD {
	public NanoHTTPD(int port, File wwwroot) throws IOException {
		super(port, wwwroot);
	}
}
