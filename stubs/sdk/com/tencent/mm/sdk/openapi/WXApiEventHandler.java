// Stand-in for the WeChat open SDK (stubs/): answer to a share; not the vendor's code.
package com.tencent.mm.sdk.openapi;

public interface WXApiEventHandler {
	void onResp(int errCode);
}
