// Stand-in for the Adfurikun SDK's panel (an ad service, not rebuilt): a plain coloured panel that
// logs its rotation and lifecycle under its app key.
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class AdfurikunLayout extends FrameLayout {

    private static final String LOG_TAG = "Adfurikun";

    private String mAppKey;

    public AdfurikunLayout(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(102, 187, 255));
    }

    public void setAdfurikunAppKey(String appKey) {
        mAppKey = appKey;
    }

    public void setTransitionType(int transitionType) {
    }

    public void startRotateAd() {
        Log.d(LOG_TAG, mAppKey + " rotating");
    }

    public void restartRotateAd() {
        Log.d(LOG_TAG, mAppKey + " rotating");
    }

    public void stopRotateAd() {
        Log.d(LOG_TAG, mAppKey + " stopped");
    }

    public void onResume() {
        Log.d(LOG_TAG, mAppKey + " resumed");
    }

    public void onPause() {
        Log.d(LOG_TAG, mAppKey + " paused");
    }

    public void destroy() {
        Log.d(LOG_TAG, mAppKey + " destroyed");
    }
}
