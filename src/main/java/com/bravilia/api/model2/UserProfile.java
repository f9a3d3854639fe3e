/*
 * Holds a user's profile and converts it to and from a versioned binary layout.
 * AccountResponseHandler fills it through setters. writeTo always writes version 8, and readFrom
 * falls through its switch cases from the stored version down to 1, so an older layout fills only
 * its own fields and leaves the rest at their defaults. Nested values use the package readers:
 * details through DelegatingValueReader, subscription through SubscriptionReader, each permission
 * through PermissionReader and keys through AccountInfo.SERIALIZER. The interface getters return
 * these fields, some under other names; for example, getDevices returns the permissions set.
 */
package com.bravilia.api.model2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.support.v4.a.Utils;
import android.support.v4.content.Parameters;

import com.bravilia.api.io.Writable;
import com.bravilia.api.model.Capability;

public final class UserProfile implements Writable, com.bravilia.api.model.UserProfile {

    /**
     * These readers are held statically, so every readFrom call reuses the same instances instead
     * of creating new ones.
     */
    private static final PermissionReader permissionReader = new PermissionReader();
    private static final SubscriptionReader subscriptionReader = new SubscriptionReader();
    private static final DelegatingValueReader delegatingValueReader = new DelegatingValueReader();

    private CharSequence username;
    private CharSequence activeStDevice;
    private CharSequence firstName;
    private CharSequence lastName;
    private CharSequence displayName;
    private CharSequence avatarUrl;
    private CharSequence countryCode;
    private CharSequence email;
    private CharSequence hash;
    private Parameters details;
    private List keys;
    private Parameters subscription;
    private boolean forcePasswordChange;
    /**
     * The set is final and created eagerly, so it is never null. getDevices hands out this same
     * set, which lets AccountResponseHandler add capabilities to it directly.
     */
    private final Set<Capability> permissions = new HashSet<Capability>();

    public UserProfile() {
    }

    public static com.bravilia.api.model.UserProfile readFrom(DataInputStream in) throws IOException {
        final UserProfile result = new UserProfile();

        // The fall-through is deliberate: each case reads the fields its version added, then drops
        // into the older cases. For example, version 5 reads avatarUrl and forcePasswordChange,
        // then the version 3, 2 and 1 fields, and leaves activeStDevice, email, countryCode and
        // hash null. An unknown version reads nothing further.
        switch (in.readInt()) {
            case 8:
                result.activeStDevice = Utils.readChars(in);
            case 7:
                result.email = Utils.readChars(in);
            case 6:
                result.countryCode = Utils.readChars(in);
                result.hash = Utils.readChars(in);
            case 5:
                result.avatarUrl = Utils.readChars(in);
            case 4:
                result.forcePasswordChange = in.readBoolean();
            case 3:
                result.displayName = Utils.readChars(in);
                // details and subscription go through Utils.readObject with their own readers;
                // writeTo pairs them with Utils.writeObject in the same order.
                result.details = (Parameters) Utils.readObject(in, delegatingValueReader);
                result.subscription = (Parameters) Utils.readObject(in, subscriptionReader);
            case 2:
                result.firstName = Utils.readChars(in);
                result.lastName = Utils.readChars(in);
            case 1: {
                result.username = Utils.readChars(in);
                result.permissions.clear();
                // A count of zero or below adds no permissions and reads no names before the key
                // list.
                final int count = in.readInt();
                final Set set;
                if (count <= 0) {
                    set = null;
                } else {
                    set = new HashSet();
                    for (int i = 0; i < count; ++i) {
                        set.add(permissionReader.readFrom(in));
                    }
                }
                if (set != null) {
                    result.permissions.addAll(set);
                }
                // Keys are decoded one by one with AccountInfo.SERIALIZER.
                result.keys = Utils.readList(in, AccountInfo.SERIALIZER);
                break;
            }
        }

        return result;
    }

    @Override
    public CharSequence getUserId() {
        return username;
    }

    public void setAvatarUrl(CharSequence avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setDetails(Parameters details) {
        this.details = details;
    }

    @Override
    public void writeTo(DataOutputStream out) throws IOException {
        // readFrom's case 8 path reads exactly this order, down to the permission count and names,
        // before the key list. Reordering any write breaks reading of all later fields.
        out.writeInt(8);
        Utils.writeChars(activeStDevice, out);
        Utils.writeChars(email, out);
        Utils.writeChars(countryCode, out);
        Utils.writeChars(hash, out);
        Utils.writeChars(avatarUrl, out);
        out.writeBoolean(forcePasswordChange);
        Utils.writeChars(displayName, out);
        Utils.writeObject(details, out);
        Utils.writeObject(subscription, out);
        Utils.writeChars(firstName, out);
        Utils.writeChars(lastName, out);
        Utils.writeChars(username, out);
        if (permissions == null) {
            out.writeInt(0);
        } else {
            // The count goes first because readFrom reads it to know how many names to pass to
            // PermissionReader.
            out.writeInt(permissions.size());
            for (Object value : permissions) {
                if (value instanceof Writable) {
                    ((Writable) value).writeTo(out);
                }
                out.writeUTF(value.toString());
            }
        }
        Utils.writeList(keys, out);
    }

    public void setKeys(List keys) {
        this.keys = keys;
    }

    public void setHash(CharSequence hash) {
        this.hash = hash;
    }

    public void setForcePasswordChange(boolean forcePasswordChange) {
        this.forcePasswordChange = forcePasswordChange;
    }

    @Override
    public CharSequence getDisplayName() {
        return displayName;
    }

    public void setSubscription(Parameters subscription) {
        this.subscription = subscription;
    }

    public void setCountryCode(CharSequence countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public CharSequence getEmailAddress() {
        return email;
    }

    public void setDisplayName(CharSequence displayName) {
        this.displayName = displayName;
    }

    @Override
    public Set<Capability> getDevices() {
        return permissions;
    }

    public void setEmail(CharSequence email) {
        this.email = email;
    }

    @Override
    public CharSequence getStatus() {
        return firstName;
    }

    public void setFirstName(CharSequence firstName) {
        this.firstName = firstName;
    }

    @Override
    public CharSequence getPhoneNumber() {
        return activeStDevice;
    }

    public void setUsername(CharSequence username) {
        this.username = username;
    }

    @Override
    public List getAliases() {
        return keys;
    }

    public void setActiveStDevice(CharSequence activeStDevice) {
        this.activeStDevice = activeStDevice;
    }

    @Override
    public CharSequence getNickname() {
        return lastName;
    }

    public void setLastName(CharSequence lastName) {
        this.lastName = lastName;
    }

    @Override
    public CharSequence getAvatarUrl() {
        return avatarUrl;
    }
}
