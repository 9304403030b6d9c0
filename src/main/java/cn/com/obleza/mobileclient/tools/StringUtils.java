/*
 * Static helpers for requests and forms: OAuth timestamps, nonces and common parameters, checks on
 * names, ID numbers and user names, Gson parsing, and Base64 of image files. getTimeStamp adds a
 * saved offset in seconds to the local clock, the same server-minus-local quantity that
 * getTsDValue computes.
 */
package cn.com.obleza.mobileclient.tools;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import cn.com.obleza.mobileclient.activity.HappyGoApplication;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 字符串工具：输入校验、OAuth时间戳/随机串/公共参数、json解析、图片编码
 */
public class StringUtils {

	/**
	 * The 62 letters and digits that nonces are drawn from.
	 */
	private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	/**
	 * One shared SecureRandom, so nonces are unpredictable and the generator is not recreated on
	 * each call.
	 */
	private static final SecureRandom random = new SecureRandom();

	/**
	 * 输入不为空时返回true；为空时提示“请输入label”并返回false
	 */
	public static boolean isNotEmpty(Context context, String label, String value) {
		if (value == null || value.length() == 0) {
			Toast.makeText(context, "请输入" + label, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 当前时间（秒），加上保存的服务器时间差
	 */
	public static String getTimeStamp(Context context) {
		long now = System.currentTimeMillis() / 1000;
		String dValue = MemberSharePreference.getServerTimeStamp(context);
		if (dValue != null && dValue.length() > 0) {
			// Example: a local time of 1000 s and a saved offset of "-30" give "970"; a saved
			// value that is not a number throws NumberFormatException.
			now += Long.parseLong(dValue);
		}
		return String.valueOf(now);
	}

	/**
	 * 服务器时间与本地时间的差（秒）
	 */
	public static String getTsDValue(String serverTimestamp) {
		// Positive when the server clock is ahead: server " 1030 " against local 1000 gives "30";
		// the trim lets surrounding whitespace through.
		return String.valueOf(Long.parseLong(serverTimestamp.trim()) - System.currentTimeMillis() / 1000);
	}

	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn on its own, so repeats are possible and length 0 gives "".
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * OAuth公共参数（可继续add）
	 */
	public static List<NameValuePair> getParamsList(String timestamp, String nonce) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("oauth_consumer_key", HappyGoApplication.oauthConsumerKey));
		list.add(new BasicNameValuePair("oauth_signature_method", HappyGoApplication.oauthSignatureMethod));
		list.add(new BasicNameValuePair("oauth_timestamp", timestamp));
		list.add(new BasicNameValuePair("oauth_nonce", nonce));
		list.add(new BasicNameValuePair("oauth_version", HappyGoApplication.oauthVersion));
		return list;
	}

	/**
	 * 姓名4-20个字符（汉字等非ASCII字符算2个）
	 */
	public static boolean NameIsLawful(String name) {
		int length = 0;
		for (int i = 0; i < name.length(); i++) {
			// Chars above 0x7f count as two: "张三" counts 4 and passes, "abc" counts 3 and fails;
			// each UTF-16 unit is counted, so a character outside the BMP counts 4.
			length += name.charAt(i) > 0x7f ? 2 : 1;
		}
		return length >= 4 && length <= 20;
	}

	/**
	 * 证件类型"1"（身份证）：15位数字或17位数字加数字/X；其他证件不校验
	 */
	public static boolean IdIsLawful(String type, String no) {
		if ("1".equals(type)) {
			// matches needs the whole string to fit, so 15 digits pass, as do 17 digits followed
			// by a digit, X or x; 16 digits fail.
			return no.matches("\\d{15}|\\d{17}[0-9Xx]");
		}
		return true;
	}

	/**
	 * 用户名4位以上，由英文、数字或"_"、"@"、"."组成
	 */
	public static boolean UserNameIsLawful(String userName) {
		return userName.matches("[A-Za-z0-9_@.]{4,}");
	}

	public static boolean isContainsLetter(String str) {
		// True when at least one ASCII letter appears anywhere in the string.
		return str.matches(".*[A-Za-z].*");
	}

	public static <T> T getObjectFromJsonStr(String json, Class<T> cls) {
		// A new Gson per call; a null json string gives null.
		return new Gson().fromJson(json, cls);
	}

	/**
	 * 图片文件的Base64文本，读取失败时为""
	 */
	public static String getImgCode(String path) {
		try {
			InputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// NO_WRAP keeps the whole text on one line, without the line breaks Base64.DEFAULT
			// would insert.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
