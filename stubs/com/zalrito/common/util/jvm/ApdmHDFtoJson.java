// Stand-in for the host's HDF5-to-JSON export: each sensor's dataset by path.
package com.zalrito.common.util.jvm;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.jhdf.HdfFile;
import io.jhdf.api.Dataset;
import io.jhdf.api.Group;
import io.jhdf.api.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

public class ApdmHDFtoJson {
	public static void exportToJson(String filePath, OutputStream out, HdfExportOptions options) throws IOException {
		Map<String, Object> data = new TreeMap<>();
		try (HdfFile file = new HdfFile(new File(filePath))) {
			collect(file, options, data);
		}
		new ObjectMapper().writeValue(out, data);
	}

	private static void collect(Group group, HdfExportOptions options, Map<String, Object> data) {
		for (Node node : group) {
			if (node instanceof Group) {
				collect((Group) node, options, data);
			} else if (node instanceof Dataset && options.getSensors().contains(node.getName())) {
				data.put(node.getPath(), ((Dataset) node).getData());
			}
		}
	}
}
