/* Stand-in for Getui's FeedbackCmdMessage (the Getui SDK is not served by any registry): the feedback result (action 10006) as the app reads it. */
package com.igexin.sdk.message;

public abstract class FeedbackCmdMessage extends GTCmdMessage {

	public abstract String getAppid();

	public abstract String getTaskId();

	public abstract String getActionId();

	public abstract String getResult();

	public abstract long getTimeStamp();

	public abstract String getClientId();
}
