/*
 * Runs one SOAP 1.1 call on a background thread and hands its text result to a Handler. doStart
 * stores endpoint, namespace, method and parameters and then starts the thread, so each instance
 * can run only once. run calls CallWebService, which sends each parameter as a request property
 * and returns the response body, or null on failure. If that body has properties, the last one's
 * text is sent in a Bundle under "data"; otherwise no message is sent.
 */
package cn.com.zaldano.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpThread extends Thread {

	private Handler handler = null;
	private Context context = null;
	private String url = null;
	private String namespace = null;
	private String methodName = null;
	/**
	 * Replaced by the map passed to doStart; null is allowed and sends no properties.
	 */
	HashMap<String, String> params = new HashMap<String, String>();

	public HttpThread(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;

	}

	public void doStart(String url, String namespace, String methodName, HashMap<String, String> params) {
		this.url = url;
		this.namespace = namespace;
		this.methodName = methodName;
		this.params = params;

		this.start();// ④--启动线程
	}

	public void run() {
		String data = null;
		try {
			SoapObject result = (SoapObject) CallWebService();

			if (result != null && result.getPropertyCount() > 0) {
				Log.e("----h", "" + result.getPropertyCount());
				Log.e("----h-", "" + result.getProperty(0));
				// Each pass overwrites data, so with three properties only the third reaches the
				// handler.
				for (int i = 0; i < result.getPropertyCount(); i++) {
					// A property that is not a primitive fails this cast; the exception is caught
					// below and no message is sent.
					data = ((SoapPrimitive) result.getProperty(i)).toString();
				}

				Message msg = handler.obtainMessage();

				Bundle b = new Bundle();// 存放数据
				b.putString("data", data);

				msg.setData(b);

				handler.sendMessage(msg);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Object CallWebService() {

		// Plain concatenation, so the namespace needs its own trailing separator.
		String soapAction = namespace + methodName;

		SoapObject request = new SoapObject(namespace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// Makes ksoap2 encode the request in the style .NET services expect.
		envelope.dotNet = true;

		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				request.addProperty(entry.getKey().toString(), entry.getValue());
			}
		}

		envelope.setOutputSoapObject(request);
		HttpTransportSE httpSE = new HttpTransportSE(url);

		SoapObject soapObject = null;

		try {
			httpSE.call(soapAction, envelope);
			// A fault body fails this cast too and is caught here, so callers see null.
			soapObject = (SoapObject) envelope.bodyIn;
		} catch (Exception e) {

			e.printStackTrace();

		}
		return soapObject;
	}
}
