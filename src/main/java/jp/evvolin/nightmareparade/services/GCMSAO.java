/*
 * Sends a GCM registration id and a device id to a fixed server endpoint as a multipart POST
 * through ServiceHelper.postInfo, and returns the server's reply as text.
 */
package jp.evvolin.nightmareparade.services;

import com.ad_stir.common.Log;

import java.io.IOException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class GCMSAO {
	private static final String URL_GCM = "http://203.0.113.10/nightmare_android/index.php/api/users/addDeviceToken";

	public static String registGCM(String registerid, String deviceid) {
		// This stays "" if building a part or the POST throws IOException, so a caller cannot tell
		// a failure from an empty reply.
		String respond = "";
		MultipartEntity entity = new MultipartEntity();

		try {
			entity.addPart("reg_id", new StringBody(registerid));
			entity.addPart("device_id", new StringBody(deviceid));

			Log.e("registerid=" + registerid);
			// The form field names are reg_id and device_id.
			respond = ServiceHelper.postInfo(URL_GCM, entity,
					15000);
			Log.e("respond=" + respond);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return respond;
	}
}
