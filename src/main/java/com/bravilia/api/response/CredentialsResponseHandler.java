package com.bravilia.api.response;

import app.json.JsonValue;

import android.support.v4.app.JsonUtils;
import android.support.v4.app.ClientException;
import android.support.v4.content.Parameters;

import com.bravilia.api.model.Credentials;
import com.bravilia.http.handler.ResponseHandler;

/**
 * Provides an {@link ResponseHandler} implementation that can deal with server responses containing a
 * JSON object containing credentials for an application running on a device. This data is read into a
 * {@link Parameters} object.
 */
public final class CredentialsResponseHandler implements ResponseHandler {

	/**
	 * The name of the JSON member that holds this application's credentials. It is never null
	 * after construction.
	 */
	private final CharSequence applicationId;

	/**
	 * Once {@link #readResponse(JsonValue)} was called, this field contains the
	 * credentials parsed from the response data.
	 */
	public Parameters credentials;

	/**
	 * Sole constructor.
	 * 
	 * @param applicationId
	 *            the ID of the application to get data for. Must not be null.
	 */
	public CredentialsResponseHandler(final CharSequence applicationId) {
		// Rejecting null here makes the failure appear at construction rather than at
		// applicationId.toString() inside readResponse.
		if (applicationId == null) {
			throw new IllegalArgumentException("Application ID must not be null.");
		}
		this.applicationId = applicationId;
	}

	/**
	 * Processes the given response data. Extracts the credentials from the
	 * JSON object contained in the processed data.
	 * 
	 * @param data
	 *            response data to process. Is read into {@link #credentials}.
	 * 
	 * @throws ClientException
	 *             if {@code data} is null.
	 */
	@Override
	public void readResponse(JsonValue data) {

		if (data == null) {
			throw new ClientException();
		}

        // The credentials sit under a member named after the application ID, not at the top level
        // of the response.
        final JsonValue appData = data.get(applicationId.toString());
        final CharSequence username = JsonUtils.getString(appData, "username");
        final CharSequence password = JsonUtils.getString(appData, "password");
        this.credentials = new Credentials(username, password);
	}
}
