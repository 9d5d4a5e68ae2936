package com.selnolix.tvbutlerfortv.server;

import android.content.Context;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;
import java.io.IOException;

/**
 * The file server in the shape the apps call: it serves the files under wwwroot on the port from
 * construction on, until stop(). The serving is org.nanohttpd's SimpleWebServer. Of those files it
 * answers only for the ones inside the shared folders; any other path is refused.
 */
public class NanoHTTPD extends SimpleWebServer {

	private final File[] shared;

	public NanoHTTPD(int port, File wwwroot, File... shared) throws IOException {
		super(null, port, wwwroot, true);
		this.shared = shared;
		start();
	}

	/**
	 * What the phone fetches, the same in both apps, as either may hold the port: 002's files (the
	 * download page), 004's files (the lists and icons), the utility replies' images and the mounted
	 * storage the phone browses.
	 */
	public static File[] sharedFolders(Context context) {
		String files = context.getFilesDir().getPath();
		return new File[] { new File(files.replace(context.getPackageName(), "com.selnolix.kkmultiscreen")),
				new File(files.replace(context.getPackageName(), "com.selnolix.tvbutlerfortv")),
				new File("/tmp/multiscreen/utility"), new File("/mnt") };
	}

	@Override
	public Response serve(IHTTPSession session) {
		try {
			String path = new File(rootDirs.get(0), session.getUri()).getCanonicalPath();
			for (File dir : shared) {
				if (path.startsWith(dir.getCanonicalPath() + File.separator)) {
					return super.serve(session);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return getForbiddenResponse("Not a shared folder.");
	}
}
