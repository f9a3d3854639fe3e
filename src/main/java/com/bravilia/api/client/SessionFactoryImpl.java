/*
 * Opens a session by sending a device-registration JSON body to the device's URL. It wraps the API
 * key from the reply in a new HttpCircleService, together with the same client, base URL and
 * device id. The body always carries the device name, the device class and the app name, followed
 * by login fields chosen by the credentials' type.
 */
package com.bravilia.api.client;

import android.support.v4.app.JsonUtils;
import android.support.v4.content.Parameters;

import app.json.JsonWriter;

import com.bravilia.api.AbstractCredentials;
import com.bravilia.api.SessionFactory;
import com.bravilia.api.response.ApiKeyResponseHandler;
import com.bravilia.api.model.AppInfo;
import com.bravilia.api.model.Credentials;
import com.bravilia.api.model.DeviceInfo;
import com.bravilia.api.model.ProvisioningCode;
import com.bravilia.http.HttpClient;
import com.bravilia.http.StreamBody;
import com.bravilia.http.UrlBuilder;
import com.bravilia.http.client.error.RequestException;
import com.bravilia.net.http.response.ResponseAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class SessionFactoryImpl
        implements SessionFactory
{

    private HttpClient httpClient;
    private CharSequence baseUrl;

    public SessionFactoryImpl(HttpClient hc, CharSequence url)
    {
        httpClient = hc;
        baseUrl = url;
    }

    /**
     * Unlike the session's buildUrl, this adds no api_key query and needs no token; a null
     * component fails with NullPointerException from toString.
     */
    private String buildUrl(CharSequence ... components)
    {
        if(baseUrl == null)
        {
            throw new IllegalStateException("Missing required field: baseURL");
        }
        UrlBuilder urlbuilder = new UrlBuilder(baseUrl.toString());
        for(int i = 0; i < components.length; i++)
        {
            urlbuilder.appendPath(components[i].toString());
        }
        return urlbuilder.toString();
    }

    @Override
    public final AbstractCredentials createSession(Parameters credentials, DeviceInfo deviceInfo, AppInfo appInfo)
    {
        ByteArrayOutputStream baos;
        JsonWriter writer;
        baos = new ByteArrayOutputStream();
        writer = new JsonWriter(baos);
        try
        {
            writer.beginObject();
            // deviceInfo and appInfo are used without a null check, so neither may be null.
            JsonUtils.writeFirstMember(writer, "device_name", deviceInfo.getDeviceName());
            JsonUtils.writeMember(writer, "device_class", deviceInfo.getDeviceClass());
            JsonUtils.writeMember(writer, "app", appInfo.getName());
            // A Credentials sends username and password, a ProvisioningCode sends
            // provisioning_code, and any other Parameters sends neither.
            if(credentials instanceof Credentials)
            {
                JsonUtils.writeMember(writer, "username", ((Credentials)credentials).getUsername());
                JsonUtils.writeMember(writer, "password", ((Credentials)credentials).getPassword());
            }
            // The two checks are separate ifs, but Credentials and ProvisioningCode are distinct
            // final classes, so at most one branch writes.
            if(credentials instanceof ProvisioningCode)
            {
                JsonUtils.writeMember(writer, "provisioning_code", ((ProvisioningCode)credentials).getCode());
            }
            writer.endObject();
        }
        catch(IOException exception)
        {
            // A serialization failure becomes a RequestException before any network call is made.
            throw new RequestException(exception);
        }
        ApiKeyResponseHandler handler = new ApiKeyResponseHandler();
        byte body[] = baos.toByteArray();
        httpClient.receive(buildUrl("v1", "me", "device", deviceInfo.getDeviceId(), ""),
                new StreamBody(new ByteArrayInputStream(body), "application/json", body.length),
                new ResponseAdapter(handler));
        // The token is handler.apiKey as read after receive returns, and the new session's id is
        // the same device id used in the URL.
        return new HttpCircleService(httpClient, baseUrl, handler.apiKey, deviceInfo.getDeviceId());
    }
}
