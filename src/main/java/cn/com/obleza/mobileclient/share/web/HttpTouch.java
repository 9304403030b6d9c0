/*
 * Describes a pluggable HTTP call. A caller builds a Request with a URL, a method, an expected
 * return type and key/value params, then passes it to touch, which returns an Object or throws
 * HttpTouchException. Error holds a message string that getError exposes.
 */
package cn.com.obleza.mobileclient.share.web;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

public interface HttpTouch {

	public static final class HttpTouchException extends Exception {

		private static final long serialVersionUID = 1L;

		public HttpTouchException(String msg) {
			super(msg);
		}

	}

	public static class Error {
		private String error;

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}
	}

	public static class Request {
		public enum Method {
			POST, GET
		}

		private URL url;
		private Method method;
		/**
		 * Params are kept in insertion order and the same key may be added more than once.
		 */
		private Collection<Param> params;
		private Class<?> returnType;

		public Request(URL url, Method method, Class<?> returnType) {
			super();
			this.url = url;
			this.method = method;
			this.returnType = returnType;
			// The list starts empty, so a Request with no addParam calls sends no params.
			this.params = new ArrayList<Param>();
		}

		public void addParam(String key, String value) {
			params.add(new Param(key, value));
		}

		public Collection<Param> getParams() {
			return params;
		}

		public Class<?> getReturnType() {
			return returnType;
		}

		public URL getUrl() {
			return url;
		}

		public Method getMethod() {
			return method;
		}

		/**
		 * Scans params in insertion order and returns the value of the first one whose key
		 * matches, so a later duplicate key is never seen. It returns null when no key matches or
		 * when the list is empty.
		 */
		public String getParam(String key) {
			for (Param p : params) {
				if (p.getKey().equals(key)) {
					return p.getValue();
				}
			}
			return null;
		}
	}

	public static class Param {

		private String key;
		private String value;

		public Param(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

	}

	/**
	 * The runtime type of the result is expected to match the Request's returnType.
	 */
	Object touch(Request request) throws HttpTouchException;

	Error getError();

}
