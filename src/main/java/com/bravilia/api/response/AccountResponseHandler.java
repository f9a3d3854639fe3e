/*
 * Turns a JSON account response into a model2 UserProfile and stores it in the public account
 * field. readResponse builds every nested value even when its JSON section is absent: details
 * wraps a StringList of silent_phone numbers, permission flags are mapped into the profile's
 * capability set, subscription gets an expiry and an auto-renew flag, and keys are parsed into a
 * list. account is assigned only after all parsing, so a failure part way through leaves its
 * earlier value in place.
 */
package com.bravilia.api.response;

import app.json.JsonValue;

import android.support.v4.a.Utils;
import android.support.v4.app.JsonUtils;
import android.support.v4.app.ClientException;

import com.bravilia.api.model.Capability;
import com.bravilia.api.model.PublicKey2;
import com.bravilia.api.model.UserProfile;
import com.bravilia.api.model2.DelegatingValue;
import com.bravilia.api.model2.StringList;
import com.bravilia.api.model2.Subscription;
import com.bravilia.http.handler.ResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Provides an {@link ResponseHandler} implementation that can deal with server responses containing a
 * JSON object containing account information. This data is read into an {@link UserProfile} object.
 */
public final class AccountResponseHandler implements ResponseHandler {

    /**
     * Once {@link #readResponse(JsonValue)} was called, this field contains
     * the account information parsed from the response data.
     */
    public UserProfile account;

    /**
     * Sole constructor.
     */
    public AccountResponseHandler() {
    }

    /**
     * Processes the given response data. Extracts the account details from the JSON object contained in the processed
     * data.
     * 
     * @param data response data to process. Is read into {@link #account}.
     * 
     * @throws ClientException if {@code data} is null.
     */
    @Override
    public void readResponse(final JsonValue data) {

        if (data == null) {
            throw new ClientException();
        }

        final com.bravilia.api.model2.UserProfile result = new com.bravilia.api.model2.UserProfile();

        if (data != null) {
            final JsonValue details = data.get("details");
            // This is created even without a details section, so the profile's details is never
            // null; its delegate stays null when details is absent.
            final DelegatingValue detailsValue = new DelegatingValue();
            if (details != null) {
                final JsonValue silentPhone = details.get("silent_phone");
                // A missing silent_phone or numbers entry leaves this list empty. Entries for
                // which getStringAt returns null are skipped, so a three-element numbers array
                // with one such entry yields two items.
                final StringList numbers = new StringList();
                if (silentPhone != null) {
                    final JsonValue jsonNumbers = silentPhone.get("numbers");
                    final List<CharSequence> items = numbers.getItems();
                    if (jsonNumbers != null) {
                        for (int i = 0, arrlength = jsonNumbers.size(); i < arrlength; ++i) {
                            final CharSequence number = JsonUtils.getStringAt(jsonNumbers, i);
                            if (number != null) {
                                items.add(number);
                            }
                        }
                    }
                }
                detailsValue.setDelegate(numbers);
            }
            result.setDetails(detailsValue);

            result.setAvatarUrl(JsonUtils.getString(data, "avatar_url"));
            result.setHash(JsonUtils.getString(data, "hash"));
            result.setCountryCode(JsonUtils.getString(data, "country_code"));
            result.setDisplayName(JsonUtils.getString(data, "display_name"));
            result.setFirstName(JsonUtils.getString(data, "first_name"));
            result.setLastName(JsonUtils.getString(data, "last_name"));
            result.setForcePasswordChange(JsonUtils.getBoolean(data, "force_password_change"));
            final JsonValue permissions = data.get("permissions");
            // getDevices returns the profile's own permissions set, so each addCapability call
            // below works on the profile directly. Each call pairs one JSON key inside permissions
            // with one Capability.
            final Set<Capability> devices = result.getDevices();
            Utils.addCapability(permissions, "can_send_media", Capability.SEND_MEDIA, devices);
            Utils.addCapability(permissions, "has_oca", Capability.OUT_CIRCLE_ACCESS, devices);
            Utils.addCapability(permissions, "silent_desktop", Capability.SILENT_CIRCLE_DESKTOP, devices);
            Utils.addCapability(permissions, "silent_phone", Capability.SILENT_PHONE, devices);
            Utils.addCapability(permissions, "silent_text", Capability.SILENT_TEXT, devices);
            Utils.addCapability(permissions, "create_conference", Capability.CREATE_CONFERENCE, devices);
            Utils.addCapability(permissions, "join_conference", Capability.JOIN_CONFERENCE, devices);
            final JsonValue subscriptionData = data.get("subscription");
            // Without a subscription section, this Subscription keeps its defaults, expiry 0 and
            // autoRenew false, and is still attached to the profile.
            final Subscription subscription = new Subscription();
            if (subscriptionData != null) {
                subscription.setExpiry(JsonUtils.getTimestamp(subscriptionData, "expires"));
                subscription.setAutoRenew(JsonUtils.getBoolean(subscriptionData, "autorenew"));
            }
            result.setSubscription(subscription);
            final JsonValue keysData = data.get("keys");
            // This list is never null and stays empty when the keys section is missing.
            final List<PublicKey2> keys = new ArrayList<PublicKey2>();
            if (keysData != null) {
                Utils.readPublicKeys(keysData, keys);
            }
            result.setKeys(keys);
            result.setEmail(JsonUtils.getString(data, "email"));
            result.setActiveStDevice(JsonUtils.getString(data, "active_st_device"));
        }
        account = result;
    }
}
