/* Stand-in for the old WeChat SDK's IWXAPI (that SDK is not served by any registry): only what the app calls. */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
