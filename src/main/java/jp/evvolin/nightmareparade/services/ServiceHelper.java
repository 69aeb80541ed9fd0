/*
 * Sends a multipart POST through HttpURLConnection and reads the whole response body back as UTF-8
 * text for the caller.
 */
package jp.evvolin.nightmareparade.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.entity.mime.MultipartEntity;

public class ServiceHelper {

	/**
	 * POSTs the entity to url and returns the response body. The connection takes the system's
	 * proxy settings (http.proxyHost, http.proxyPort).
	 */
	public static String postInfo(String url, MultipartEntity entity,
			int timeoutMillis) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// One value covers both connecting and each read, so a stalled server fails with a
			// SocketTimeoutException after timeoutMillis.
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
			connection.setDoOutput(true);
			// The entity's Content-Type carries the multipart boundary the body is written with,
			// and the receiver needs that boundary to split the fields apart.
			connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
			OutputStream out = connection.getOutputStream();
			entity.writeTo(out);
			out.close();
			// For an error status such as 400, getInputStream throws an IOException, so the caller
			// gets an exception instead of the body.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs on success and on every exception, releasing the connection either way.
			connection.disconnect();
		}
	}
}
