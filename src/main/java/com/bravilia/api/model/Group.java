/*
 * A titled group whose members are returned as an array.
 */
package com.bravilia.api.model;

public interface Group
{

    Member[] getMembers();

    CharSequence getTitle();
}
