/*
 * Wraps an X509 trust manager for certificate checks. It uses the one passed to the constructor
 * or, if none was passed, resolves the platform default on first use. Each check is delegated to
 * that manager, and failures are printed and then rethrown as CertificateException.
 */
package cn.com.obleza.mobileclient.http;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class MyTrustManager implements X509TrustManager {
	
	private X509TrustManager manager;

	public MyTrustManager() {
	}

	public MyTrustManager(X509TrustManager manager) {
		this.manager = manager;
	}

	/**
	 * Builds the default TrustManagerFactory from the default keystore, then caches the first X509
	 * manager it returns in manager. Security errors and the absence of any X509 manager both
	 * surface as CertificateException.
	 */
	private X509TrustManager getManager() throws CertificateException {
		if (manager != null)
			return manager;
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					manager = (X509TrustManager) tm;
					return manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}

	/**
	 * 客户端证书验证
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

		try {
			getManager().checkClientTrusted(chain, authType);
		} catch (CertificateException e) {
			e.printStackTrace();
			throw e;
		}
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		try {
			getManager().checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			e.printStackTrace();
			throw e;
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new CertificateException(e);
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		try {
			return getManager().getAcceptedIssuers();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return null;
	}

}
