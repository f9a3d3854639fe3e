/*
 * An entry identified by a single address string.
 */
package com.bravilia.api.model;

public interface Member
{

    CharSequence getAddress();
}
