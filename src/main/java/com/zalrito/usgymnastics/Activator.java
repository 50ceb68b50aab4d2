/*
 * Registers this plugin with the shared application plugins when the bundle starts. It stores the
 * bundle context in a static field that other classes read through getContext, such as the servlet
 * that resolves files inside this bundle. It also adds a trial type and installs a launcher that
 * runs the registry scanner with this bundle's class loader visible. Stopping the bundle clears
 * the context.
 */
package com.zalrito.usgymnastics;

import cc.alcina.framework.common.client.util.LooseContext;
import cc.alcina.framework.entity.util.ClasspathScanner;

import com.zalrito.mobilitylab.cs.modelproviders.TestTypesUtil;
import com.zalrito.mobilitylab.handshake.JvmClientRegistryScanner;
import com.zalrito.mobilitylab.handshake.MobilityLabRcpClient;

import java.util.Collections;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {
	/**
	 * Set in start and reset to null in stop, so getContext returns null outside that window.
	 */
	private static BundleContext context;

	public static final String APPLICATION_NAME = "USGYMNASTICS";
	public static final String PRODUCT_NAME = "US Gymnastics";
	public static final String VIEW_ID = "com.zalrito.usgymnastics.USGymnasticsView";

	public static final String TEST_NAME = "Pommel Horse";

	public static BundleContext getContext() {
		return context;
	}

	public void start(BundleContext bundleContext) throws Exception {
		Activator.context = bundleContext;
		// Register this application's name, product name and default view
		// with the shared plugins.
		com.zalrito.mobilitylab.Activator.setMobilityApplicationState(APPLICATION_NAME);
		com.zalrito.motionstudio.Activator.setProductName(PRODUCT_NAME);
		com.zalrito.mobilitylab.Activator.setDefaultViewID(VIEW_ID);
		// The same test name is later selected as the default test by the view once data is ready.
		TestTypesUtil.addV2TrialType(TEST_NAME);
		MobilityLabRcpClient.registryScannerLauncher = new MobilityLabRcpClient.RegistryScannerLauncher() {
			@Override
			public void run() {
				try {
					// Pushing this bundle's class loader as an extra loader lets the classpath
					// scan also find this plugin's classes; the pop in finally restores the
					// context even if the scan throws.
					LooseContext.pushWithKey(
							ClasspathScanner.CONTEXT_EXTRA_CLASSLOADERS,
							Collections.singletonList(getClass()
									.getClassLoader()));
					new JvmClientRegistryScanner().run();
				} finally {
					LooseContext.pop();
				}
			}
		};
	}

	public void stop(BundleContext bundleContext) throws Exception {
		Activator.context = null;
		
	}
}
