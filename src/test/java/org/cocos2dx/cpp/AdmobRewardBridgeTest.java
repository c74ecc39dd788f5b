/*
 * Drives the rewarded-video bridge through its static methods while a Robolectric shadow replaces
 * the bridge's native callbacks, so each callback appends a string to a shared list that the tests
 * check. Loads are counted from the bridge's log lines, and the main looper's clock is advanced to
 * reach the delayed reload. The ads.noFill property switches the ad stubs to no-fill answers, and
 * tearDown clears it so it cannot leak into other tests.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.BannerBridgeTest.idle;
import static org.cocos2dx.cpp.BannerBridgeTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rewarded video, with the test as the C++ side that hears didStart, didClose and didFail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AdmobRewardBridgeTest.CppSide.class)
public class AdmobRewardBridgeTest {

    @Implements(AdmobRewardBridge.class)
    public static class CppSide {
        /**
         * Static so the shadow's static methods can fill it, which means it outlives each test and
         * setUp must clear it.
         */
        static final List<String> heard = new ArrayList<>();

        @Implementation
        public static void didStart() {
            heard.add("start");
        }

        @Implementation
        public static void didClose(boolean isCompleted) {
            heard.add("close:" + isCompleted);
        }

        @Implementation
        public static void didFail(int code) {
            heard.add("fail:" + code);
        }
    }

    @Before
    public void setUp() {
        CppSide.heard.clear();
        // Building the activity runs onCreate, so the bridge exists before any static call in a
        // test.
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    @After
    public void tearDown() {
        System.clearProperty("ads.noFill");
    }

    private static long loads() {
        // Counts only the log lines that begin with the bridge's loading message, so each one
        // marks a single load attempt.
        return logs("Test_AdmobRewardBridge").stream()
                .filter(message -> message.startsWith("アドモブをローディングします")).count();
    }

    private static void wait(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void watchedVideoIsRewarded() {
        AdmobRewardBridge.loadingAdmobReward("reward-1");
        idle();
        assertTrue(AdmobRewardBridge.isReady());
        AdmobRewardBridge.show();
        idle();
        assertEquals(List.of("start", "close:true"), CppSide.heard);
        assertFalse(AdmobRewardBridge.isReady());
        // With no loaded ad left, a second show adds no callback, so the list stays at two
        // entries.
        AdmobRewardBridge.show();
        idle();
        assertEquals(2, CppSide.heard.size());
    }

    @Test
    public void noFillRetriesTenTimesThenFailsAndReloadsLater() {
        System.setProperty("ads.noFill", "true");
        AdmobRewardBridge.loadingAdmobReward("reward-1");
        idle();
        // Eleven loads are the first attempt plus ten retries on no fill, after which didFail
        // receives code 3, the no-fill code.
        assertEquals(11, loads());
        assertEquals(List.of("fail:3"), CppSide.heard);

        System.clearProperty("ads.noFill");
        // Clearing the property lets the next load fill. The reload comes 30 seconds after the
        // failure, so after 29 s the count is still 11, and one second later the twelfth load
        // fills.
        wait(29);
        assertEquals(11, loads());
        wait(1);
        assertEquals(12, loads());
        assertTrue(AdmobRewardBridge.isReady());
    }

    @Test
    public void otherErrorFailsAtOnceAndReloadsLater() {
        // An empty unit id makes the stub answer invalid request, code 1, which is reported at
        // once with no retries; only the later reload brings the count to 2.
        AdmobRewardBridge.loadingAdmobReward("");
        idle();
        assertEquals(1, loads());
        assertEquals(List.of("fail:1"), CppSide.heard);
        wait(30);
        assertEquals(2, loads());
    }
}
