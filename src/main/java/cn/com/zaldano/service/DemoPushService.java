/*
 * Subclass of the push SDK's PushService that adds no behaviour.
 */
package cn.com.zaldano.service;

import com.igexin.sdk.PushService;

public class DemoPushService extends PushService {

}
