/*
 * Starts one host for the whole class, with a temporary workspace and port 18765, and then drives
 * it in three ways: HTTP requests to its Jetty endpoints through get, text commands through
 * main.run, and SWT conditions polled on the display thread through waitFor. The view's private
 * state machine is read once by reflection, and its public counters show which calls reached it.
 * All tests share the same host and state machine, so counters are compared with the value read
 * just before the action, never with a fixed number.
 */
package com.zalrito.host;

import static org.junit.Assert.*;

import com.zalrito.mobilitylab.cs.modelproviders.ModelProtocolHandler;
import com.zalrito.mobilitylab.handshake.JvmClientRegistryScanner;
import com.zalrito.mobilitylab.views.AppBaseView;
import com.zalrito.mobilitylab.views.AppStreamingStateMachineBase;
import com.zalrito.motionstudio.Activator;
import com.zalrito.motionstudio.properties.PropertyManager;

import io.jhdf.HdfFile;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SwtCallable;
import org.eclipse.swt.browser.Browser;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MainTest {
	/**
	 * The single host shared by every test; start creates it and the AfterClass method quits it.
	 */
	static Main main;
	static AppStreamingStateMachineBase stateMachine;
	/**
	 * Temporary directory handed to the host as workspace.dir; the raw-data test writes its HDF5
	 * files here.
	 */
	static Path workspace;

	@BeforeClass
	public static void start() throws Exception {
		workspace = Files.createTempDirectory("workspace");
		// Both properties must be set before Main.start, because Main's Jetty field reads
		// jetty.port when it is constructed; the port must also match the one hard-coded in get.
		System.setProperty("workspace.dir", workspace.toString());
		System.setProperty("jetty.port", "18765");
		// Main.start blocks until the constructor has finished on the new UI thread, so the
		// bundle, servlets and view exist before any test runs.
		main = Main.start();
		// The field is declared protected on AppBaseView, so it is looked up there and
		// setAccessible lifts the access check.
		var field = AppBaseView.class.getDeclaredField("stateMachine");
		field.setAccessible(true);
		stateMachine = (AppStreamingStateMachineBase) field.get(main.view);
	}

	@AfterClass
	public static void quitDisposesViewAndStopsBundle() throws Exception {
		// Loaded through the bundle, so getContext is read from the bundle's own copy of the class
		// rather than one on the test class path.
		Class<?> activator = main.bundle.loadClass("com.zalrito.usgymnastics.Activator");
		// Earlier tests may already have raised this count, so it is taken just before quitting.
		int stops = stateMachine.hardwareStops;
		main.quit();
		// quit only queues the shell's disposal; join waits up to 30 s for the UI loop to dispose
		// the view and stop Jetty, the bundle and the framework.
		main.ui.join(30000);
		assertEquals(stops + 1, stateMachine.hardwareStops);
		assertNull(activator.getMethod("getContext").invoke(null));
	}

	/**
	 * Runs the condition on the display thread, as SWT widgets require, and sleeps 100 ms between
	 * tries; it fails with "timed out" once 300 tries have returned false, about 30 s.
	 */
	static void waitFor(SwtCallable<Boolean, RuntimeException> condition) throws InterruptedException {
		for (int i = 0; !main.display.syncCall(condition); i++) {
			assertTrue("timed out", i < 300);
			Thread.sleep(100);
		}
	}

	static String[] get(String path) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(
				"http://localhost:18765" + path).openConnection();
		int status = connection.getResponseCode();
		// HttpURLConnection throws from getInputStream for statuses of 400 and above, so the error
		// stream is read for those instead.
		byte[] body = (status < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes();
		return new String[] { String.valueOf(status), connection.getContentType(), new String(body) };
	}

	@Test
	public void bundleStartRegistersWithHost() {
		assertEquals(List.of("USGYMNASTICS", "US Gymnastics", "com.zalrito.usgymnastics.USGymnasticsView"),
				List.of(com.zalrito.mobilitylab.Activator.mobilityApplicationState, Activator.productName,
						com.zalrito.mobilitylab.Activator.defaultViewID));
	}

	@Test
	public void registryScanRegistersBundlesRawDataHandler() throws Exception {
		// Compared as Class objects from the bundle's loader, so the scanned handler must be the
		// bundle's class and the only one registered.
		assertEquals(Set.of(main.bundle.loadClass("com.zalrito.usgymnastics.servlet.USGymnasticsServlet$GetRawDataProtocolHandler")),
				JvmClientRegistryScanner.lookup(ModelProtocolHandler.class));
	}

	@Test
	public void rawDataAnswersSensorsAndRejectsOutsideOrMissingFiles() throws Exception {
		Files.createDirectories(workspace.resolve("monitorData"));
		// One file sits under monitorData and one in the workspace root, so a name that escapes
		// the folder still points at a real file.
		for (String file : List.of("monitorData/trial.h5", "outside.h5")) {
			try (var hdf = HdfFile.write(workspace.resolve(file))) {
				var sensor = hdf.putGroup("Sensors").putGroup("1234");
				sensor.putDataset("Accelerometers", new double[][] { { 0.5, 9.8, -1.0 } });
				sensor.putDataset("Gyroscopes", new double[] { 0.1 });
				sensor.putDataset("Magnetometers", new double[] { 7 });
			}
		}
		String json = get("/model?protocol=get_raw_data&fileName=trial.h5")[2];
		// Magnetometers is written but absent from the expected JSON, so this also checks which
		// sensors the handler selects.
		assertEquals("{\"/Sensors/1234/Accelerometers\":[[0.5,9.8,-1.0]],\"/Sensors/1234/Gyroscopes\":[0.1]}", json);
		// The file outside.h5 exists, so a 400 for "../outside.h5" shows the path was refused
		// rather than not found; both cases reach 400 because the /model servlet turns any
		// exception into SC_BAD_REQUEST.
		for (String name : List.of("../outside.h5", "missing.h5")) {
			String[] answer = get("/model?protocol=get_raw_data&fileName=" + name);
			assertEquals("400", answer[0]);
			assertTrue(answer[2], answer[2].contains("Unable to get raw data for "));
		}
	}

	@Test
	public void webContentServesBundlePagesAnd404() throws Exception {
		String[] page = get("/usgymnastics/html/main.html");
		// The content type must be exactly "text/html", with no charset appended.
		assertEquals(List.of("200", "text/html"), List.of(page[0], page[1]));
		assertEquals("404", get("/usgymnastics/html/missing.html")[0]);
	}

	@Test
	public void viewShowsMainPageWithDefaultsWhenDataIsReady() throws Exception {
		// The browser is the shell's first child; the wait ends only once it has loaded the main
		// page.
		waitFor(() -> ((Browser) main.shell.getChildren()[0]).getUrl().endsWith("/usgymnastics/html/main.html"));
		assertEquals(List.of("USGymnasticsStudy", "Ad-Hoc", "Pommel Horse", ""), List.of(main.provider.defaultStudyName,
				main.provider.defaultSessionName, main.provider.selectedTest, main.provider.selectedCondition));
	}

	@Test
	public void configureOpensDialogThatOnlySuccessCloses() throws Exception {
		int stops = stateMachine.hardwareStops;
		// run turns exceptions into an "error: " string instead of throwing, so the assertions on
		// the state below are what catch a failed command.
		main.run("configure");
		waitFor(() -> main.display.getShells().length == 2);
		assertEquals("Synchronized Logging", PropertyManager.getInstance().values.get("recording_mode"));
		assertEquals(stops + 1, stateMachine.hardwareStops);
		// waitFor returns at once when its condition already holds, so this checks that the dialog
		// is still open right after setConfigured(false).
		main.display.syncExec(() -> main.view.setConfigured(false));
		waitFor(() -> main.display.getShells().length == 2);
		main.display.syncExec(() -> main.view.setConfigured(true));
		waitFor(() -> main.display.getShells().length == 1);
	}

	@Test
	public void completedTrialsAreHandedOutOnceAndKeptByRecompute() {
		int analyses = stateMachine.analysesComplete;
		main.run("complete 3");
		main.run("recompute");
		// Exactly one of the two calls is expected to reach the state machine.
		assertEquals(analyses + 1, stateMachine.analysesComplete);
		assertEquals("trials: 3", main.run("trials"));
		// The second call sees 0, so completed trials are handed out only once, and the empty
		// recompute before them did not clear the three.
		assertEquals("trials: 0", main.run("trials"));
	}

	@Test
	public void recordingControlsReachStateMachine() {
		main.run("series 4");
		assertEquals(4, stateMachine.numberTestsInSeries);
		assertEquals("buffering progress: 0, streaming: true", main.run("progress"));
		main.run("cancel");
		assertTrue(stateMachine.bufferingCancelled);
	}
}
