package com.app.firstaidfastrrr.Services;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import recivers.SampleAlarmReceiver;

/**
 * Downloads the APK expansion file from Google Play. The downloader library asks it for the
 * licensing public key, the salt for its obfuscator and the receiver its retry alarm starts.
 */
public class ExpansionDownloadService extends DownloaderService {

    // Placeholder; replace with the base64 RSA public key from the app's Play Console page.
    public static final String BASE64_PUBLIC_KEY = "REPLACE_WITH_BASE64_PUBLIC_KEY";

    // Placeholder salt; replace with the app's own random bytes.
    public static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0 };

    /**
     * The downloader library checks the licence response against this key.
     */
    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    /**
     * The shared array itself is returned, so any change made through it would also show in SALT.
     */
    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // The library finds the alarm receiver by this name, and class.getName() keeps it right if
        // SampleAlarmReceiver is renamed or moved.
        return SampleAlarmReceiver.class.getName();
    }
}
