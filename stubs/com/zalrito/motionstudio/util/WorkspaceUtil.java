// Stand-in for the host's WorkspaceUtil.
package com.zalrito.motionstudio.util;

import java.io.File;

public class WorkspaceUtil {
	public static File getWorkingDataDirectoryAsFile() {
		return new File(System.getProperty("workspace.dir", "workspace"));
	}
}
