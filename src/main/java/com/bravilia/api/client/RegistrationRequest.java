/*
 * Collects registration fields as public mutable members. It checks that the user id and password
 * are non-empty and turns the password, display name, email and license code into a JSON request
 * body. userId is never written to the body.
 */
package com.bravilia.api.client;

import android.support.v4.app.JsonUtils;

import app.json.JsonWriter;

import com.bravilia.util.EncodingUtils;
import com.bravilia.http.StreamBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class RegistrationRequest
{

    public CharSequence userId;
    public CharSequence password;
    public CharSequence displayName;
    public CharSequence emailAddress;
    public CharSequence licenseCode;

    /**
     * Throws IllegalArgumentException with the given field name as its message.
     */
    private static void requireNonEmpty(CharSequence s, String name)
    {
        if(EncodingUtils.isEmpty(s))
        {
            throw new IllegalArgumentException(name);
        } else
        {
            return;
        }
    }

    private byte[] encodeBody()
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JsonWriter writer = new JsonWriter(baos);
        try
        {
            writer.beginObject();
            // Members are written in the order password, display_name, email_address,
            // license_code.
            JsonUtils.writeFirstMember(writer, "password", password);
            JsonUtils.writeMember(writer, "display_name", displayName);
            JsonUtils.writeMember(writer, "email_address", emailAddress);
            JsonUtils.writeMember(writer, "license_code", licenseCode);
            writer.endObject();
        }
        catch(IOException ie)
        {
        }
        return baos.toByteArray();
    }

    public final StreamBody toRequestBody()
    {
        // toRequestBody doesn't call validate, so callers that need the check must run it first.
        byte[] body = encodeBody();
        return new StreamBody(new ByteArrayInputStream(body), "application/json", body.length);
    }

    public final void validate()
    {
        requireNonEmpty(userId, "userID");
        requireNonEmpty(password, "password");
    }
}
