/*
 * Extends the asynchronous server socket contract with access to its SSLContext.
 */
package network.Interface;

import javax.net.ssl.SSLContext;

public interface asyncServerSocketSSL extends asyncServerSocket {
	public SSLContext getSSLContext();
}
