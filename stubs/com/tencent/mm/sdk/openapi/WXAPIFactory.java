/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (that SDK is not served by any registry). A billing stand-in:
 * nothing is ever paid through it. sendReq records the request in sentRequests and reports it sent; no answer
 * comes back (no callback), so every request stays unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

	/** 发出的请求 (都未支付) */
	public static final List<BaseReq> sentRequests = Collections.synchronizedList(new ArrayList<BaseReq>());

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				sentRequests.add(req);
				Log.i("WXAPI", "sendReq " + req.getClass().getSimpleName() + ": recorded, not paid");
				return true;
			}
		};
	}
}
