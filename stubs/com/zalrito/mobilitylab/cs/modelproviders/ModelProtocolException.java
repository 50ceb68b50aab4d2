// Stand-in for the host's ModelProtocolException.
package com.zalrito.mobilitylab.cs.modelproviders;

public class ModelProtocolException extends Exception {
	public ModelProtocolException(String message) {
		super(message);
	}
}
