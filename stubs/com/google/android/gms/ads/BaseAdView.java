// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): what its banner views share.
// A filled load shows a plain placeholder of the banner's height; lifecycle calls are logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BaseAdView extends FrameLayout {

    public static final String LOG_TAG = "Ads";

    private String mAdUnitId;
    private AdSize mAdSize;
    private AdListener mAdListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    protected void setSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * A filled load adds a placeholder view instead of an ad. This stub calls the listener with no
     * null check, so one must be set before loading, while the SDK lets a banner load with no
     * listener.
     */
    protected void load() {
        AdRequest.serve(mAdUnitId, code -> {
            if (code != AdRequest.LOADED) {
                mAdListener.onAdFailedToLoad(code);
                return;
            }
            TextView placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.BLACK);
            placeholder.setBackgroundColor(Color.rgb(255, 214, 102));
            addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    mAdSize.getHeightInPixels(getContext())));
            mAdListener.onAdLoaded();
        });
    }

    /**
     * These three methods only log here, whereas the SDK's versions act on the loaded ad.
     */
    public void resume() {
        Log.d(LOG_TAG, mAdUnitId + " resumed");
    }

    public void pause() {
        Log.d(LOG_TAG, mAdUnitId + " paused");
    }

    public void destroy() {
        Log.d(LOG_TAG, mAdUnitId + " destroyed");
    }
}
