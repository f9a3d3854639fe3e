/*
 * Fills a RegistrationRequest from optional credentials, optional account info and a license code.
 * It then passes that request, the stored HTTP client and the base URL to Utils.register and
 * returns the UserProfile that call yields.
 */
package com.bravilia.api;

import android.support.v4.content.Parameters;

import com.bravilia.api.client.RegistrationRequest;
import com.bravilia.api.model.Credentials;
import com.bravilia.api.model.UserProfile;
import com.bravilia.http.HttpClient;

public class DeviceProfileBuilder
{

    private final HttpClient httpClient;
    private final CharSequence baseUrl;

    public DeviceProfileBuilder(HttpClient hc, CharSequence url)
    {
        httpClient = hc;
        baseUrl = url;
    }

    public UserProfile buildProfile(Parameters credentials, UserProfile accountInfo, CharSequence licenseCode)
    {
        RegistrationRequest rr = new RegistrationRequest();
        // Only a Credentials supplies user id and password; any other Parameters leaves both unset.
        if(credentials instanceof Credentials)
        {
            rr.userId = ((Credentials)credentials).getUsername();
            rr.password = ((Credentials)credentials).getPassword();
        }
        // With null accountInfo, the display name and email address stay unset.
        if(accountInfo != null)
        {
            rr.displayName = accountInfo.getDisplayName();
            rr.emailAddress = accountInfo.getEmailAddress();
        }
        // The license code is copied as given, including null.
        rr.licenseCode = licenseCode;
        return android.support.v4.a.Utils.register(httpClient, baseUrl, rr);
    }
}
