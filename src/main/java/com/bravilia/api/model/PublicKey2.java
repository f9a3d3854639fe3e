/*
 * Describes a key by its id, creation and expiry times, and signatures.
 */
package com.bravilia.api.model;

import java.util.List;

public interface PublicKey2
{

    long getCreatedAt();

    long getExpiresAt();

    CharSequence getKeyId();

    List getSignatures();
}
