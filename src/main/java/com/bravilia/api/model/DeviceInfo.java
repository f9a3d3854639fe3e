/*
 * Describes a device by class, id and name; SessionFactoryImpl reads all three.
 */
package com.bravilia.api.model;

public interface DeviceInfo
{

    CharSequence getDeviceClass();

    CharSequence getDeviceId();

    CharSequence getDeviceName();
}
