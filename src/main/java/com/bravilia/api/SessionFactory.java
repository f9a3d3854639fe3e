/*
 * Turns credentials plus device and app descriptions into a session object that holds an access
 * token.
 */
package com.bravilia.api;

import android.support.v4.content.Parameters;

import com.bravilia.api.model.AppInfo;
import com.bravilia.api.model.DeviceInfo;

public interface SessionFactory
{

    AbstractCredentials createSession(Parameters credentials, DeviceInfo deviceInfo, AppInfo appInfo);
}
