package cn.com.obleza.mobileclient.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 使用给定SSLContext（客户端证书、MyTrustManager）创建socket的SSLSocketFactory。
 * The "https" Scheme wraps this factory in an adaptor that asks createSocket() for the socket
 * and then calls connectSocket, which connects it, runs the handshake and checks the host name
 * with the factory's verifier. createSocket(Socket, ...) layers TLS over an existing
 * connection (a proxy tunnel) and checks the host name itself.
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

	private SSLContext sslContext;

	public SSLSocketFactoryEx(KeyStore trustStore, SSLContext sc)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(trustStore);
		sslContext = sc;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
