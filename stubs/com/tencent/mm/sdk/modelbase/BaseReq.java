/* Stand-in for the old WeChat SDK's BaseReq (that SDK is not served by any registry): the type IWXAPI.sendReq takes. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
