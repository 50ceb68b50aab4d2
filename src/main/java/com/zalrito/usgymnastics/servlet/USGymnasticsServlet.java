/*
 * Serves static files packaged under the plugin's "content" folder over HTTP. It resolves each
 * request path against the bundle whose context the activator stored, picks a content type and
 * hands the URL to serveUrl. A nested protocol handler answers get_raw_data requests. It converts
 * a recorded file from the workspace's monitorData directory to JSON, keeping only accelerometer
 * and gyroscope data, after checking that the resolved path stays inside that directory.
 */
package com.zalrito.usgymnastics.servlet;

import cc.alcina.framework.common.client.logic.reflection.ClientInstantiable;
import cc.alcina.framework.common.client.logic.reflection.RegistryLocation;

import com.zalrito.common.util.jvm.ApdmHDFtoJson;
import com.zalrito.common.util.jvm.HdfExportOptions;
import com.zalrito.mobilitylab.cs.modelproviders.ModelProtocol;
import com.zalrito.mobilitylab.cs.modelproviders.ModelProtocolException;
import com.zalrito.mobilitylab.cs.modelproviders.ModelProtocolHandler;
import com.zalrito.mobilitylab.cs.modelproviders.ModelProvider;
import com.zalrito.mobilitylab.modelproviders.RCPModelProvider;
import com.zalrito.mobilitylab.servlets.AppBaseServlet;
import com.zalrito.motionstudio.util.LoggingUtil;
import com.zalrito.motionstudio.util.WorkspaceUtil;
import com.zalrito.usgymnastics.Activator;
import com.zalrito.usgymnastics.view.USGymnasticsView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import javax.activation.MimetypesFileTypeMap;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.osgi.framework.Bundle;

public class USGymnasticsServlet extends AppBaseServlet {

	private static final long serialVersionUID = -4696887038305646947L;

	protected void doGet(HttpServletRequest aRequest, HttpServletResponse aResponse) throws ServletException,
			IOException {

		// Turn the request path into a relative path under "content" in the plugin
		String requestedPath = "content" + aRequest.getPathInfo();

		// Get the URL on disk for the requested path from within the plugin
		Bundle myBundle = Activator.getContext().getBundle();

		URL myUrlInPlugin = myBundle.getEntry(requestedPath);
		
		// Bundle.getEntry returns null when the bundle has no such entry, so the request ends with
		// a 404.
		if (myUrlInPlugin == null) {
			System.out.println("USGymnasticsServlet: Could not find file at URL " + requestedPath);
			sendErrorResponse(aResponse, null, HttpURLConnection.HTTP_NOT_FOUND, "Could not find file at: " + requestedPath);
			return;
		}

		String urlFileName = myUrlInPlugin.getFile();
		// The default map guesses from the file name, and the checks below override it for the
		// listed endings; for example, "style.css" gets "text/css".
		String mimeType = MimetypesFileTypeMap.getDefaultFileTypeMap().getContentType(urlFileName);
		if (myUrlInPlugin.getFile().endsWith("mp4")) {
			mimeType = "video/mp4";
		} else if (myUrlInPlugin.getFile().endsWith(".css")) {
			mimeType = "text/css";
		}else if (myUrlInPlugin.getFile().endsWith(".html") || myUrlInPlugin.getFile().endsWith(".htm")) {
			mimeType = "text/html";
		} else if (myUrlInPlugin.getFile().endsWith(".json")) {
			mimeType = "application/json";
		}else if (myUrlInPlugin.getFile().endsWith(".js")) {
			mimeType = "application/javascript";
		}else if (myUrlInPlugin.getFile().endsWith(".png")) {
			mimeType = "image/png";
		} 
		aResponse.setContentType(mimeType);

		serveUrl(aResponse, myUrlInPlugin);
	}

	/**
	 * Casts the model provider and its view to the concrete types and logs and returns null when
	 * either is missing; any other type raises a ClassCastException.
	 */
	private static USGymnasticsView getUSGymnasticsAppView() {
		RCPModelProvider modelProvider = (RCPModelProvider) ModelProvider
				.getInstance();
		if (modelProvider == null) {
			LoggingUtil.logError("ModelProvider instance returned null");
			return null;
		}
		USGymnasticsView view = (USGymnasticsView) modelProvider.getView();
		if (view == null) {
			LoggingUtil.logError("USGymnasticsView returned null");
			return null;
		}
		return view;
	}

	/**
	 * Registered under ModelProtocolHandler, with handlesRequest binding this handler to the
	 * get_raw_data protocol.
	 */
	@RegistryLocation(registryPoint = ModelProtocolHandler.class)
	@ClientInstantiable
	public static class GetRawDataProtocolHandler implements
			ModelProtocolHandler {
		@Override
		public ModelProtocol handlesRequest() {
			return ModelProtocol.get_raw_data;
		}

		@Override
		public String processRequest(Map<String, String[]> parameterMap)
				throws ModelProtocolException {
			// Only the first "fileName" value is used; if the parameter is absent, indexing the
			// null array throws a NullPointerException.
			String dataFile = parameterMap.get("fileName")[0];

			String dataDirPath = WorkspaceUtil.getWorkingDataDirectoryAsFile().getPath() + File.separator + "monitorData";
			String filePath = dataDirPath + File.separator + dataFile;
			// This rejects names such as "../other.h5" that resolve outside monitorData.
			if (!isInsideDirectory(new File(dataDirPath), new File(filePath))) {
				throw new ModelProtocolException(
						"Unable to get raw data for " + filePath);
			}
			HdfExportOptions options = new HdfExportOptions();
			ArrayList<String> sensors = new ArrayList<String>();
			sensors.add("Accelerometers");
			sensors.add("Gyroscopes");
			options.setSensors(sensors);
			try {
				// ByteArrayOutputStream.toString() decodes the bytes with the platform default
				// charset.
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				ApdmHDFtoJson.exportToJson(filePath, outStream, options);
				return outStream.toString();
			} catch (Exception e) {
				// Every export failure is reported with the same message, and the cause is not
				// attached.
				throw new ModelProtocolException(
						"Unable to get raw data for " + filePath);
			}

		}

		/**
		 * Canonical paths resolve "..". The trailing separator stops "/data/monitorData2/x" from
		 * matching the base "/data/monitorData". Any IOException counts as outside.
		 */
		private static boolean isInsideDirectory(File dir, File file) {
			try {
				String base = dir.getCanonicalPath();
				if (!base.endsWith(File.separator)) {
					base = base + File.separator;
				}
				return file.getCanonicalPath().startsWith(base);
			} catch (IOException e) {
				return false;
			}
		}
	}
}
