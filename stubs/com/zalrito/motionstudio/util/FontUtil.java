// Stand-in for the host's FontUtil.
package com.zalrito.motionstudio.util;

import org.eclipse.jface.resource.FontRegistry;
import org.eclipse.jface.resource.JFaceResources;

public class FontUtil {
	public static FontRegistry getRegistry() {
		return JFaceResources.getFontRegistry();
	}
}
