// Stand-in for the host's HdfExportOptions.
package com.zalrito.common.util.jvm;

import java.util.List;

public class HdfExportOptions {
	private List<String> sensors;

	public void setSensors(List<String> sensors) {
		this.sensors = sensors;
	}

	public List<String> getSensors() {
		return sensors;
	}
}
