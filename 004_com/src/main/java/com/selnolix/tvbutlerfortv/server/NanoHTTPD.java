package com.selnolix.tvbutlerfortv.server;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;

/**
 * The file server in the shape the apps call: it serves the files under wwwroot on the port from
 * construction on, until stop(). The serving is org.nanohttpd's SimpleWebServer.
 */
public class NanoHTTPD extends SimpleWebServer {

	public NanoHTTPD(int port, File wwwroot) throws IOException {
		super(null, port, wwwroot, true);
		start();
	}
}
