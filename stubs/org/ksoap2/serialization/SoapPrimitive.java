/* Stand-in for ksoap2-android's SoapPrimitive (ksoap2 is not served by any registry): the text of one response element, e.g. <LoginResult>. */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private final String value;

	SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
