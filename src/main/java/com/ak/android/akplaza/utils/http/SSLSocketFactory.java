/*
 * An SSLSocketFactory that passes every call unchanged to the platform's default TLS socket
 * factory, so sockets it creates get the default cipher suites and trust settings. The class
 * shares its simple name with javax.net.ssl.SSLSocketFactory, so the platform type is fully
 * qualified inside it.
 */
package com.ak.android.akplaza.utils.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

// The app's default SSL socket factory: hands every call to the platform's default TLS factory.
public class SSLSocketFactory extends javax.net.ssl.SSLSocketFactory {
	/**
	 * Fetched once, when the instance is created.
	 */
	private final javax.net.ssl.SSLSocketFactory platform = (javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();

	@Override
	public String[] getDefaultCipherSuites() {
		return platform.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return platform.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket() throws IOException {
		return platform.createSocket();
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; with autoClose true, closing the TLS socket
		// also closes s.
		return platform.createSocket(s, host, port, autoClose);
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return platform.createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return platform.createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return platform.createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return platform.createSocket(address, port, localAddress, localPort);
	}
}
