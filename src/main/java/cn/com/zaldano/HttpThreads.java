/*
 * Runs a SOAP 1.1 call on a background thread and passes the reply text back through a Handler.
 * The constructor fixes the handler and a request id. doStart stores the endpoint, namespace,
 * method and parameters, then starts the thread, so it can run only once per instance. run calls
 * CallWebService and posts a Message whose arg1 is the request id and whose Bundle holds the reply
 * under "data"; if an exception occurs, nothing is posted.
 */
package cn.com.zaldano;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpThreads extends Thread {

	private Handler handler = null;
	private Context context = null;
	private String methodName = null;
	private String namespace = null;
	private String url = null;
	/**
	 * Copied into each Message's arg1 so one handler can tell different requests apart.
	 */
	int requestId = 0;

	HashMap<String, String> params = new HashMap<>();

	public HttpThreads(Handler handler, Context context, int requestId) {
		this.handler = handler;
		this.context = context;
		this.requestId = requestId;
	}

	public void doStart(String url, String namespace, String methodName,
			HashMap<String, String> params) {
		this.url = url;
		this.namespace = namespace;
		this.methodName = methodName;
		this.params = params;
		start();
	}

	@Override
	public void run() {
		SoapObject soapObject = null;
		String result = null;
		try {
			soapObject = (SoapObject) CallWebService();
			Log.e("hhhh", soapObject.getPropertyCount() + "");
			Log.e("hhhhh", soapObject.getProperty(0) + "");
			if (soapObject != null && soapObject.getPropertyCount() > 0) {
				// When there are several properties, result keeps only the string of the last one,
				// because each pass overwrites it.
				for (int i = 0; i < soapObject.getPropertyCount(); i++) {
					SoapPrimitive soapPrimitive = (SoapPrimitive) soapObject
							.getProperty(i);
					result = soapPrimitive.toString();
				}
				Message msg = handler.obtainMessage();
				Bundle b = new Bundle();
				b.putString("data", result);
				msg.arg1 = requestId;
				msg.setData(b);
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Object CallWebService() {
		SoapObject resultSoapObject = null;
		// Namespace and method name are joined with no separator, so a namespace ending in "/"
		// plus "Foo" gives that namespace followed directly by "Foo".
		String soapAction = this.namespace + this.methodName;
		String methodName = this.methodName;
		SoapObject rpc = new SoapObject(this.namespace, methodName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// Tells ksoap2 to encode the request in the form that .NET web services expect.
		envelope.dotNet = true;
		if (this.params != null && !this.params.isEmpty()) {
			Set<Entry<String, String>> entryset = this.params.entrySet();
			for (Map.Entry<String, String> param : entryset) {
				rpc.addProperty(param.getKey().toString(),
						param.getValue());
			}
		}
		envelope.setOutputSoapObject(rpc);
		HttpTransportSE transport = new HttpTransportSE(this.url);
		try {
			transport.call(soapAction, envelope);
			// If the call throws, the error is printed and null is returned to run.
			resultSoapObject = (SoapObject) envelope.bodyIn;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultSoapObject;
	}
}
