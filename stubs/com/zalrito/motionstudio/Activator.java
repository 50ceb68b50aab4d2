// Stand-in for the host's motionstudio Activator.
package com.zalrito.motionstudio;

public class Activator {
	public static String productName;

	public static void setProductName(String name) {
		productName = name;
	}

	public static Integer getJettyPort() {
		return Integer.getInteger("jetty.port", 8080);
	}
}
