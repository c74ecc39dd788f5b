// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): AdRequest with the SDK's
// error codes. It also serves the loads of all the ads stand-ins: an answer comes later on the main
// looper, never inside loadAd: loaded for a non-empty unit id, ERROR_CODE_INVALID_REQUEST for an
// empty one, ERROR_CODE_NO_FILL while the system property "ads.noFill" is "true" (only tests set it).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {

    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    /** The answer of a load that filled. */
    public static final int LOADED = -1;

    public interface Answer {
        void answered(int code);
    }

    /**
     * The SDK's AdRequest has no serve method or LOADED constant. Here a load never uses the
     * network and is answered only from the unit id and the ads.noFill property.
     */
    public static void serve(final String adUnitId, final Answer answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                answer.answered(ERROR_CODE_INVALID_REQUEST);
            } else if (Boolean.getBoolean("ads.noFill")) {
                answer.answered(ERROR_CODE_NO_FILL);
            } else {
                answer.answered(LOADED);
            }
        });
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
