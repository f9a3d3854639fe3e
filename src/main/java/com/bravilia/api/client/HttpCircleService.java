/*
 * Session that talks to the account service over HTTP, keeping a base URL next to the token and id
 * inherited from AbstractCredentials. Every call builds its address through buildUrl, which checks
 * all three fields and adds the token as the api_key query. The address then goes to the
 * HttpClient: receive with a response handler for reads, whose parsed field is returned once
 * receive comes back, and send or sendBytes for writes. Request bodies are first serialized into a
 * byte array so their length is known before sending.
 */
package com.bravilia.api.client;

import android.support.v4.app.JsonUtils;
import android.support.v4.content.Parameters;

import app.json.JsonWriter;

import com.bravilia.api.AbstractCredentials;
import com.bravilia.api.model2.AccountInfo;
import com.bravilia.api.response.AccountResponseHandler;
import com.bravilia.api.response.CredentialsResponseHandler;
import com.bravilia.api.response.PeopleResponseHandler;
import com.bravilia.api.model.PublicKey2;
import com.bravilia.api.model.UserProfile;
import com.bravilia.http.HttpClient;
import com.bravilia.http.StreamBody;
import com.bravilia.http.UrlBuilder;
import com.bravilia.http.client.error.RequestException;
import com.bravilia.net.http.response.ResponseAdapter;
import com.bravilia.util.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public final class HttpCircleService extends AbstractCredentials
{

    private final HttpClient httpClient;
    private CharSequence baseUrl;

    /**
     * Only a null client is rejected here; a null baseUrl, token or id is accepted and fails
     * later, on the first buildUrl call.
     */
    public HttpCircleService(HttpClient httpClient, CharSequence baseUrl, CharSequence accessToken, CharSequence id)
    {
        if(httpClient == null)
        {
            throw new IllegalArgumentException("HTTP client must not be null.");
        } else
        {
            this.httpClient = httpClient;
            this.baseUrl = baseUrl;
            this.accessToken = accessToken;
            this.id = id;
            return;
        }
    }

    /**
     * Checks baseUrl, then token, then id, so every endpoint needs all three even when its path
     * doesn't use the id. Each component becomes one path segment in order. For example, ("v1",
     * "me", "") appends v1, me and an empty segment, then api_key is added as a query parameter.
     */
    private String buildUrl(CharSequence ... components)
    {
        if(baseUrl == null)
        {
            throw new IllegalStateException("Missing required field: baseURL");
        }
        if(accessToken == null)
        {
            throw new IllegalStateException("Missing required field: accessToken");
        }
        if(id == null)
        {
            throw new IllegalStateException("Missing required field: id");
        }
        UrlBuilder urlbuilder = new UrlBuilder(baseUrl.toString());
        for(int i = 0; i < components.length; i++)
        {
            CharSequence component = components[i];
            if(component == null)
            {
                throw new IllegalArgumentException("URL component must not be null.");
            }
            urlbuilder.appendPath(component.toString());
        }
        urlbuilder.appendQuery("api_key", accessToken);
        return urlbuilder.toString();
    }

    @Override
    public final Parameters fetchDeviceInfo(CharSequence applicationId)
    {
        CredentialsResponseHandler handler = new CredentialsResponseHandler(applicationId);
        // The device path uses this session's own id, and the result is read from the handler
        // after receive returns.
        httpClient.receive(buildUrl("v1", "me", "device", getId(), ""), new ResponseAdapter(handler));
        return handler.credentials;
    }

    @Override
    public final void uploadPublicKey(PublicKey2 publicKey)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try
        {
            // The key must also be an AccountInfo, because the cast throws ClassCastException
            // otherwise.
            android.support.v4.a.Utils.writeAccountInfo((AccountInfo) publicKey, new DataOutputStream(baos));
        }
        catch(IOException exception)
        {
            // A write failure is rethrown unchecked, so callers see a RuntimeException.
            throw new RuntimeException(exception);
        }
        byte body[] = baos.toByteArray();
        // The body length comes from the finished byte array, so it matches what the stream
        // yields.
        httpClient.receive(buildUrl("v1", "me", "pubkey", publicKey.getKeyId(), ""),
                new StreamBody(new ByteArrayInputStream(body), "application/json", body.length),
                new ResponseAdapter(new ResponseCallback(this)));
    }

    @Override
    public final void writeTo(DataOutputStream out)
            throws IOException
    {
        // The parent's fields come first, then an int 1 and the base URL, so a reader must consume
        // the parent's layout before these.
        super.writeTo(out);
        out.writeInt(1);
        android.support.v4.a.Utils.writeChars(baseUrl, out);
    }

    @Override
    public final void registerDevice(CharSequence application, CharSequence service, CharSequence dist, CharSequence token)
    {
        ByteArrayOutputStream baos;
        baos = new ByteArrayOutputStream();
        JsonWriter writer = new JsonWriter(baos);
        try
        {
            writer.beginObject();
            // The first member goes through writeFirstMember and the rest through writeMember, in
            // the order service, token, dist.
            JsonUtils.writeFirstMember(writer, "service", service);
            JsonUtils.writeMember(writer, "token", token);
            JsonUtils.writeMember(writer, "dist", dist);
            writer.endObject();
            // The bytes are taken only after endObject, so the whole JSON object is sent.
            byte body[] = baos.toByteArray();
            httpClient.sendBytes(buildUrl("v1", "me", "device", getId(), "application", application, ""),
                    "application/json", body);
            return;
        }
        catch(IOException exception)
        {
            throw new RequestException(exception);
        }
        finally
        {
            // The buffer is closed on every path, whether the send succeeds or fails.
            IoUtils.closeQuietly(baos);
        }
    }

    @Override
    public final UserProfile getUser(CharSequence name)
    {
        AccountResponseHandler handler = new AccountResponseHandler();
        httpClient.receive(buildUrl("v1", "user", name, ""), new ResponseAdapter(handler));
        return handler.account;
    }

    @Override
    public final UserProfile getCurrentUser()
    {
        AccountResponseHandler handler = new AccountResponseHandler();
        httpClient.receive(buildUrl("v1", "me", ""), new ResponseAdapter(handler));
        return handler.account;
    }

    @Override
    public final void deletePublicKey(CharSequence keyId)
    {
        // Sent without a body.
        httpClient.send(buildUrl("v1", "me", "pubkey", keyId, ""));
    }

    @Override
    public final List searchPeople(CharSequence query)
    {
        // buildUrl has already added api_key, so terms is appended as a second query parameter on
        // the same URL.
        UrlBuilder urlbuilder = new UrlBuilder(buildUrl("v1", "people", ""));
        urlbuilder.appendQuery("terms", query);
        PeopleResponseHandler handler = new PeopleResponseHandler();
        httpClient.receive(urlbuilder.toString(), new ResponseAdapter(handler));
        return handler.people;
    }

    @Override
    public final void deleteDevice()
    {
        httpClient.send(buildUrl("v1", "me", "device", getId(), ""));
    }

    @Override
    public final void activateDevice(CharSequence deviceId)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Nothing is written, so the request body stays empty
        new JsonWriter(baos);
        // Unlike the other device calls, this path uses the given deviceId rather than this
        // session's id.
        httpClient.sendBytes(buildUrl("v1", "me", "device", deviceId, "active", ""),
                "application/json", baos.toByteArray());
    }

    @Override
    public final void removeApplication(CharSequence applicationId)
    {
        httpClient.send(buildUrl("v1", "me", "device", getId(), "application", applicationId, ""));
    }
}
