/*
 * Read-only view of a user: identity, contact fields, status, avatar URL, nickname, aliases and
 * devices, with the collections returned as raw types.
 */
package com.bravilia.api.model;

import java.util.List;
import java.util.Set;

public interface UserProfile
{

    CharSequence getUserId();

    CharSequence getDisplayName();

    CharSequence getEmailAddress();

    Set getDevices();

    CharSequence getStatus();

    CharSequence getAvatarUrl();

    CharSequence getPhoneNumber();

    List getAliases();

    CharSequence getNickname();
}
