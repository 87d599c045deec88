package com.appsflyer.adx.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Decodes an image held as base64 text; null when it is not a picture.
     */
    public static Bitmap bitmapFromBase64(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
