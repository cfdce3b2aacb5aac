/* Stand-in for ksoap2-android's SoapEnvelope (ksoap2 is not served by any registry): the SOAP 1.1 envelope that HttpTransportSE sends and fills; only what the app calls. */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public abstract class SoapEnvelope {

	public static final int VER11 = 110;

	/** 请求体 (setOutputSoapObject 设置) */
	public Object bodyOut;
	/** 响应体: HttpTransportSE.call 之后为 <MethodResponse> 的 SoapObject */
	public Object bodyIn;

	/** 整个请求报文 (UTF-8) */
	public abstract byte[] write();

	/** 读入响应报文, 填 bodyIn; SOAP Fault 时抛 SoapFault */
	public abstract void parse(InputStream in) throws IOException, XmlPullParserException;
}
