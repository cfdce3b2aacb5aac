/* Stand-in for Getui's GTCmdMessage (the Getui SDK is not served by any registry): a command result as the app reads it; the stand-in never sends one. */
package com.igexin.sdk.message;

public abstract class GTCmdMessage {

	public abstract int getAction();
}
