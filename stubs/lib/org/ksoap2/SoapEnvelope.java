// Stands in for ksoap2's SoapEnvelope (not served by any registry): only the SOAP version constant
// that dal/base/WcfRequest passes.
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1, the only version this client speaks. */
	public static final int VER11 = 110;

	public final int version;

	public SoapEnvelope(int version) {
		if (version != VER11) {
			throw new IllegalArgumentException("only SOAP 1.1 is supported");
		}
		this.version = version;
	}
}
