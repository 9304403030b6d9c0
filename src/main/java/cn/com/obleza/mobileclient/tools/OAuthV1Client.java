/*
 * Signs OAuth 1.0 requests. getOauthParams builds the signature base string from the request and
 * its parameters, percent-encoding everything through encode, and returns the Base64 HMAC-SHA1 of
 * that string.
 */
package cn.com.obleza.mobileclient.tools;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;

/**
 * OAuth 1.0 签名（HMAC-SHA1）
 */
public class OAuthV1Client {

	/**
	 * base string: METHOD&enc(url)&enc(按名排序的k=v用&连接)，key: enc(consumerSecret)&enc(tokenSecret)；
	 * null值按""处理。返回Base64的签名（末尾带换行，调用处去掉）
	 */
	public static String getOauthParams(String url, String method, String consumerSecret,
			String tokenSecret, List<NameValuePair> params) {
		List<String[]> pairs = new ArrayList<String[]>();
		for (NameValuePair pair : params) {
			// Pairs are encoded before sorting, so the order follows the encoded form; e.g. a
			// space in a name sorts as "%20".
			pairs.add(new String[] { encode(pair.getName()), encode(pair.getValue()) });
		}
		// 按编码后的参数名排序，同名再按值排序
		Collections.sort(pairs, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				int c = a[0].compareTo(b[0]);
				// Equal names are ordered by value, so repeated parameters a=2 and a=1 come out as
				// a=1&a=2.
				return c != 0 ? c : a[1].compareTo(b[1]);
			}
		});
		StringBuilder normalized = new StringBuilder();
		for (String[] pair : pairs) {
			if (normalized.length() > 0) {
				normalized.append("&");
			}
			normalized.append(pair[0]).append("=").append(pair[1]);
		}
		// The joined string is encoded again as a whole, so a=1&b=2 becomes a%3D1%26b%3D2; only
		// the method is upper-cased, and the URL is used as given.
		String baseString = method.toUpperCase() + "&" + encode(url) + "&" + encode(normalized.toString());
		String key = encode(consumerSecret) + "&" + encode(tokenSecret);
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(baseString.getBytes("UTF-8")), Base64.DEFAULT);
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * RFC 3986 编码
	 */
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			// URLEncoder does form encoding, so it is adjusted afterwards: a space comes out as +
			// and becomes %20, * is left raw and becomes %2A, and ~ comes out as %7E and is
			// restored.
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
