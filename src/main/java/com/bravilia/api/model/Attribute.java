/*
 * A key and value pair, both held as CharSequence.
 */
package com.bravilia.api.model;

public interface Attribute
{

    CharSequence getKey();

    CharSequence getValue();
}
