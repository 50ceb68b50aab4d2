// Stand-in for the host's PropertyManager: values in memory.
package com.zalrito.motionstudio.properties;

import java.util.HashMap;
import java.util.Map;

public class PropertyManager {
	private static final PropertyManager instance = new PropertyManager();

	public final Map<String, String> values = new HashMap<>();

	public static PropertyManager getInstance() {
		return instance;
	}

	public void setPropertyValue(String name, String value) {
		values.put(name, value);
	}
}
