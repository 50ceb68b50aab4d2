// Stand-in for the host's MobilityLabRcpClient.
package com.zalrito.mobilitylab.handshake;

public class MobilityLabRcpClient {
	public static RegistryScannerLauncher registryScannerLauncher;

	public interface RegistryScannerLauncher {
		void run();
	}
}
