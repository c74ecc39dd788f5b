/*
 * Checks interstitial loading, readiness and showing, keyed by the ad unit id passed to each
 * static call, with the ad stubs answering on the main looper.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.BannerBridgeTest.idle;
import static org.cocos2dx.cpp.BannerBridgeTest.logs;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Interstitials, called as the game's C++ side calls them. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialBridgeTest {

    @Before
    public void setUp() {
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @Test
    public void readyAfterLoadShownAndReloadedAfterClose() {
        InterstitialBridge.loadingInterstitial("is-1");
        // Not ready yet, because the stub's answer waits on the main looper until idle runs it.
        assertFalse(InterstitialBridge.isReady("is-1"));
        idle();
        assertTrue(InterstitialBridge.isReady("is-1"));

        InterstitialBridge.showIS("is-1");
        assertTrue(logs("Ads").contains("is-1 interstitial shown"));
        // Running just one queued task leaves the ad not ready, and the following idle lets the
        // reload fill so it is ready again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(InterstitialBridge.isReady("is-1"));
        idle();
        assertTrue(InterstitialBridge.isReady("is-1"));
    }

    @Test
    public void unknownIdIsNotReadyNorShown() {
        assertFalse(InterstitialBridge.isReady("unknown"));
        // An id that was never loaded is neither ready nor shown, and the call does not throw.
        InterstitialBridge.showIS("unknown");
        idle();
        assertFalse(logs("Ads").contains("unknown interstitial shown"));
    }
}
