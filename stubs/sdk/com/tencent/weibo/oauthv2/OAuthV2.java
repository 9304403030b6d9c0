// Stand-in for the Tencent Weibo SDK (stubs/): OAuth 2 state handed between screens; not the vendor's code.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

/**
 * Serializable so it can travel as an intent extra; the client secret has no getter.
 */
public class OAuthV2 implements Serializable {
	private static final long serialVersionUID = 1L;
	private String redirectUri;
	private String clientId;
	private String clientSecret;
	private String accessToken;

	public OAuthV2(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	public String getRedirectUri() {
		return redirectUri;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
