/* Stand-in for Getui's GTNotificationMessage (the Getui SDK is not served by any registry): a parameter type of GTIntentService only. */
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
