/* Stand-in for ksoap2-android's SoapSerializationEnvelope (ksoap2 is not served by any registry): writes the SOAP 1.1 request of a SoapObject and reads the <MethodResponse> back, .NET (ASMX) style. */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Builds the SOAP request from the SoapObject in bodyOut, and reads the first element inside
 * soap:Body into bodyIn, turning each child element into a SoapPrimitive.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** true: 参数元素在方法的命名空间里 (.NET 的写法); false: 参数元素不带命名空间 */
	public boolean dotNet;

	/** 只讲 SOAP 1.1 (SoapEnvelope.VER11) */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** 响应的第一个属性 (<MethodResult>), 没有时为 null */
	public Object getResponse() {
		SoapObject response = (SoapObject) bodyIn;
		// Only the first property is returned even when there are several, whereas ksoap2 then
		// returns all of them in a Vector.
		return response == null || response.getPropertyCount() == 0 ? null : response.getProperty(0);
	}

	@Override
	public byte[] write() {
		SoapObject request = (SoapObject) bodyOut;
		String method = dotNet ? request.name : "n0:" + request.name;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:i=\"").append(XSI).append("\" xmlns:soap=\"").append(ENV).append("\">")
				.append("<soap:Body><").append(method).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.namespace)).append("\">");
		for (int i = 0; i < request.properties.size(); i++) {
			String name = request.propertyNames.get(i);
			Object value = request.properties.get(i);
			if (value == null) {
				xml.append('<').append(name).append(" i:nil=\"true\" />");
			} else {
				xml.append('<').append(name).append('>').append(escape(value.toString())).append("</").append(name).append('>');
			}
		}
		xml.append("</").append(method).append("></soap:Body></soap:Envelope>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		while (parser.next() != XmlPullParser.START_TAG || !"Body".equals(parser.getName()) || !ENV.equals(parser.getNamespace())) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no soap:Body in the response");
			}
		}
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			bodyIn = null; // 空的 Body
			return;
		}
		if ("Fault".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
			int depth = parser.getDepth();
			String faultstring = null;
			while (parser.next() != XmlPullParser.END_TAG || parser.getDepth() != depth) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(parser.getName())) {
					faultstring = parser.nextText();
				}
			}
			// The fault is thrown from parse here, whereas ksoap2 stores it in bodyIn and throws
			// it from getResponse.
			throw new SoapFault(faultstring);
		}
		SoapObject response = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			response.addProperty(name, new SoapPrimitive(parser.nextText()));
		}
		bodyIn = response;
	}

	private static String escape(String text) {
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': escaped.append("&amp;"); break;
			case '<': escaped.append("&lt;"); break;
			case '>': escaped.append("&gt;"); break;
			case '"': escaped.append("&quot;"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
}
