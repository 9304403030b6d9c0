/*
 * Decides whether a TLS session matches the requested host name. Names registered through
 * addIgnoreHost return true at once; any other name goes to the verifier given at construction or,
 * if there is none, to a browser-compatible verifier.
 */
package cn.com.obleza.mobileclient.http;

import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

public class MyHostnameVerifier implements HostnameVerifier {
	
	private HostnameVerifier hostnameVerifier;
	
	private Set<String> ignoreHost = new HashSet<String>();

	public MyHostnameVerifier() {}

	public MyHostnameVerifier(HostnameVerifier hostnameVerifier){
		this.hostnameVerifier = hostnameVerifier;
	}

	public void addIgnoreHost(String host){
		this.ignoreHost.add(host);
	}

	@Override
	public boolean verify(String hostname, SSLSession session) {
		if(ignoreHost.contains(hostname)) return true;
		if(hostnameVerifier != null)
			return hostnameVerifier.verify(hostname, session);
		// A new BrowserCompatHostnameVerifier is created on every call that reaches this line.
		return new BrowserCompatHostnameVerifier().verify(hostname, session);
	}

}
