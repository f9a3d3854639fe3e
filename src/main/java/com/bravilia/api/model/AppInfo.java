/*
 * Supplies an application name, which SessionFactoryImpl sends as the app member.
 */
package com.bravilia.api.model;

public interface AppInfo
{

    CharSequence getName();
}
