// Stand-in for the host's model protocols.
package com.zalrito.mobilitylab.cs.modelproviders;

public enum ModelProtocol {
	get_raw_data
}
