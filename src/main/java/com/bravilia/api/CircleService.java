/*
 * Operations a session offers against the account service: reading the current or a named user,
 * searching people, adding and deleting public keys, and registering, activating and removing
 * devices and applications.
 */
package com.bravilia.api;

import android.support.v4.content.Parameters;

import com.bravilia.api.model.PublicKey2;
import com.bravilia.api.model.UserProfile;

import java.util.List;

public interface CircleService
{

    Parameters fetchDeviceInfo(CharSequence applicationId);

    CharSequence getAccessToken();

    void uploadPublicKey(PublicKey2 publicKey);

    void registerDevice(CharSequence application, CharSequence service, CharSequence dist, CharSequence token);

    UserProfile getUser(CharSequence name);

    CharSequence getId();

    UserProfile getCurrentUser();

    void deletePublicKey(CharSequence keyId);

    /**
     * Returns a raw List, so the element type isn't fixed by this contract.
     */
    List searchPeople(CharSequence query);

    void deleteDevice();

    void activateDevice(CharSequence deviceId);

    void removeApplication(CharSequence applicationId);
}
