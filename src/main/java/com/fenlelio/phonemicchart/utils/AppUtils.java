/*
 * Static helpers: text and list checks, reading a text asset through the application context
 * stored by init, and a device description. init must run first; until then the stored context is
 * null and loadJsonFromAsset throws a NullPointerException, which its catch does not cover.
 */
package com.fenlelio.phonemicchart.utils;

import android.content.Context;
import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AppUtils {

    private static Context appContext;

    /**
     * Keeps the application context that assets are read with. Called when the app starts.
     */
    public static void init(Context context) {
        // Keeping the application context, not the one passed in, avoids holding on to a screen
        // after it closes.
        appContext = context.getApplicationContext();
    }

    public static boolean hasText(String text) {
        return text != null && !text.isEmpty();
    }

    public static boolean hasItems(List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Reads an asset file into a String
     *
     * @param fileName
     * @return the file's text, or null when it can't be read
     */
    public static String loadJsonFromAsset(String fileName) {
        try (InputStream stream = appContext.getAssets().open(fileName)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = stream.read(buffer)) != -1) {
                text.write(buffer, 0, count);
            }
            // Bytes are decoded only once the whole file is in, so a UTF-8 character split across
            // two 4096-byte reads still decodes correctly.
            return text.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return manufacturer and model, for example "Google Pixel 7"
     */
    public static String getDeviceModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
