// Stand-in for the host's TestTypesUtil.
package com.zalrito.mobilitylab.cs.modelproviders;

import java.util.HashSet;
import java.util.Set;

public class TestTypesUtil {
	public static final Set<String> v2TrialTypes = new HashSet<>();

	public static void addV2TrialType(String name) {
		v2TrialTypes.add(name);
	}
}
