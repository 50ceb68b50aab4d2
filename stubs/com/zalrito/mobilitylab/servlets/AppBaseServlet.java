// Stand-in for the host's AppBaseServlet.
package com.zalrito.mobilitylab.servlets;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletResponse;

public abstract class AppBaseServlet extends HttpServlet {
	protected void sendErrorResponse(HttpServletResponse response, Exception cause, int status, String message)
			throws IOException {
		response.sendError(status, message);
	}

	protected void serveUrl(HttpServletResponse response, URL url) throws IOException {
		try (InputStream in = url.openStream()) {
			in.transferTo(response.getOutputStream());
		}
	}
}
