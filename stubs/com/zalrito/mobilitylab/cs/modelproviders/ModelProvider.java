// Stand-in for the host's ModelProvider.
package com.zalrito.mobilitylab.cs.modelproviders;

public class ModelProvider {
	private static ModelProvider instance;

	public String defaultStudyName;
	public String defaultSessionName;
	public String selectedTest;
	public String selectedCondition;

	protected ModelProvider() {
		instance = this;
	}

	public static ModelProvider getInstance() {
		return instance;
	}

	public void setDefaultStudyName(String name) {
		defaultStudyName = name;
	}

	public void setDefaultSessionName(String name) {
		defaultSessionName = name;
	}

	public void setSelectedTest(String name) {
		if (!TestTypesUtil.v2TrialTypes.contains(name)) {
			throw new IllegalArgumentException("Unknown trial type: " + name);
		}
		selectedTest = name;
	}

	public void setSelectedCondition(String name) {
		selectedCondition = name;
	}
}
