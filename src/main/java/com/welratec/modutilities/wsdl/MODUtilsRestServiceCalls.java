/*
 * Posts form-encoded parameters to server endpoints and turns the JSON reply into an object of a
 * class the caller chooses. The public helpers prefix the action with BASE_URL or SMART_URL,
 * optionally add the stored token, and call getAnyResponse, which gets the body from makeRestCall.
 * Before the typed parse, getAnyResponse looks for an "invalid token" error and announces it by a
 * local broadcast that BaseActivity listens for. Any failure along the way ends in a null result.
 */
package com.welratec.modutilities.wsdl;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.Gson;
import com.welratec.modutilities.MODUtilsConstants;
import com.welratec.modutilities.MODUtilsPreferenceCacher;
import com.welratec.modutilities.bean.MODError;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class MODUtilsRestServiceCalls {
	/**
	 * Blocking POST of paramters as a UTF-8 form body to the full URL action_name. Only a 200
	 * reply yields a string, and its lines are joined without line breaks, so a body of "{",
	 * newline, "}" comes back as "{}". Any other status, or any exception, returns null.
	 */
	public String makeRestCall(String action_name,
			ArrayList<NameValuePair> paramters) {
		HttpClient httpclient = null;
		try {
			httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(action_name);
			httppost.setEntity(new UrlEncodedFormEntity(paramters, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			final int status_code = response.getStatusLine().getStatusCode();
			switch (status_code) {
			case HttpStatus.SC_OK:
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						is));
				StringBuilder json_string = new StringBuilder();
				for (String line = null; (line = reader.readLine()) != null;) {
					json_string.append(line);
				}
				is.close();
				return json_string.toString();

			case HttpStatus.SC_NOT_FOUND:
				Log.e("HTTP", "status_code " + action_name + status_code);

			case HttpStatus.SC_SERVICE_UNAVAILABLE:
				Log.e("HTTP", "status_code " + action_name + status_code);
				break;

			default:
				break;
			}
		} catch (Exception e) {
			Log.e("HTTP", "Server not responding at the moment!" + (e != null ? e
					.toString() : "Error!"));
		}
		return null;
	}

	public Object getAnyResponse(final Class<?> c, final String action_name,
			final ArrayList<NameValuePair> paramters) {
		MODError error = null;
		String json_string = makeRestCall(action_name, paramters);
		Object result = null;
		// The same body is parsed twice: first as MODError to detect a token error, then as c. A
		// failure in either parse is swallowed, and a failed second parse leaves the result null.
		if (json_string != null) {
			try {
				Gson gson = new Gson();
				error = gson.fromJson(json_string, MODError.class);
				// action_name is the whole URL the public helpers build from BASE_URL.
				if (!(MODUtilsConstants.BASE_URL + "userapi/register").equals(action_name))
					if (!(MODUtilsConstants.BASE_URL + "userapi/login").equals(action_name))
						if (!(MODUtilsConstants.BASE_URL + "userapi/versioncheck").equals(action_name))
							if (error != null
									&& "invalid token".equals(error.getError())) {
								// The action "custom-event-name" must match the filter that
								// BaseActivity registers, and the "message" extra carries the URL
								// that failed. The broadcast uses
								// MODUtilsPreferenceCacher.context, so that static must already be
								// set.
								Intent intent = new Intent("custom-event-name");
								// add data
								intent.putExtra("message", action_name);
								LocalBroadcastManager.getInstance(
										MODUtilsPreferenceCacher.context)
										.sendBroadcast(intent);
							}

			} catch (Exception e) {
			}
			try {
				Gson gson = new Gson();
				result = gson.fromJson(json_string, c);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public Object getResponse(final Class<?> c, final String action_name,
			ArrayList<NameValuePair> paramters) {
		// Adds the token to the caller's own list, so reusing that list for a second call sends
		// the field twice.
		paramters.add(new BasicNameValuePair("mra_token", MODUtilsPreferenceCacher.getInstance().getToken()));
        return getAnyResponse(c,
                MODUtilsConstants.BASE_URL + action_name, paramters);
	}

    public Object getResponse(final Class<?> c, final String action_name) {
        ArrayList<NameValuePair> paramters = new ArrayList<NameValuePair>();
        paramters.add(new BasicNameValuePair("mra_token", MODUtilsPreferenceCacher.getInstance().getToken()));
        return getAnyResponse(c,
                MODUtilsConstants.BASE_URL + action_name, paramters);
    }

	/**
	 * Sends the caller's list unchanged, with no token field.
	 */
	public Object getResponseWithoutToken(final Class<?> c,
			final String action_name, final ArrayList<NameValuePair> paramters) {
		
		return getAnyResponse(c,
				MODUtilsConstants.BASE_URL + action_name, paramters);
	}
	
	/**
	 * Works like getResponseWithoutToken but against SMART_URL. Its URLs never equal the three
	 * exempt BASE_URL endpoints, so an "invalid token" reply here is always broadcast.
	 */
	public Object getSmartResponse(final Class<?> c,
			final String action_name, final ArrayList<NameValuePair> paramters) {
		
		return getAnyResponse(c,
				MODUtilsConstants.SMART_URL + action_name, paramters);
	}
}
