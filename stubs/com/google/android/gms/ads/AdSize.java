// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the smart banner size, whose
// height follows the screen height in dp: 32 dp up to 400, 50 up to 720, else 90.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The SDK's AdSize also has fixed sizes such as BANNER; this stub has only SMART_BANNER.
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }

    public int getHeightInPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenDp = metrics.heightPixels / metrics.density;
        int heightDp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        return Math.round(heightDp * metrics.density);
    }
}
