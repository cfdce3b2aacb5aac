/* Stand-in for ksoap2-android's SoapFault (ksoap2 is not served by any registry): a SOAP Fault answered by the server; the message is its faultstring. */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	public SoapFault(String faultstring) {
		super(faultstring);
	}
}
