package com.bravilia.silenttext.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import android.support.v4.a.Utils;

import java.math.BigInteger;
import java.util.UUID;

public final class DeviceIdProvider implements InfoProvider {

    @Override
    public CharSequence getText(Context ctx) {
        String serial = Build.SERIAL;
        TelephonyManager telephonyMgr = ctx != null ? (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE) : null;
        // Without a context, telephony service or device id a random UUID is used, so the result
        // changes on every call.
        String devId = telephonyMgr != null ? telephonyMgr.getDeviceId() : null;
        if (devId == null) {
            devId = UUID.randomUUID().toString();
        }
        byte[] hashed = Utils.sha1(serial.getBytes(), devId.getBytes());
        // Signum 1 keeps the hex free of a minus sign. Padding to width 40 and then turning spaces
        // into zeros left-pads with zeros, so 38 digits gain "00".
        BigInteger bi = new BigInteger(1, hashed);
        String id = String.format("%1$40s", bi.toString(16));
        id = id.replace(' ','0');
        return id;
    }
}
