package com.bravilia.api;

import android.support.v4.content.Parameters;

import com.bravilia.api.model.PublicKey2;
import com.bravilia.api.model.UserProfile;

import java.util.List;

/**
 * Account and device operations for one session.
 */
public interface CircleService
{

    Parameters fetchDeviceInfo(CharSequence charsequence);

    CharSequence getAccessToken();

    void uploadPublicKey(PublicKey2 publickey2);

    /**
     * HttpCircleService takes these in the order application, service, dist, token.
     */
    void registerDevice(CharSequence charsequence, CharSequence charsequence1, CharSequence charsequence2, CharSequence charsequence3);

    UserProfile getUser(CharSequence charsequence);

    CharSequence getId();

    UserProfile getCurrentUser();

    void deletePublicKey(CharSequence charsequence);

    List searchPeople(CharSequence charsequence);

    void deleteDevice();

    void activateDevice(CharSequence charsequence);

    void removeApplication(CharSequence charsequence);
}
