// Example host: stands in for the desktop host platform that loads the plug-in.
package com.zalrito.host;

import com.zalrito.mobilitylab.cs.modelproviders.ModelProtocolHandler;
import com.zalrito.mobilitylab.cs.persistent.Trial;
import com.zalrito.mobilitylab.handshake.JvmClientRegistryScanner;
import com.zalrito.mobilitylab.handshake.MobilityLabRcpClient;
import com.zalrito.mobilitylab.modelproviders.RCPModelProvider;
import com.zalrito.mobilitylab.views.AppBaseView;
import com.zalrito.motionstudio.Activator;

import java.beans.Expression;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;

import javax.servlet.Servlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;

public class Main {
	final Thread ui = Thread.currentThread();
	final RCPModelProvider provider = new RCPModelProvider();
	final Display display = Display.getDefault();
	final Shell shell = new Shell(display);
	final Framework framework = new EquinoxFactory().newFramework(Map.of(
			"org.osgi.framework.storage", Files.createTempDirectory("osgi").toString(),
			"org.osgi.framework.bundle.parent", "framework",
			"org.osgi.framework.bootdelegation", "javax.*,org.eclipse.*,cc.alcina.*,com.zalrito.mobilitylab,"
					+ "com.zalrito.mobilitylab.*,com.zalrito.motionstudio,com.zalrito.motionstudio.*,"
					+ "com.zalrito.mobilityclinic.*,com.zalrito.common.*"));
	final Server jetty = new Server(Activator.getJettyPort());
	final Bundle bundle;
	final AppBaseView view;

	/** The bundle is the build's output folder. */
	Main() throws Exception {
		framework.start();
		bundle = framework.getBundleContext().installBundle("reference:" + Main.class.getProtectionDomain().getCodeSource().getLocation());
		bundle.start();
		MobilityLabRcpClient.registryScannerLauncher.run();
		System.out.println("Registered " + com.zalrito.mobilitylab.Activator.mobilityApplicationState + " and "
				+ JvmClientRegistryScanner.lookup(ModelProtocolHandler.class));

		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(new ServletHolder((Servlet) newBundleObject("servlet.USGymnasticsServlet")), "/usgymnastics/*");
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
				try {
					for (Class<?> clazz : JvmClientRegistryScanner.lookup(ModelProtocolHandler.class)) {
						ModelProtocolHandler handler = (ModelProtocolHandler) clazz.getDeclaredConstructor().newInstance();
						if (handler.handlesRequest().name().equals(request.getParameter("protocol"))) {
							response.setContentType("application/json");
							response.getWriter().write(handler.processRequest(request.getParameterMap()));
							return;
						}
					}
					response.sendError(HttpServletResponse.SC_NOT_FOUND);
				} catch (Exception e) {
					response.sendError(HttpServletResponse.SC_BAD_REQUEST, e.getMessage());
				}
			}
		}), "/model");
		jetty.setHandler(context);
		jetty.start();

		shell.setText(Activator.productName);
		shell.setSize(1024, 768);
		view = (AppBaseView) newBundleObject("view.USGymnasticsView");
		provider.setView(view);
		call("createPartControl", shell);
		shell.open();
	}

	/** Runs the host on a UI thread of its own until its window closes. */
	static Main start() throws Exception {
		CompletableFuture<Main> started = new CompletableFuture<>();
		new Thread(() -> {
			try {
				started.complete(new Main());
				started.get().loop();
			} catch (Exception e) {
				e.printStackTrace();
				started.completeExceptionally(e);
			}
		}).start();
		return started.get();
	}

	private Object newBundleObject(String className) throws Exception {
		return bundle.loadClass("com.zalrito.usgymnastics." + className).getDeclaredConstructor().newInstance();
	}

	/** The view's class is the bundle's own. */
	private Object call(String name, Object... args) throws Exception {
		Object result = new Expression(view, name, args).getValue();
		return result == null ? "done" : result;
	}

	String run(String line) {
		String[] words = line.trim().split("\\s+");
		return display.syncCall(() -> {
			try {
				return String.valueOf(command(words));
			} catch (Exception e) {
				return "error: " + e;
			}
		});
	}

	private Object command(String[] words) throws Exception {
		switch (words[0]) {
		case "configure":
			return call("configure");
		case "series":
			return call("setNumberTestsInSeries", Integer.parseInt(words[1]));
		case "complete":
			List<Trial> trials = new ArrayList<>();
			while (trials.size() < Integer.parseInt(words[1])) {
				trials.add(new Trial());
			}
			return call("analysisComplete", trials, false);
		case "recompute":
			return call("analysisComplete", new ArrayList<Trial>(), true);
		case "trials":
			return "trials: " + ((List<?>) call("getCompletedTrials")).size();
		case "progress":
			return "buffering progress: " + call("getBufferingProgress") + ", streaming: " + call("isStreaming");
		case "cancel":
			return call("cancelBuffering");
		default:
			return "commands: configure, series N, complete N, recompute, trials, progress, cancel, quit";
		}
	}

	private void loop() throws Exception {
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		view.dispose();
		jetty.stop();
		bundle.stop();
		framework.stop();
		framework.waitForStop(10000);
		System.out.println("Stopped");
	}

	void quit() {
		display.asyncExec(shell::dispose);
	}

	public static void main(String[] args) throws Exception {
		Main main = start();
		Thread reader = new Thread(() -> {
			Scanner in = new Scanner(System.in);
			for (String line; in.hasNextLine() && !(line = in.nextLine().trim()).equals("quit");) {
				System.out.println(main.run(line));
			}
			main.quit();
		});
		reader.setDaemon(true);
		reader.start();
		main.ui.join();
	}
}
