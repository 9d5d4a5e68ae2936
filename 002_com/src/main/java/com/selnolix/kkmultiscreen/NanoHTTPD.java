package com.selnolix.kkmultiscreen;

import java.io.File;
import java.io.IOException;

/**
 * The app's HTTP file server, the butler's carrier under the name the app calls: it serves the
 * shared folders' files under wwwroot on the port from construction on, until stop().
 */
public class NanoHTTPD extends com.selnolix.tvbutlerfortv.server.NanoHTTPD {
	public NanoHTTPD(int port, File wwwroot, File... shared) throws IOException {
		super(port, wwwroot, shared);
	}
}
