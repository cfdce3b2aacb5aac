/*
 * Builds the URL from the host stored in MyPreference and hands it, with the namespace, method
 * name and parameters, to HttpThread. The handler is bound to the main looper and passes the
 * string under the key data of each message it gets to the callback, so callbacks run on the UI
 * thread.
 */
package cn.com.zaldano.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.zaldano.fragment.HttpThread;

import java.util.HashMap;

/**
 * 调用服务器的 WebService 接口，结果在 UI 线程回调
 */
public class WebServiceUtils {

	private static final String NAMESPACE = "http://tempuri.org/";

	public static void callWebService(Context context, String methodName, HashMap<String, String> params,
			final WebServiceCallBack webServiceCallBack) {
		String url = "http://" + MyPreference.getInstance(context).getHost() + "/webservice.asmx";
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				webServiceCallBack.callBack(msg.getData().getString("data"));
			}
		};
		new HttpThread(handler, context).doStart(url, NAMESPACE, methodName, params);
	}

	public interface WebServiceCallBack {
		void callBack(Object result);
	}
}
