/* Stand-in for ksoap2-android's HttpTransportSE (ksoap2 is not served by any registry): POSTs a SOAP 1.1 envelope to the service URL over HttpURLConnection and reads the answer into the envelope. */
package org.ksoap2.transport;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {

	private static final String TAG = "HttpTransportSE";
	private static final int TIMEOUT = 15000;

	private final String url;
	/** true: 请求和响应报文写进日志 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** SOAP Fault → SoapFault; 其他 HTTP 错误状态 → IOException */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		byte[] request = envelope.write();
		if (debug) {
			Log.d(TAG, "request: " + new String(request, StandardCharsets.UTF_8));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setFixedLengthStreamingMode(request.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request);
			}
			int status = connection.getResponseCode();
			boolean ok = status / 100 == 2;
			InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
			if (debug && in != null) {
				byte[] response = in.readAllBytes();
				Log.d(TAG, "response " + status + ": " + new String(response, StandardCharsets.UTF_8));
				in = new ByteArrayInputStream(response);
			}
			if (!ok) {
				// .NET 以 HTTP 500 回答 SOAP Fault: 是 Fault 就抛 SoapFault
				if (status == HttpURLConnection.HTTP_INTERNAL_ERROR && in != null) {
					try {
						envelope.parse(in);
					} catch (XmlPullParserException notSoap) {
						// 不是 SOAP 报文
					}
				}
				throw new IOException("HTTP request failed, HTTP status: " + status);
			}
			envelope.parse(in);
		} finally {
			connection.disconnect();
		}
	}
}
