// Stand-in for the Tencent Weibo SDK (stubs/): posts are kept in memory for a signed-in OAuthV2; not the vendor's code.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WeiboApi {
	/** Posts so far, oldest first: {text, picture path or URL or null}. */
	public static final List<String[]> posts = Collections.synchronizedList(new ArrayList<String[]>());
	/** Name of the one local account the stand-in signs in as. */
	private static final String NAME = "tencent_stub_user";

	public static String getName(OAuthV2 oAuth) throws IOException {
		checkToken(oAuth);
		return NAME;
	}

	public static void add(OAuthV2 oAuth, String content) throws IOException {
		checkToken(oAuth);
		posts.add(new String[] { content, null });
	}

	/** Posts with the picture file at picPath. */
	public static void addPic(OAuthV2 oAuth, String content, String picPath) throws IOException {
		checkToken(oAuth);
		if (!new File(picPath).isFile())
			throw new IOException("no picture at " + picPath);
		posts.add(new String[] { content, picPath });
	}

	/** Posts with the picture found at picUrl. */
	public static void addPicUrl(OAuthV2 oAuth, String content, String picUrl) throws IOException {
		checkToken(oAuth);
		if (!picUrl.startsWith("http://") && !picUrl.startsWith("https://"))
			throw new IOException("not a picture URL: " + picUrl);
		posts.add(new String[] { content, picUrl });
	}

	private static void checkToken(OAuthV2 oAuth) throws IOException {
		if (oAuth == null || oAuth.getAccessToken() == null || oAuth.getAccessToken().length() == 0)
			throw new IOException("not signed in");
	}
}
