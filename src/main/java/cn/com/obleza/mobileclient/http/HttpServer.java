/*
 * Runs one server request, described by a Request object, on a background thread and hands the
 * parsed result back on the UI thread. doInBackground chooses one of three paths. A test shortcut
 * parses JSON carried in the URL itself. A plain form POST goes to HappyGoApplication.httpurl, and
 * a client-certificate HTTPS POST goes to HappyGoApplication.httpsurl. Both network paths build
 * UTF-8 form fields through getRequestParams and parse the body with the shared Gson into
 * request.getBean(). Failures end in a null result, and timeouts, 401 and 500 replies are also
 * announced through SendBroad broadcasts. onPostExecute then passes the result, possibly null, to
 * the request's callback when one is set.
 */
package cn.com.obleza.mobileclient.http;

import android.os.AsyncTask;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;
import cn.com.obleza.mobileclient.bean.AdsGetListBean;
import cn.com.obleza.mobileclient.bean.VariableGetFrontSettingBean;
import cn.com.obleza.mobileclient.broadcast.SendBroad;
import cn.com.obleza.mobileclient.tools.HappyGoLogs;
import cn.com.obleza.mobileclient.tools.MemberSharePreference;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpServer extends AsyncTask<Void, Void, Object> {

	/**
	 * Marker for test requests: everything after it is parsed as the response JSON, so
	 * "req_test:{\"a\":1}" yields a bean built from {"a":1} without any network call; replace
	 * removes every occurrence of the marker, not only the leading one.
	 */
	public static final String REQ_TEST = "req_test:"; 
	
	private static final Gson gson = new Gson();
	/**
	 * Key manager algorithm for the client certificate, taken from the JVM security property and
	 * falling back to "sunx509" when that property is unset.
	 */
	private static final String ALGORITHM = Security
			.getProperty("ssl.KeyManagerFactory.algorithm") == null ? "sunx509"
			: Security.getProperty("ssl.KeyManagerFactory.algorithm");

	/**
	 * Supplies the URL, request style, parameters, target bean class, Activity and callback; it is
	 * set once in the constructor and read by every path.
	 */
	private Request request = null;

	/**
	 * @param request
	 *            请求信息对象
	 */
	public HttpServer(Request request) {
		this.request = request;
	}

	@Override
	protected Object doInBackground(Void... arg0) {

		try {
			// Checked before the request style, so a test URL never reaches the network whatever
			// style the request carries.
			if(request.getUrl().startsWith(REQ_TEST)) {  // 服务请求的测试
				String testStr = request.getUrl().replace(REQ_TEST, "");
				return gson.fromJson(testStr, request.getBean());
			}
			// A style that is neither HTTP POST nor HTTPS falls through to the final return and
			// yields null.
			if (Request.ReqStyle.REQ_HTTP_POST == request.getReqStyle()) {
				return reqHttpPost();

			} else if (Request.ReqStyle.REQ_HTTPS == request.getReqStyle()) {
				return reqHttps();
			}
		} catch (Exception e) {
			// Any exception thrown out of either path ends here, so the callback receives null.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 发送https请求
	 * 
	 * @return 解析过的对象（传入的类实例）
	 * @throws Exception 
	 */
	private Object reqHttps() throws Exception {
		// Plain string concatenation, so request.getUrl() must fit directly after the HTTPS base
		// address.
		String url = HappyGoApplication.httpsurl + request.getUrl();
		HappyGoLogs.sysout("https_url",  url);
		HappyGoLogs.sysout("https_params", request.getParams().toString());
		String response = sendSSLPostRequestHttpClient(url);
		HappyGoLogs.sysout("https_result",response);
		// Unlike the plain HTTP path, the body is parsed whatever the status code, so 401 and 500
		// bodies also reach Gson.
		return gson.fromJson(response, request.getBean());
	}

	/**
	 * 设置参数信息
	 * 
	 * @param params
	 *            封装请求参数的map
	 * @return 用于请求的List<NameValuePair>
	 */
	private ArrayList<NameValuePair> getRequestParams(
			HashMap<String, String> params) {
		// A null map gives an empty list; pairs follow HashMap iteration order, so field order in
		// the body is not fixed, and each pair is logged as it is added.
		ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				HappyGoLogs.sysout(entry.getKey(),
						entry.getValue());
				pairList.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}
		return pairList;
	}

	/**
	 * 链接https服务器 请求获取服务器返回值
	 * 
	 * @param reqURL
	 *            网址信息
	 * @return 服务器返回值
	 * @throws NoSuchAlgorithmException
	 * @throws KeyStoreException
	 * @throws CertificateException
	 * @throws IOException
	 * @throws UnrecoverableKeyException
	 * @throws KeyManagementException
	 */
	private String sendSSLPostRequestHttpClient(String reqURL)
			throws NoSuchAlgorithmException, KeyStoreException,
			CertificateException, IOException, UnrecoverableKeyException,
			KeyManagementException {

		// Stays empty when the response has no entity, and that empty text is what reqHttps hands
		// to Gson.
		String responseContent = "";

		// The client certificate is loaded from the client.pfx asset as a PKCS12 store; the
		// finally block closes the asset stream even when loading fails.
		InputStream pfxStr = request.getActivity().getAssets()
				.open("client.pfx");
		KeyStore keyStore;
		try {
			keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(pfxStr, "<KEYSTORE_PASSWORD>".toCharArray());
		} finally {
			pfxStr.close();
		}

		KeyManagerFactory keyManager = KeyManagerFactory
				.getInstance(ALGORITHM);

		// The same password unlocks both the store and its private key entry, so the entry must be
		// protected with the store's password.
		keyManager.init(keyStore, "<KEYSTORE_PASSWORD>".toCharArray());

		SSLContext sc = null;
		try {
			sc = SSLContext.getInstance("TLS");
		} catch (NoSuchAlgorithmException e) {

			e.printStackTrace();
		}
		try {
			// Combines the client keys, sent for mutual TLS, with MyTrustManager, which decides
			// whether the server certificate is accepted.
			sc.init(keyManager.getKeyManagers(),
					new TrustManager[] { new MyTrustManager() }, new SecureRandom());
		} catch (KeyManagementException e) {

			e.printStackTrace();
		}
		// The loaded keystore is passed as the trust store argument as well, alongside the
		// prepared SSL context.
		HttpClient httpClient = getNewHttpClient(keyStore, sc);
		HttpPost httpPost = new HttpPost(reqURL);
		ArrayList<NameValuePair> requestParams = getRequestParams(request
				.getParams());
		httpPost.setEntity(new UrlEncodedFormEntity(requestParams, "UTF-8"));

		HttpResponse response = null;
		try {
			response = httpClient.execute(httpPost);
		} catch (Exception e) {
			// Any failure while sending, including a timeout, is reported by broadcast before the
			// method goes on to read the response.
			HappyGoLogs.sysout("TIMEOUT","发送广播");
			SendBroad.sendTimeOutBroadcast(request.getActivity());
		}

		HttpEntity entity = response.getEntity();

		if (entity != null) {
			responseContent = EntityUtils.toString(entity, "UTF-8");
		}
		// The body has already been read into a string here, because shutting down the connection
		// manager closes its connections.
		httpPost.abort();
		httpClient.getConnectionManager().shutdown();
		// Status handling comes after the body is read, so a 401 or 500 sends a broadcast but the
		// content is still returned to the caller.
		HappyGoLogs.sysout("https_status",
				String.valueOf(response.getStatusLine().getStatusCode()));
		//401时表示没有AccessToken
		if (response.getStatusLine().getStatusCode() == 401) {
			HappyGoLogs.sysout("401","发送广播");
			SendBroad.sendTokenInvalidBroadcast(request.getActivity());
		}
		//500时表示内部错误
		else if (response.getStatusLine().getStatusCode() == 500) {
			HappyGoLogs.sysout("500","发送广播");
			SendBroad.sendHTTP500Broadcast(request.getActivity());
		}
		return responseContent;
	}

	/**
	 * 获取一个使用给定SSLContext、且校验主机名的HttpClient
	 * 
	 * @param trustStore
	 *            truststore
	 * @param sc
	 * @return HttpClient
	 */
	public static HttpClient getNewHttpClient(KeyStore trustStore, SSLContext sc) {
		// Builds a client with 30-second limits for pool wait, connect and socket read, HTTP on
		// port 80 and HTTPS on port 443 through SSLSocketFactoryEx with browser-compatible
		// hostname checks; any exception during setup falls back to a default client without these
		// settings.
		DefaultHttpClient client;
		try {
			SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore, sc);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			ConnManagerParams.setTimeout(params, 30000);
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			client = new DefaultHttpClient(ccm, params);

		} catch (Exception e) {
			client = new DefaultHttpClient();
		}
		return client;
	}

	/**
	 * 发送http请求
	 * 
	 * @return 解析过的对象（传入的类实例）
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private Object reqHttpPost() throws ClientProtocolException, IOException {

		// Remains null unless the server answers 200 and parsing succeeds.
		Object obejct = null;

		String url = new StringBuilder(String.valueOf(HappyGoApplication.httpurl))
				.append(request.getUrl()).toString();

		HttpPost httpPost = new HttpPost(url);

		HappyGoLogs.sysout("http_url", url);
		ArrayList<NameValuePair> requestParams = getRequestParams(request
				.getParams());
		httpPost.setEntity(new UrlEncodedFormEntity(requestParams, "UTF-8"));
		ClientConnectionManager conMgr = null;
		try {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			ConnManagerParams.setTimeout(params, 30000);
			HttpConnectionParams.setConnectionTimeout(params, 30000);
			HttpConnectionParams.setSoTimeout(params, 30000);

			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			// The stock SSL factory is used here, so this path sends no client certificate.
			schReg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			conMgr = new ThreadSafeClientConnManager(
					params, schReg);

			HttpResponse httpResponse = new DefaultHttpClient(conMgr, params).execute(httpPost);
			// The body is read before the status checks; without a charset argument EntityUtils
			// uses the entity's declared charset or ISO-8859-1.
			String dataStr = EntityUtils.toString(httpResponse.getEntity());
			// On a 200 reply, raw JSON is cached as a side effect: front settings for
			// VariableGetFrontSettingBean, and the banner for AdsGetListBean only when the ads_id
			// parameter equals "3".
			if(httpResponse.getStatusLine().getStatusCode() == 200 && request.getBean().equals(VariableGetFrontSettingBean.class)){
				HappyGoLogs.sysout("putFrontSetting");
				MemberSharePreference.putFrontSetting(request.getActivity(),dataStr);
			}else if(httpResponse.getStatusLine().getStatusCode() == 200 && request.getBean().equals(AdsGetListBean.class)){
				String adsId = request.getParams().get("ads_id");
				if(adsId!=null){
					if(adsId.equals("3")){
						HappyGoLogs.sysout("putBanner",adsId);
						MemberSharePreference.putBanner(request.getActivity(),dataStr);
					}
				}
			}
			HappyGoLogs.sysout("http_status",
					String.valueOf(httpResponse.getStatusLine().getStatusCode()));
			HappyGoLogs.sysout("http_result", request.getBean().getName().toString()+dataStr);
			// Only a 200 reply is parsed; any other status leaves the result null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				obejct = gson.fromJson(dataStr, request.getBean());
			}

		} catch (Exception e) {
			// Every exception in this block, including a JSON parse error, is reported as a
			// timeout broadcast and yields null.
			HappyGoLogs.sysout("TIMEOUT","发送广播");
			SendBroad.sendTimeOutBroadcast(request.getActivity());
		} finally {
			// conMgr is null when the failure happened before it was created; otherwise its
			// connections are released on success and failure alike.
			if (conMgr != null) {
				conMgr.shutdown();
			}
		}

		return obejct;
	}

	/**
	 * 服务器返回的Result分析头信息，加到HttpResp中
	 * 
	 * @param resp
	 * @param httpResponse
	 */
	private void setResponseHead(HttpResp resp, HttpResponse httpResponse) {
		// Copies three custom reply headers into resp; getFirstHeader returns null for a missing
		// header, so all three must be present.
		String code = httpResponse.getFirstHeader("status_code").getValue();
		String mes = httpResponse.getFirstHeader("status_message").getValue();
		String time = httpResponse.getFirstHeader("timestamp").getValue();
		resp.setStatusCode(code);
		resp.setStatusMessage(mes);
		resp.setTimestamp(time);
	}

	// 当请求结果返回时
	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread after doInBackground; with no callback set, the result is dropped.
		if (request.getResult() != null) {
			request.getResult().callBack(result);
		}
	}

	/**
	 * 设置Head信息
	 * 
	 * @param httpPost
	 * @param heads
	 */
	@SuppressWarnings("unused")
	private void setHead(HttpPost httpPost, HashMap<String, String> heads) {
		// Each entry becomes a header, replacing any earlier header of the same name, and is
		// printed with the bean class name.
		if (heads != null) {
			for (Map.Entry<String, String> entry : heads.entrySet()) {
				System.out.println("HappyGo_Head:Key:" + entry.getKey()
						+ "       Value:" + entry.getValue() + "   " + request.getBean().getName().toString());
				httpPost.setHeader(entry.getKey(), entry.getValue());
			}
		}
	}

}
