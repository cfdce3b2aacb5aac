/* Stand-in for Getui's SetTagCmdMessage (the Getui SDK is not served by any registry): the set-tag result (action 10009) as the app reads it. */
package com.igexin.sdk.message;

public abstract class SetTagCmdMessage extends GTCmdMessage {

	public abstract String getSn();

	public abstract String getCode();
}
