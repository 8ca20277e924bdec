/*
 * Produces a per-install device identifier and keeps it stable across calls and restarts.
 * getDeviceId checks a static cache, then the preference key KEY_UUID, and only then calls
 * generateUuid, writing the new value back to both. generateUuid builds a seed from telephony and
 * build data when READ_PHONE_STATE is granted, or from a random UUID otherwise. It turns that seed
 * into an uppercase MD5 hex string. PrefsManager.init and VcomicApplication.appContext must be set
 * before the first call.
 */
package com.sina.vcomic.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sina.vcomic.VcomicApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 设备号类
 * 
 */
public class DeviceIdUtil {
    /**
     * Holds the identifier after the first lookup so later calls skip preferences; an empty value
     * counts as unset.
     */
    private static String cachedUuid;

    /**
     * 取得DeviceId
     * 
     * @return
     */
    public static final String getDeviceId() {
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }
        // A value stored by an earlier run wins over generating a new one, which keeps the ID
        // stable even though the random branch differs on every call.
        cachedUuid = PrefsManager.getInstance().getString("KEY_UUID","");
        if (!TextUtils.isEmpty(cachedUuid)) {
            return cachedUuid;
        }

        // The permission decides which seed generateUuid uses: hardware-derived data when granted,
        // a random UUID when not.
        boolean canUsePhone = (ContextCompat.checkSelfPermission(VcomicApplication.appContext, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED);
        cachedUuid = generateUuid(canUsePhone);

        // Written with commit, so the value survives restarts. If hashing failed, the empty string
        // is stored, and the next call generates again because isEmpty rejects it.
        PrefsManager.getInstance().putString("KEY_UUID", cachedUuid);
        return cachedUuid;
    }


    /**
     * Returns a 32-character uppercase hex MD5 of the seed, or an empty string when no MD5 digest
     * is available.
     */
    private static String generateUuid(boolean canUsePhone) {
        String id;
        if (canUsePhone) {
            final TelephonyManager tm = (TelephonyManager) VcomicApplication.appContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service contributes an empty string; a null device ID from the
            // service is appended as the text "null" by string concatenation.
            final String tmDevice = null != tm ? tm.getDeviceId() : "";

            // Each of the 13 Build fields contributes the last digit of its length after the fixed
            // prefix. For example, a BRAND of 7 characters adds 7 and a MODEL of 12 characters
            // adds 2.
            final String uniqueId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                    + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10)
                    + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                    + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10)
                    + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

            final String androidId = android.provider.Settings.Secure.getString(
                    VcomicApplication.appContext.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

            // The three parts are joined without separators before hashing, so the identifier
            // changes if any of them changes.
            final String uniqueKey = tmDevice + uniqueId + androidId;
            id = uniqueKey;
        } else {
            // Without the permission the seed is random, so only the stored preference keeps this
            // ID the same after a restart.
            id = UUID.randomUUID().toString();
        }

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        String md5 = "";
        if (null != messageDigest) {
            messageDigest.update(id.getBytes(), 0, id.length());
            final byte[] uuidbytes = messageDigest.digest();
            id = "";
            // Each byte is masked to 0–255 and written as two hex digits, with a leading zero for
            // values up to 15. For example, byte 10 gives "0a" and byte -1 gives "ff", so 16 bytes
            // give 32 characters.
            for (int i = 0; i < uuidbytes.length; i++) {
                final int n = uuidbytes[i];
                final int j = n & 0x000000FF;
                if (j <= 0x0000000F) {
                    id += "0";
                }
                id += Integer.toHexString(j);
            }
            md5 = id.toUpperCase();
        }
        return md5;
    }
}
