// Stand-in for the app's backend (stubs/server): the API paths, the push service, images and downloads,
// answered from seed.json plus in-memory state. Not the real service.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class Api {
	static class Reply {
		int code;
		String type;
		byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	static class Session {
		String phone;
		boolean authorized; // member/authorizeTemp passed: no more "100" for this access token
	}

	static final String JSON = "application/json; charset=UTF-8";
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final SecureRandom rnd = new SecureRandom();
	private final String http;
	private final JsonObject seed;
	private final Path art; // img/ beside the seed: committed pictures for some image names
	private final Map<String, String> requestTokens = new HashMap<>(); // request token -> secret
	private final Map<String, Session> sessions = new HashMap<>(); // access token -> session
	private final Map<String, String> devices = new HashMap<>(); // device uuid (or "mac:" + mac_id without one) -> phone of the member signed in there
	private final Map<String, String> codes = new HashMap<>(), sms = new HashMap<>(); // phone -> SMS code / last SMS
	private final Map<String, List<JsonObject>> guestCheckins = new HashMap<>(); // device uuid -> check-ins
	private final Map<String, String> pushSwitches = new HashMap<>(); // uuid:push_type -> switch
	private final Map<String, String> registered = new HashMap<>(); // push token -> uuid of the device registered with it
	private final Map<String, byte[]> photos = new HashMap<>(), pngs = new HashMap<>();
	private final Map<String, String> pushTokens = new HashMap<>(); // imei|macid -> push token
	private final Map<String, Set<Integer>> delivered = new HashMap<>(); // push token -> MessageIDs sent
	private final List<Map<String, String>> logs = new ArrayList<>(), feedback = new ArrayList<>(), snsAccounts = new ArrayList<>();
	private Map<String, String> p; // form of the request being served
	private final Map<String, Map<String, String>> lastForms = new HashMap<>(); // API path -> form of its last request

	Api(String seedFile, String httpBase) throws IOException {
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
		http = httpBase;
		art = Paths.get(seedFile).resolveSibling("img");
	}

	synchronized String lastSms(String phone) {
		return sms.get(phone);
	}

	synchronized Map<String, String> lastForm(String path) {
		return lastForms.get(path);
	}

	synchronized Reply serve(String path, String query, byte[] body) {
		p = form(query == null ? "" : query);
		p.putAll(form(new String(body, StandardCharsets.UTF_8)));
		path = path.startsWith("/") ? path.substring(1) : path;
		lastForms.put(path, p);
		if (path.startsWith("img/")) {
			String name = path.substring(4);
			byte[] b = photos.containsKey(name) ? photos.get(name) : png(name);
			return new Reply(200, b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
		}
		if (path.startsWith("web/"))
			return new Reply(200, "text/html; charset=UTF-8", ("<html><body><h1>" + path.substring(4)
					+ "</h1><p>Stand-in page.</p></body></html>").getBytes(StandardCharsets.UTF_8));
		// The body is a line of text sent under the package MIME type, not an installable APK, so
		// installing the download fails.
		if (path.startsWith("download/"))
			return new Reply(200, "application/vnd.android.package-archive",
					("stand-in update package " + path.substring(9) + "\n").getBytes(StandardCharsets.UTF_8));
		if (path.equals("AndroidPushWebService/token"))
			return json(pushToken());
		if (path.equals("AndroidPushWebService/push"))
			return json(pushPoll());
		JsonObject o;
		try {
			o = call(path);
		} catch (NoSuchMethodException e) {
			return new Reply(404, JSON, new byte[0]);
		}
		return o == null ? new Reply(401, JSON, new byte[0]) : json(o);
	}

	private Reply json(JsonObject o) {
		return new Reply(200, JSON, gson.toJson(o).replace("{http}", http).getBytes(StandardCharsets.UTF_8));
	}

	/** The SNS accounts reported with member/setSNS for this SNS_type, oldest first. */
	synchronized List<String> snsAccounts(String type) {
		List<String> out = new ArrayList<>();
		for (Map<String, String> a : snsAccounts)
			if (a.get("SNS_type").equals(type))
				out.add(a.get("SNS_account"));
		return out;
	}

	// ---------------------------------------------------------------- endpoints

	/** The reply for an API path; null = 401 with an empty body (unknown or missing access token). */
	private JsonObject call(String path) throws NoSuchMethodException {
		switch (path) {
		case "device/register":
			registered.put(f("device_token"), f("uuid"));
			return st("0", "");
		case "device/setPushConfig":
			pushSwitches.put(f("uuid") + ":" + f("push_type"), f("push_switch"));
			return st("0", "设置成功");
		case "log/addEvent":
			logs.add(keep("uuid", "page_sign", "button_sign", "member_type"));
			return st("0", "");
		case "member/setSNS":
			snsAccounts.add(keep("uuid", "phone", "SNS_account", "SNS_type"));
			return st("0", "");
		case "feedback/submit":
			if (f("feedback_content").isEmpty())
				return st("1", "请填写反馈内容");
			feedback.add(keep("feedback_type", "feedback_content", "phone", "feedback_email", "uuid"));
			return st("0", "感谢您的反馈");
		case "variable/checkupdate": {
			JsonObject u = flat(seed.getAsJsonObject("update"));
			u.addProperty("update_url", http + "download/mobileclient-" + s(u, "update_version") + ".apk");
			boolean newer = compareVersions(s(u, "update_version"), f("app_version")) > 0;
			return data(st(newer ? "1" : "0", newer ? "发现新版本" : "已是最新版本"), one(u));
		}
		case "variable/getWeiboURL":
			return data(st("0", ""), all("weibo"));
		case "variable/getFrontsetting": {
			JsonObject front = seed.getAsJsonObject("front"), o = st("0", "");
			JsonArray buttons = new JsonArray(), screens = new JsonArray(), statics = new JsonArray();
			for (JsonElement c : front.getAsJsonArray("front_button"))
				buttons.add(obj("function_code", c.getAsString(), "function_image_url", img("button-" + c.getAsString())));
			for (JsonElement c : front.getAsJsonArray("front_screen"))
				screens.add(obj("function_code", c.getAsString()));
			statics.add(obj("image_url", img("splash-1")));
			o.add("front_button", buttons);
			o.add("front_screen", screens);
			o.add("front_static", statics);
			return o;
		}
		case "region/getUserCity": {
			double[] at = position();
			JsonObject best = city("3131");
			if (at != null)
				for (JsonObject c : list("cities"))
					if (km(at, c, "latitude", "longitude") < km(at, best, "latitude", "longitude"))
						best = c;
			return data(st("0", ""), one(best));
		}
		case "region/getInfo":
			return page(list("cities"));
		case "page/getMessage": {
			String text = s(seed.getAsJsonObject("messages"), f("page_sign"));
			return text.isEmpty() ? data(st("1", "没有提示信息"), new JsonArray())
					: data(st("0", ""), one(obj("page_message", text)));
		}
		case "ads/getList": {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject a : list("ads"))
				if (s(a, "slot").equals(f("ads_id")) && (f("ads_type").isEmpty() || s(a, "ads_type").equals(f("ads_type")))
						&& (!a.has("city_code") || s(a, "city_code").equals(f("city_code")))) { // an ad without a city shows in every city
					JsonObject o = flat(a);
					for (String k : new String[] { "ads_tag_binding", "ads_tag_weibo", "event_id", "merchantgroup_id", "ads_target_url",
							"ads_inner_target", "checkin_event_id", "checkin_event_member", "happytryproduct_id" })
						if (!o.has(k))
							o.addProperty(k, "");
					o.addProperty("ads_image_url", img("ads-" + s(a, "ads_id")));
					out.add(o);
				}
			return page(out);
		}
		case "merchantevent/getList": {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject e : list("events"))
				if (match(e, "city_code", "merchantgroup_id", "event_type", "event_mobile", "event_publish", "event_cobranded"))
					out.add(event(e));
			return page(out);
		}
		case "merchantevent/getDetail": {
			JsonObject e = find("events", "event_id", f("event_id"));
			if (e == null)
				return data(st("1", "活动不存在"), new JsonArray());
			JsonObject o = event(e);
			o.addProperty("event_merchantgroup_id", s(e, "merchantgroup_id"));
			o.addProperty("event_merchantgroup_name", s(o, "merchantgroup_name"));
			o.addProperty("event_is_favorited", favorited(fan(), s(e, "event_id")));
			return data(st("0", ""), one(o));
		}
		case "happytryproduct/getList": {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject x : list("products"))
				if (match(x, "city_code"))
					out.add(product(x));
			return page(out);
		}
		case "happytryproduct/getDetail": {
			JsonObject x = find("products", "happytryproduct_id", f("happytryproduct_id"));
			JsonObject o = data(st(x == null ? "1" : "0", x == null ? "体验产品不存在" : ""), x == null ? new JsonArray() : one(product(x)));
			o.addProperty("total_count", x == null ? "0" : "1");
			return o;
		}
		case "page/happytryspotList": {
			List<JsonObject> out = new ArrayList<>();
			JsonObject ce = find("checkin_events", "event_id", f("checkinevent_id"));
			for (JsonObject x : list("spots"))
				if (match(x, "city_code") && (ce == null || has(ce, "places", s(x, "happytryspot_id")))
						&& (f("happytryproduct_id").isEmpty() || has(x, "products", f("happytryproduct_id"))))
					out.add(spot(x));
			JsonObject o = page(sortAndRange(out, "happytryspot_distance", "happytryspot_favcount"));
			copyHappytry(o);
			return o;
		}
		case "page/happytryspotDetail": {
			JsonObject x = find("spots", "happytryspot_id", f("happytry_id"));
			if (x == null)
				return data(st("1", "体验点不存在"), new JsonArray());
			JsonObject o = spot(x);
			o.add("checkin_event", checkinEventsAt(s(x, "happytryspot_id")));
			JsonArray products = new JsonArray();
			for (JsonElement id : x.getAsJsonArray("products"))
				products.add(product(find("products", "happytryproduct_id", id.getAsString())));
			o.add("happytryproduct", products);
			return data(st("0", ""), one(o));
		}
		case "page/happytryeventList": {
			List<JsonObject> out = new ArrayList<>();
			JsonObject pr = find("products", "happytryproduct_id", f("happytryproduct_id"));
			for (JsonObject x : list("spots"))
				if (match(x, "city_code") && (pr == null || has(x, "products", f("happytryproduct_id")))) {
					JsonObject o = spot(x);
					if (pr != null) {
						o.addProperty("happytryevent_start_date", s(pr, "happytryproduct_start_date"));
						o.addProperty("happytryevent_end_date", s(pr, "happytryproduct_end_date"));
					}
					out.add(o);
				}
			JsonObject o = page(sortAndRange(out, "happytryspot_distance", "happytryspot_favcount"));
			copyHappytry(o);
			return o;
		}
		case "page/merchantandhappytry": {
			List<JsonObject> out = new ArrayList<>();
			JsonObject ce = find("checkin_events", "event_id", f("checkinevent_id"));
			for (JsonObject x : places())
				if (ce == null ? match(x, "city_code") : has(ce, "places", s(x, "merchant_id")))
					out.add(x);
			return page(sortAndRange(out, "merchant_distance", "merchant_favcount"));
		}
		case "merchant/getList": {
			List<JsonObject> out = new ArrayList<>();
			JsonObject ev = find("events", "event_id", f("event_id"));
			JsonObject ce = find("checkin_events", "event_id", f("checkin_event_id"));
			String kw = f("merchantgroup_keyword").toLowerCase(Locale.ROOT);
			for (JsonObject x : list("stores")) {
				JsonObject o = store(x);
				if (match(o, "city_code", "district_code", "merchantgroup_id", "merchantgroup_industry")
						&& (ev == null || s(ev, "merchantgroup_id").equals(s(x, "merchantgroup_id")))
						&& (ce == null || has(ce, "places", s(x, "merchant_id")))
						&& (kw.isEmpty() || (s(o, "merchant_fullname") + " " + s(o, "merchantgroup_name") + " " + s(o, "merchant_address"))
								.toLowerCase(Locale.ROOT).contains(kw)))
					out.add(o);
			}
			return page(sortAndRange(out, "merchant_distance", "merchant_favcount"));
		}
		case "merchant/getDetail": {
			JsonObject x = find("stores", "merchant_id", f("merchant_id"));
			if (x == null)
				return data(st("1", "商户不存在"), new JsonArray());
			JsonObject o = store(x);
			o.addProperty("merchant_is_favorited", favorited(fan(), s(x, "merchant_id")));
			o.add("checkin_event", checkinEventsAt(s(x, "merchant_id")));
			JsonArray evs = new JsonArray();
			for (JsonObject e : list("events"))
				if (s(e, "merchantgroup_id").equals(s(x, "merchantgroup_id")))
					evs.add(obj("event_id", s(e, "event_id"), "event_name", s(e, "event_name")));
			o.add("merchant_event", evs);
			return data(st("0", ""), one(o));
		}
		case "merchantgroup/getList": {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : list("groups"))
				if (match(g, "city_code", "merchantgroup_industry") && (!f("merchantgroup_new").equals("1") || s(g, "merchantgroup_new").equals("1"))
						&& (!f("merchantgroup_hot").equals("1") || s(g, "merchantgroup_hot").equals("1")))
					out.add(group(g));
			return page(out);
		}
		case "checkinevent/getList": {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject e : list("checkin_events"))
				if (match(e, "city_code", "checkin_event_member"))
					out.add(checkinEvent(e));
			return page(out);
		}
		case "checkinevent/getDetail": {
			JsonObject e = find("checkin_events", "event_id", f("event_id"));
			if (e == null)
				return data(st("1", "签到活动不存在"), new JsonArray());
			JsonObject o = checkinEvent(e);
			JsonArray badges = new JsonArray();
			badges.add(badge(s(e.getAsJsonObject("badge"), "Badge_id")));
			o.add("badge", badges);
			return data(st("0", ""), one(o));
		}
		case "page/checkin":
			return checkin(viewer());
		case "member/requestToken": {
			String t = hex(16), secret = hex(16);
			requestTokens.put(t, secret);
			JsonObject o = st("0", "");
			o.addProperty("oauth_token", t);
			o.addProperty("oauth_token_secret", secret);
			return o;
		}
		case "member/sendMobiCode": {
			String phone = f("phone");
			if (!phone.matches("1\\d{10}"))
				return st("1", "手机号码格式不正确");
			String code = String.format("%06d", rnd.nextInt(1000000));
			codes.put(phone, code);
			sendSms(phone, code);
			return st("0", "验证码已发送");
		}
		case "member/login": {
			if (!requestTokens.containsKey(f("oauth_token")))
				return data(st("1", "请求令牌无效，请重试"), new JsonArray());
			JsonObject m = find("members", "member_webaccount", f("member_webaccount"));
			if (f("member_webaccount").isEmpty() || m == null || !s(m, "member_pwd").equals(f("member_pwd")))
				return data(st("2", "用户名或密码错误"), new JsonArray());
			if (!s(m, "member_status").equals("1"))
				return data(st("3", "您的入会申请正在审核中"), new JsonArray());
			return data(st("0", "登录成功"), one(accessToken(m)));
		}
		case "member/verifyMobi": {
			if (!requestTokens.containsKey(f("oauth_token")))
				return data(st("11", "请求令牌无效，请重试"), new JsonArray());
			String phone = f("member_phone"), code = codes.get(phone);
			if (code == null || !code.equals(f("mobicode")))
				return data(st("0", "验证码错误"), new JsonArray());
			codes.remove(phone);
			JsonObject m = member(phone);
			boolean full = m != null && s(m, "member_status").equals("1");
			if (full && !s(m, "member_webaccount").isEmpty())
				return data(st("3", "您已是卡友，请直接登录"), one(obj("member_name", s(m, "member_webaccount"))));
			if (full)
				return s(m, "member_id_no").isEmpty() ? data(st("2", "请设置卡友账号和密码"), new JsonArray())
						: data(st("4", "请验证您的证件信息"), new JsonArray());
			if (m != null && s(m, "member_status").equals("3")) // the phone's application is under review: it can't be bound again
				return data(st("5", "该手机号已提交入会申请，正在审核中"), new JsonArray());
			if (m == null) {
				m = newMember(phone, "2");
				seed.getAsJsonArray("members").add(m);
			}
			if (f("clean_sign").equals("1")) // the coupon this device drew as a guest now belongs to the phone
				for (JsonObject c : list("coupons"))
					if (s(c, "owner").equals("device:" + f("uuid")))
						c.addProperty("owner", phone);
			JsonObject tokens = accessToken(m);
			tokens.addProperty("member_name", s(m, "member_name"));
			return data(st("1", s(m, "member_status").equals("3") ? "您的入会申请正在审核中" : "手机验证成功，完善资料即可成为卡友"), one(tokens));
		}
		case "member/verifyID": {
			if (f("member_id_type").isEmpty() || f("member_id_no").isEmpty())
				return data(st("10", "请填写证件信息"), new JsonArray());
			JsonObject m = byId(f("member_id_type"), f("member_id_no"));
			if (m != null && !s(m, "member_status").equals("1"))
				m = null;
			if (m != null && !s(m, "member_webaccount").isEmpty())
				return data(st("1", "您已是卡友，请直接登录"), one(obj("member_name", s(m, "member_webaccount"))));
			if (m != null)
				return data(st("0", "证件验证成功，请设置账号和密码"), new JsonArray());
			return data(st("2", "未找到卡友信息，请填写入会资料"), new JsonArray());
		}
		case "member/createAccount": {
			if (!requestTokens.containsKey(f("oauth_token")))
				return data(st("1", "请求令牌无效，请重试"), new JsonArray());
			String account = f("member_webaccount"), phone = f("member_phone");
			if (account.isEmpty() || f("member_pwd").isEmpty())
				return data(st("3", "请填写用户名和密码"), new JsonArray());
			JsonObject m = f("member_id_no").isEmpty() ? member(phone) : byId(f("member_id_type"), f("member_id_no"));
			if (m == null)
				m = member(phone);
			JsonObject other = find("members", "member_webaccount", account);
			if (other != null && other != m)
				return data(st("2", "用户名已被使用"), new JsonArray());
			if (m != null && !s(m, "member_webaccount").isEmpty())
				return data(st("4", "该卡友已有账号，请直接登录"), new JsonArray());
			if (m == null) {
				m = newMember(phone, "1");
				seed.getAsJsonArray("members").add(m);
			}
			if (!phone.isEmpty())
				m.addProperty("member_phone", phone);
			m.addProperty("member_webaccount", account);
			m.addProperty("member_pwd", f("member_pwd"));
			m.addProperty("member_status", "1");
			m.addProperty("apply_code", "");
			if (m.getAsJsonArray("cards").size() == 0)
				m.getAsJsonArray("cards").add(obj("card_type", "1", "card_no", "62" + digits(8)));
			return data(st("0", "注册成功"), one(accessToken(m)));
		}
		case "member/submitInfo": {
			Session ses = sessions.get(f("oauth_token"));
			String phone = ses != null ? ses.phone : !f("phone").isEmpty() ? f("phone") : f("member_phone");
			for (String k : new String[] { "member_name", "member_id_type", "member_id_no", "member_phone", "member_webaccount", "member_pwd" })
				if (f(k).isEmpty())
					return st("1", "请填写完整的资料");
			JsonObject m = member(phone);
			JsonObject other = find("members", "member_webaccount", f("member_webaccount")), holder = byId(f("member_id_type"), f("member_id_no"));
			if (other != null && other != m)
				return st("2", "用户名已被使用");
			if (holder != null && holder != m)
				return st("3", "该证件号码已登记");
			String ref = f("com_member_phone");
			if (!ref.isEmpty() && (member(ref) == null || ref.equals(phone)))
				return st("4", "推荐人手机号不是卡友");
			if (m != null && s(m, "member_status").equals("1"))
				return st("5", "您已是卡友");
			if (m == null) {
				m = newMember(phone, "3");
				seed.getAsJsonArray("members").add(m);
			}
			for (String k : new String[] { "member_name", "member_id_type", "member_id_no", "member_webaccount", "member_pwd" })
				m.addProperty(k, f(k));
			m.addProperty("member_status", "3");
			m.addProperty("referrer", ref);
			m.addProperty("apply_code", "AP" + digits(6));
			bind(m);
			JsonObject o = st("0", "资料已提交，申请编号 " + s(m, "apply_code"));
			o.addProperty("apply_code", s(m, "apply_code"));
			return o;
		}
		case "member/retrievePassword": {
			JsonObject m = member(f("member_phone"));
			if (m == null || s(m, "member_webaccount").isEmpty())
				return st("1", "该手机号不是卡友");
			if (!s(m, "member_id_type").equals(f("member_id_type")) || !s(m, "member_id_no").equalsIgnoreCase(f("member_id_no")))
				return st("2", "证件信息不符");
			String pw = hex(4);
			m.addProperty("member_pwd", md5(pw));
			sendSms(s(m, "member_phone"), pw);
			return st("0", "新密码已通过短信发送到您的手机");
		}
		case "luckydraw/shake":
			if (!p.containsKey("luckydraw_type"))
				return shake(null, "device:" + f("uuid"));
			break;
		default:
			if (!MEMBER_CALLS.contains(path))
				throw new NoSuchMethodException(path);
		}
		Session ses = sessions.get(f("oauth_token"));
		JsonObject m = ses == null ? null : member(ses.phone);
		if (m == null)
			return null;
		return memberCall(path, ses, m);
	}

	private static final Set<String> MEMBER_CALLS = new HashSet<>(Arrays.asList("member/setPushConfig", "member/changePassword", "member/logout",
			"member/getMemberInfo", "memberCard/getBarcode", "member/authorizeTemp", "memberPointTransaction/getList", "memberPoint/tranfer",
			"memberPoint/addByTicket", "member/myTicket", "member/recommendFriend", "memberFavorite/add", "memberFavorite/delete",
			"memberFavorite/getEventList", "memberFavorite/getMerchantList", "memberCheckin/add", "memberCheckin/getList"));

	/** HTTPS calls made with a valid access token, for member m. */
	private JsonObject memberCall(String path, Session ses, JsonObject m) {
		switch (path) {
		case "luckydraw/shake":
			return shake(m, s(m, "member_phone"));
		case "member/setPushConfig":
			if (f("push_type").equals("2"))
				m.addProperty("member_trans_push", f("push_switch"));
			pushSwitches.put(f("uuid") + ":" + f("push_type"), f("push_switch"));
			return st("0", "设置成功");
		case "member/changePassword":
			if (!s(m, "member_pwd").equals(f("member_pwd_old")) || s(m, "member_pwd").isEmpty())
				return st("1", "原密码错误");
			if (f("member_pwd_new").isEmpty())
				return st("2", "请输入新密码");
			m.addProperty("member_pwd", f("member_pwd_new"));
			return st("0", "密码修改成功");
		case "member/logout":
			sessions.remove(f("oauth_token"));
			if (s(m, "member_phone").equals(devices.get(f("uuid"))))
				devices.remove(f("uuid"));
			if (s(m, "member_phone").equals(devices.get("mac:" + f("mac_id"))))
				devices.remove("mac:" + f("mac_id"));
			return st("0", "已退出登录");
		case "member/getMemberInfo": {
			JsonObject o = flat(m);
			o.remove("member_pwd");
			JsonArray badges = new JsonArray(), cards = new JsonArray();
			for (JsonElement b : m.getAsJsonArray("badges"))
				badges.add(badge(b.getAsString()));
			for (JsonElement c : m.getAsJsonArray("cards"))
				cards.add(obj("card_type", s(c.getAsJsonObject(), "card_type"), "card_image_url", img("card-" + s(c.getAsJsonObject(), "card_type"))));
			o.add("badge", badges);
			o.add("card", cards);
			return data(st("0", ""), one(o));
		}
		case "memberCard/getBarcode": {
			JsonArray cards = m.getAsJsonArray("cards");
			if (cards.size() == 0)
				return data(st("1", "您还不是正式卡友"), new JsonArray());
			if (!ses.authorized)
				return data(st("100", "请输入密码确认身份"), new JsonArray());
			JsonObject card = cards.get(0).getAsJsonObject(); // an unknown card_type: the first card
			for (JsonElement c : cards)
				if (s(c.getAsJsonObject(), "card_type").equals(f("card_type")))
					card = c.getAsJsonObject();
			return data(st("0", ""), one(obj("barcode", s(card, "card_no") + digits(4))));
		}
		case "member/authorizeTemp":
			if (s(m, "member_pwd").isEmpty() || !s(m, "member_pwd").equals(f("member_pwd")))
				return st("1", "密码错误");
			ses.authorized = true;
			return st("0", "验证成功");
		case "memberPointTransaction/getList": {
			if (!ses.authorized)
				return data(st("100", "请输入密码确认身份"), new JsonArray());
			String from = f("date_start_filter"), to = f("date_end_filter");
			if (!from.matches("\\d{8}|") || !to.matches("\\d{8}|"))
				return data(st("1", "日期格式不正确"), new JsonArray());
			if (!from.isEmpty() && !to.isEmpty() && from.compareTo(to) > 0)
				return data(st("1", "开始日期不能晚于结束日期"), new JsonArray());
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement e : m.getAsJsonArray("transactions")) {
				String d = s(e.getAsJsonObject(), "trans_date").replace("-", "");
				if ((from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0))
					out.add(e.getAsJsonObject());
			}
			out.sort(Comparator.comparing((JsonObject t) -> s(t, "trans_date")).reversed());
			return page(out);
		}
		case "memberPoint/tranfer": {
			if (!ses.authorized)
				return st("100", "请输入密码确认身份");
			int pts = num(f("bonus_point"), 0), balance = num(s(m, "member_real_point"), 0);
			JsonObject to = member(f("mphone_new"));
			if (pts <= 0)
				return st("1", "请输入正确的积分数");
			if (to == null || to == m)
				return st("2", "对方手机号不是卡友");
			if (pts > balance)
				return st("1", "积分余额不足");
			addPoints(m, -pts, "积分转赠", "转给 " + s(to, "member_phone"));
			addPoints(to, pts, "积分转赠", "来自 " + s(m, "member_phone"));
			return st("0", "已成功转赠 " + pts + " 积分");
		}
		case "memberPoint/addByTicket": {
			JsonArray items = new JsonArray();
			boolean any = false;
			for (String no : f("coupon_no").split(",")) {
				no = no.trim();
				if (no.isEmpty())
					continue;
				JsonObject c = find("coupons", "coupon_no", no);
				String msg = c == null ? "券号不存在" : s(c, "used").equals("1") ? "该券已使用" : "兑换成功", point = "";
				if (c != null && !s(c, "used").equals("1")) {
					c.addProperty("used", "1");
					point = s(c, "coupon_point");
					addPoints(m, num(point, 0), "奖券积分", no);
					any = true;
				}
				items.add(obj("coupon_no", no, "coupon_point", point, "coupon_msg", msg));
			}
			return data(st(any ? "0" : "1", any ? "" : "没有可兑换的奖券"), items);
		}
		case "member/myTicket": {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject c : list("coupons"))
				if (s(c, "owner").equals(s(m, "member_phone")) && !s(c, "used").equals("1")) {
					if (f("clean_phone").equals("1"))
						c.addProperty("revealed", "1");
					JsonObject o = obj("coupon_point", s(c, "coupon_point"), "coupon_no_expire_time", s(c, "coupon_no_expire_time"));
					if (s(c, "revealed").equals("1"))
						o.addProperty("coupon_no", s(c, "coupon_no"));
					out.add(o);
				}
			return data(st(out.isEmpty() ? "1" : "0", out.isEmpty() ? "您还没有奖券" : ""), arr(out));
		}
		case "member/recommendFriend": {
			String[] friends = f("friend_phone").split(","); // several numbers come as "a, b"
			for (int i = 0; i < friends.length; i++)
				if (!(friends[i] = friends[i].trim()).matches("1\\d{10}"))
					return st("1", "手机号码格式不正确");
			int sent = 0;
			for (String friend : friends)
				if (member(friend) == null) {
					if (!m.has("recommended"))
						m.add("recommended", new JsonArray());
					m.getAsJsonArray("recommended").add(friend);
					sendSms(friend, "您的好友 " + s(m, "member_phone") + " 邀请您加入卡友会员");
					sent++;
				}
			if (sent == 0)
				return st("2", "该好友已是会员");
			return st("0", "推荐短信已发送给好友");
		}
		case "memberFavorite/add":
		case "memberFavorite/delete": {
			String id = f("favorite_id");
			JsonObject item = find("events", "event_id", id);
			String key = "event_favcount";
			if (item == null) {
				item = find("stores", "merchant_id", id);
				key = "merchant_favcount";
			}
			if (item == null)
				return st("1", "收藏对象不存在");
			boolean add = path.endsWith("add"), has = has(m, "favorites", id);
			if (add == has)
				return st("2", add ? "已经收藏过了" : "尚未收藏");
			if (add)
				m.getAsJsonArray("favorites").add(id);
			else
				m.getAsJsonArray("favorites").remove(new JsonPrimitive(id));
			item.addProperty(key, String.valueOf(Math.max(0, num(s(item, key), 0) + (add ? 1 : -1))));
			return st("0", add ? "收藏成功" : "已取消收藏");
		}
		case "memberFavorite/getEventList":
		case "memberFavorite/getMerchantList": {
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement id : m.getAsJsonArray("favorites")) {
				JsonObject e = find("events", "event_id", id.getAsString()), x = find("stores", "merchant_id", id.getAsString());
				if (path.endsWith("EventList") && e != null)
					out.add(event(e));
				if (path.endsWith("MerchantList") && x != null)
					out.add(store(x));
			}
			return page(out);
		}
		case "memberCheckin/add":
			return checkin(m);
		case "memberCheckin/getList": {
			List<JsonObject> out = new ArrayList<>();
			for (JsonElement c : m.getAsJsonArray("checkins"))
				out.add(0, c.getAsJsonObject());
			return page(out);
		}
		}
		throw new IllegalStateException(path);
	}

	// ---------------------------------------------------------------- member state

	private JsonObject member(String phone) {
		return phone.isEmpty() ? null : find("members", "member_phone", phone);
	}

	private JsonObject byId(String type, String no) {
		for (JsonObject m : list("members"))
			if (!no.isEmpty() && s(m, "member_id_type").equals(type) && s(m, "member_id_no").equalsIgnoreCase(no))
				return m;
		return null;
	}

	/** The member using this device for plain HTTP calls: the one signed in on its uuid, else the phone field. */
	private JsonObject viewer() {
		String phone = devices.get(f("uuid"));
		return member(phone != null ? phone : f("phone"));
	}

	/** Whose favourite flags a detail shows: the viewer, else (a device sending no uuid) the one signed in on its mac_id. */
	private JsonObject fan() {
		JsonObject m = viewer();
		return m != null || !f("uuid").isEmpty() ? m : member(devices.getOrDefault("mac:" + f("mac_id"), ""));
	}

	private void bind(JsonObject m) {
		if (!f("uuid").isEmpty())
			devices.put(f("uuid"), s(m, "member_phone"));
		else
			devices.put("mac:" + f("mac_id"), s(m, "member_phone"));
	}

	private JsonObject newMember(String phone, String status) {
		JsonObject m = obj("member_phone", phone, "member_name", "", "member_webaccount", "", "member_pwd", "", "member_id_type", "",
				"member_id_no", "", "member_status", status, "member_real_point", "0", "member_curyear_fallin_point", "0",
				"member_trans_push", "1", "apply_code", "");
		for (String k : new String[] { "cards", "badges", "favorites", "checkins", "transactions" })
			m.add(k, new JsonArray());
		return m;
	}

	/** Swaps the request token sent for a new access token of member m. */
	private JsonObject accessToken(JsonObject m) {
		requestTokens.remove(f("oauth_token"));
		Session ses = new Session();
		ses.phone = s(m, "member_phone");
		String t = hex(16), secret = hex(16);
		sessions.put(t, ses);
		bind(m);
		return obj("oauth_token", t, "oauth_token_secret", secret);
	}

	private void addPoints(JsonObject m, int pts, String type, String remark) {
		m.addProperty("member_real_point", String.valueOf(num(s(m, "member_real_point"), 0) + pts));
		if (pts > 0)
			m.addProperty("member_curyear_fallin_point", String.valueOf(num(s(m, "member_curyear_fallin_point"), 0) + pts));
		m.getAsJsonArray("transactions").add(obj("trans_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "trans_merchant", "",
				"trans_type", type, "trans_point", String.valueOf(pts), "trans_amt", "", "trans_remark", remark));
	}

	private String favorited(JsonObject m, String id) {
		return m != null && has(m, "favorites", id) ? "1" : "0";
	}

	/**
	 * Unlike a real SMS gateway, nothing reaches the phone. The text is only printed and kept per
	 * phone for lastSms, and a later SMS to the same phone replaces it.
	 */
	private void sendSms(String phone, String text) {
		sms.put(phone, text);
		System.out.println("stub server: SMS to " + phone + ": " + text);
	}

	/** A check-in at a store or try spot by member m (null = a guest, kept per device). */
	private JsonObject checkin(JsonObject m) {
		String id = f("merchant_id");
		JsonObject place = null;
		for (JsonObject x : places())
			if (s(x, "merchant_id").equals(id))
				place = x;
		if (place == null)
			return st("1", "商户不存在");
		List<JsonObject> done = new ArrayList<>();
		if (m != null)
			for (JsonElement c : m.getAsJsonArray("checkins"))
				done.add(c.getAsJsonObject());
		else
			done = guestCheckins.computeIfAbsent(f("uuid"), k -> new ArrayList<>());
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		for (JsonObject c : done)
			if (s(c, "merchant_id").equals(id) && s(c, "checkin_date").startsWith(now.substring(0, 10)))
				return st("3", "您今天已经在这里签过到了");
		String image = "";
		try {
			byte[] b = Base64.getMimeDecoder().decode(f("checkin_image"));
			if (b.length > 0) {
				String name = "photo-" + (photos.size() + 1) + ".jpg";
				photos.put(name, b);
				image = img(name);
			}
		} catch (IllegalArgumentException e) {
			// not an image: the check-in stands without one
		}
		JsonObject c = obj("merchant_id", id, "merchant_name", s(place, "merchant_name"), "checkin_comment", f("checkin_comment"),
				"checkin_date", now, "checkin_image_url", image);
		String msg = "签到成功";
		if (m == null)
			done.add(c);
		else {
			m.getAsJsonArray("checkins").add(c);
			for (JsonObject e : list("checkin_events")) {
				String b = s(e.getAsJsonObject("badge"), "Badge_id");
				boolean allowed = s(e, "checkin_event_member").equals("0") || s(m, "member_status").equals("1");
				if (allowed && has(e, "places", id) && !has(m, "badges", b)) {
					m.getAsJsonArray("badges").add(b);
					msg += "，获得徽章「" + s(e.getAsJsonObject("badge"), "Badge_name") + "」";
				}
			}
		}
		return st("0", msg);
	}

	/** The lucky draw: one free coupon of the pool goes to owner (a phone, or "device:uuid" for a guest). */
	private JsonObject shake(JsonObject m, String owner) {
		List<JsonObject> pool = new ArrayList<>();
		for (JsonObject c : list("coupons"))
			if (s(c, "drawable").equals("1") && s(c, "owner").isEmpty() && !s(c, "used").equals("1"))
				pool.add(c);
		JsonObject o;
		if (pool.isEmpty())
			o = st("1", "奖券已经抽完了，下次再来吧");
		else {
			JsonObject c = pool.get(rnd.nextInt(pool.size()));
			c.addProperty("owner", owner);
			o = st("2", "恭喜您抽中" + s(c, "merchant_desc"));
			JsonObject data = new JsonObject();
			data.add("coupon_data", obj("batch_no", s(c, "batch_no"), "merchant_desc", s(c, "merchant_desc"), "merchant_image_url",
					img("coupon-" + s(c, "coupon_no")), "merchant", s(c, "merchant"), "merchant_url", s(c, "merchant_url")));
			o.add("Data", data);
		}
		o.addProperty("user_type", m == null ? "0" : s(m, "member_status"));
		return o;
	}

	// ---------------------------------------------------------------- push service

	private JsonObject pushToken() {
		String key = f("imei") + "|" + f("macid"), token = pushTokens.get(key);
		if (token == null) {
			token = hex(16);
			if (!key.equals("|"))
				pushTokens.put(key, token);
			delivered.put(token, new HashSet<Integer>());
		}
		JsonObject plan = new JsonObject(), alarm = new JsonObject(), o = new JsonObject();
		plan.addProperty("PushURL", http + "AndroidPushWebService/push");
		plan.addProperty("PlanID", 1);
		alarm.addProperty("Time", 10);
		alarm.addProperty("Interval", 600);
		JsonArray alarms = new JsonArray();
		alarms.add(alarm);
		plan.add("Alarm", alarms);
		o.addProperty("Token", token);
		o.add("Plan", plan);
		return o;
	}

	private JsonObject pushPoll() {
		JsonArray out = new JsonArray();
		Set<Integer> sent = delivered.get(f("Token"));
		// the seed's pushes are news (push_type 1): none for a registered device that switched news off
		if (sent != null && !"0".equals(pushSwitches.get(registered.get(f("Token")) + ":1")))
			for (JsonObject push : list("pushes"))
				if (sent.add(push.get("MessageID").getAsInt()))
					out.add(push.deepCopy());
		JsonObject o = new JsonObject();
		o.add("Push", out);
		return o;
	}

	// ---------------------------------------------------------------- views of the seed data

	private JsonObject group(JsonObject g) {
		JsonObject o = flat(g);
		o.addProperty("merchantgroup_image_url", img("group-" + s(g, "merchantgroup_id")));
		return o;
	}

	private JsonObject store(JsonObject x) {
		JsonObject o = group(find("groups", "merchantgroup_id", s(x, "merchantgroup_id")));
		for (Map.Entry<String, JsonElement> e : flat(x).entrySet())
			o.add(e.getKey(), e.getValue());
		o.addProperty("merchant_distance", distance(x, "merchant_latitude", "merchant_longitude"));
		return o;
	}

	private JsonObject event(JsonObject e) {
		JsonObject g = find("groups", "merchantgroup_id", s(e, "merchantgroup_id")), o = flat(e);
		o.addProperty("event_image_url", img("event-" + s(e, "event_id")));
		o.addProperty("merchantgroup_name", s(g, "merchantgroup_name"));
		o.addProperty("merchantgroup_image_url", img("group-" + s(e, "merchantgroup_id")));
		return o;
	}

	private JsonObject product(JsonObject x) {
		JsonObject o = flat(x);
		o.addProperty("happytryproduct_image_url", img("product-" + s(x, "happytryproduct_id")));
		return o;
	}

	private JsonObject spot(JsonObject x) {
		JsonObject o = flat(x);
		o.addProperty("happytry_image_url", img("spot-" + s(x, "happytryspot_id")));
		o.addProperty("happytryspot_distance", distance(x, "happytryspot_latitude", "happytryspot_longitude"));
		return o;
	}

	private JsonObject checkinEvent(JsonObject e) {
		JsonObject o = flat(e);
		o.addProperty("event_image_url", img("cevent-" + s(e, "event_id")));
		return o;
	}

	private JsonObject badge(String id) {
		for (JsonObject e : list("checkin_events")) {
			JsonObject b = e.getAsJsonObject("badge");
			if (s(b, "Badge_id").equals(id))
				return obj("Badge_id", id, "Badge_name", s(b, "Badge_name"), "Badge_checkevent_id", s(e, "event_id"), "Badge_image_url",
						img("badge-" + id));
		}
		return obj("Badge_id", id, "Badge_name", "", "Badge_checkevent_id", "", "Badge_image_url", img("badge-" + id));
	}

	private JsonArray checkinEventsAt(String placeId) {
		JsonArray out = new JsonArray();
		for (JsonObject e : list("checkin_events"))
			if (has(e, "places", placeId))
				out.add(obj("checkin_event_id", s(e, "event_id"), "checkin_event_name", s(e, "event_name"), "checkin_event_member",
						s(e, "checkin_event_member"), "checkin_event_type", s(e, "event_type")));
		return out;
	}

	/** Stores (merchant_type "0") and try spots ("1") as check-in places. */
	private List<JsonObject> places() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject x : list("stores"))
			out.add(obj("merchant_id", s(x, "merchant_id"), "merchant_name", s(x, "merchant_fullname"), "merchant_address",
					s(x, "merchant_address"), "merchant_favcount", s(x, "merchant_favcount"), "merchant_type", "0", "city_code",
					s(x, "city_code"), "merchant_distance", distance(x, "merchant_latitude", "merchant_longitude")));
		for (JsonObject x : list("spots"))
			out.add(obj("merchant_id", s(x, "happytryspot_id"), "merchant_name", s(x, "happytryspot_name"), "merchant_address",
					s(x, "happytryspot_address"), "merchant_favcount", s(x, "happytryspot_favcount"), "merchant_type", "1", "city_code",
					s(x, "city_code"), "merchant_distance", distance(x, "happytryspot_latitude", "happytryspot_longitude")));
		return out;
	}

	private void copyHappytry(JsonObject o) {
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("happytry").entrySet())
			o.add(e.getKey(), e.getValue());
		o.addProperty("happytry_image_url", img("happytry"));
	}

	/** position_range (km) filter, then sort_order "2" nearest first, "1" most favourites first. */
	private List<JsonObject> sortAndRange(List<JsonObject> items, String distKey, String favKey) {
		double range = dbl(f("position_range"));
		if (range > 0)
			items.removeIf(o -> dbl(s(o, distKey)) > range);
		if (f("sort_order").equals("2"))
			items.sort(Comparator.comparingDouble(o -> dbl(s(o, distKey))));
		if (f("sort_order").equals("1"))
			items.sort(Comparator.comparingInt((JsonObject o) -> num(s(o, favKey), 0)).reversed());
		return items;
	}

	private JsonObject city(String code) {
		JsonObject c = find("cities", "city_code", code);
		return c != null ? c : find("cities", "city_code", "3131");
	}

	/** The position sent (position_latitude/longitude), or null. */
	private double[] position() {
		double lat = dbl(f("position_latitude")), lon = dbl(f("position_longitude"));
		return lat == 0 && lon == 0 ? null : new double[] { lat, lon };
	}

	/** Km from the position sent (else from the centre of the city asked for) to x, as "2.3". */
	private String distance(JsonObject x, String latKey, String lonKey) {
		double[] at = position();
		if (at == null) {
			JsonObject c = city(f("city_code"));
			at = new double[] { dbl(s(c, "latitude")), dbl(s(c, "longitude")) };
		}
		return String.format(Locale.US, "%.1f", km(at, x, latKey, lonKey));
	}

	private static double km(double[] at, JsonObject x, String latKey, String lonKey) {
		double la1 = Math.toRadians(at[0]), la2 = Math.toRadians(dbl(s(x, latKey)));
		double dLa = la2 - la1, dLo = Math.toRadians(dbl(s(x, lonKey)) - at[1]);
		double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
		return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	// ---------------------------------------------------------------- envelope and helpers

	/** Status envelope: both spellings of status code and message, a user-facing message and Unix seconds. */
	private static JsonObject st(String code, String msg) {
		return obj("status_code", code, "statusCode", code, "status_message", msg, "statusMessage", msg, "response_message", msg,
				"timestamp", String.valueOf(System.currentTimeMillis() / 1000));
	}

	private static JsonObject data(JsonObject o, JsonArray data) {
		o.add("data", data);
		return o;
	}

	/** One page of items by count (default 10) and page_no (from 1; "0" = the first), with total_count. */
	private JsonObject page(List<JsonObject> items) {
		int count = num(f("count"), 10), pageNo = Math.max(1, num(f("page_no"), 1));
		if (count <= 0)
			count = 10;
		int from = Math.min(items.size(), (pageNo - 1) * count), to = Math.min(items.size(), from + count);
		JsonObject o = data(st("0", ""), arr(items.subList(from, to)));
		o.addProperty("total_count", String.valueOf(items.size()));
		return o;
	}

	private static JsonArray arr(List<JsonObject> items) {
		JsonArray a = new JsonArray();
		for (JsonObject o : items)
			a.add(o.deepCopy());
		return a;
	}

	private static JsonArray one(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	private JsonArray all(String name) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list(name))
			a.add(flat(o));
		return a;
	}

	private static JsonObject obj(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return o;
	}

	/** A copy of o's scalars (the seed's nested lists are internal). */
	private static JsonObject flat(JsonObject o) {
		JsonObject c = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (e.getValue().isJsonPrimitive())
				c.add(e.getKey(), e.getValue());
		return c;
	}

	private List<JsonObject> list(String name) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : seed.getAsJsonArray(name))
			out.add(e.getAsJsonObject());
		return out;
	}

	private JsonObject find(String name, String key, String value) {
		for (JsonObject o : list(name))
			if (s(o, key).equals(value) && !value.isEmpty())
				return o;
		return null;
	}

	private static boolean has(JsonObject o, String arrayKey, String value) {
		for (JsonElement e : o.getAsJsonArray(arrayKey))
			if (e.getAsString().equals(value))
				return true;
		return false;
	}

	/** True when every named form field is empty or equal to the item's value. */
	private boolean match(JsonObject o, String... keys) {
		for (String k : keys)
			if (!f(k).isEmpty() && !f(k).equals(s(o, k)))
				return false;
		return true;
	}

	private Map<String, String> keep(String... keys) {
		Map<String, String> m = new HashMap<>();
		for (String k : keys)
			m.put(k, f(k));
		return m;
	}

	private String f(String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = num(i < x.length ? x[i] : "0", 0) - num(i < y.length ? y[i] : "0", 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	/** application/x-www-form-urlencoded (UTF-8); a bare key means an empty value. */
	private static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int i = pair.indexOf('=');
			try {
				m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
		return m;
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		rnd.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	private String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(rnd.nextInt(10));
		return sb.toString();
	}

	static String md5(String text) {
		try {
			byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d)
				sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private String img(String name) {
		return http + "img/" + name + (name.contains(".") ? "" : ".png");
	}

	/** The committed picture of that name, else a small solid-colour PNG, the colour taken from the name. */
	private byte[] png(String name) {
		return pngs.computeIfAbsent(name, n -> {
			Path file = art.resolve(n);
			try {
				if (Files.exists(file))
					return Files.readAllBytes(file);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			BufferedImage im = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((n.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f);
			for (int y = 0; y < im.getHeight(); y++)
				for (int x = 0; x < im.getWidth(); x++)
					im.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(im, "png", out);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			return out.toByteArray();
		});
	}
}
