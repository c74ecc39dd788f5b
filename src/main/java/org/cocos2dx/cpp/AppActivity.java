/*
 * Builds the Cocos2dx activity and then creates six bridge objects in a fixed order. It keeps only
 * the banner and rewarded-video bridges, because those two alone are passed resume, pause and
 * destroy, each time after the framework's own handler has run.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. Creates the bridges that the C++ side calls, and hands the lifecycle on to
 * the ad bridges.
 */
public class AppActivity extends Cocos2dxActivity {

    private BannerBridge mBannerBridge;
    private AdmobRewardBridge mAdmobRewardBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These four bridges are constructed only for what their constructors set up. No reference
        // to them is kept, so the tests afterwards reach them only through static methods.
        new NativeBridge(this);
        new AlertBridge(this);
        new InterstitialBridge(this);
        new FireBaseBridge(this);
        mBannerBridge = new BannerBridge(this);
        mAdmobRewardBridge = new AdmobRewardBridge(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBannerBridge.onResume();
        mAdmobRewardBridge.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBannerBridge.onPause();
        mAdmobRewardBridge.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBannerBridge.onDestroy();
        mAdmobRewardBridge.onDestroy();
    }
}
