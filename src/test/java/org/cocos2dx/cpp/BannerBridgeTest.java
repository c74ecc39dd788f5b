/*
 * Checks banner and panel ads by calling the bridge's static methods, draining the main looper so
 * the ad stubs answer, and then inspecting the views added under the activity's content frame.
 * Lifecycle effects are read from the stubs' log lines under the Ads and Adfurikun tags. Its idle
 * and logs helpers are imported by the other bridge tests.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

/** Banners, panel ads and the ads' lifecycle, on a 320 x 470 dp screen at density 2. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp-xhdpi")
public class BannerBridgeTest {

    private ActivityController<AppActivity> controller;
    private ViewGroup content;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Views are looked up under android.R.id.content, where the bridge is expected to add
        // every banner and panel.
        content = controller.get().findViewById(android.R.id.content);
    }

    static void idle() {
        // The ad stubs answer on the main looper and never inside a load call, so tests call this
        // before looking at loaded views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Picks out panels by type among the content frame's direct children, in the order they were
     * added.
     */
    private List<AdfurikunLayout> panels() {
        List<AdfurikunLayout> panels = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AdfurikunLayout) {
                panels.add((AdfurikunLayout) content.getChildAt(i));
            }
        }
        return panels;
    }

    @Test
    public void configureAndBannerHeight() {
        BannerBridge.configure("ca-app-pub-0~1");
        // The value 100 follows from the stub's smart-banner rule: a 470 dp screen falls in the
        // band up to 720 dp, which gives 50 dp, and 50 times density 2 is 100 px.
        assertEquals(100f, BannerBridge.getBannerHeight(), 0f);
    }

    @Test
    public void bannersAreAddedAndRemoved() {
        BannerBridge.createAdmob("admob", false, 3);
        BannerBridge.createAdxBanner("adx-top", false, 4);
        BannerBridge.createAdxBanner("adx-bottom", true, 5);
        idle();
        // Each banner is found by the integer tag passed as its last argument.
        AdView admob = content.findViewWithTag(3);
        PublisherAdView top = content.findViewWithTag(4);
        PublisherAdView bottom = content.findViewWithTag(5);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) admob.getLayoutParams();
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, params.gravity);
        // The width of 640 px is the full 320 dp screen width at density 2.
        assertEquals(640, params.width);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) top.getLayoutParams()).gravity);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((FrameLayout.LayoutParams) bottom.getLayoutParams()).gravity);
        // The single child is the placeholder the stub adds after a filled load.
        assertEquals(1, admob.getChildCount());

        BannerBridge.removeBanner("admob");
        // An unknown name changes nothing, and the other banners keep their loaded placeholders.
        BannerBridge.removeBanner("unknown");
        idle();
        // The removed banner stays in the layout but is hidden and emptied, and the next step
        // shows it is no longer paused with the others.
        assertEquals(View.INVISIBLE, admob.getVisibility());
        assertEquals(0, admob.getChildCount());
        assertEquals(1, top.getChildCount());
        controller.pause();
        assertTrue(logs("Ads").containsAll(List.of("adx-top paused", "adx-bottom paused")));
        assertFalse(logs("Ads").contains("admob paused"));

        // The no-argument form empties every banner still present.
        BannerBridge.removeBanner();
        idle();
        assertEquals(0, top.getChildCount() + bottom.getChildCount());
        ShadowLog.clear();
        controller.resume();
        // Banners removed this way are no longer passed resume.
        assertFalse(logs("Ads").contains("adx-top resumed") || logs("Ads").contains("adx-bottom resumed"));
    }

    @Test
    public void panelsAreShownAndHidden() {
        // The fractional 10.7 becomes a 10 px margin, while width and height are used unchanged as
        // pixels.
        BannerBridge.createNativeAd("panel-1", 10.7f, 20f, 100f, 50f);
        // A second create with a name already in use adds no panel, so three calls yield two
        // panels.
        BannerBridge.createNativeAd("panel-1", 0f, 0f, 1f, 1f);
        BannerBridge.createNativeAd("panel-2", 0f, 0f, 1f, 1f);
        idle();
        List<AdfurikunLayout> panels = panels();
        assertEquals(2, panels.size());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) panels.get(0).getLayoutParams();
        assertEquals(List.of(10, 20, 100, 50),
                List.of(params.leftMargin, params.topMargin, params.width, params.height));

        BannerBridge.showPanelAd("panel-1");
        idle();
        assertEquals(View.VISIBLE, panels.get(0).getVisibility());
        // Showing a panel also starts its rotation, which the stub logs.
        assertTrue(logs("Adfurikun").contains("panel-1 rotating"));

        BannerBridge.hidePanelAd("panel-1");
        // Hiding an already hidden panel logs "stopped" only once, and unknown names are ignored.
        BannerBridge.hidePanelAd("panel-1");
        BannerBridge.showPanelAd("unknown");
        BannerBridge.hidePanelAd("unknown");
        idle();
        assertEquals(View.INVISIBLE, panels.get(0).getVisibility());
        assertEquals(1, Collections.frequency(logs("Adfurikun"), "panel-1 stopped"));

        // This hides every panel, including panel-2, which was never shown.
        BannerBridge.hideAllPanelAd();
        idle();
        assertEquals(View.INVISIBLE, panels.get(1).getVisibility());
    }

    @Test
    public void lifecycleReachesEveryAd() {
        BannerBridge.createAdmob("admob", true, 1);
        BannerBridge.createNativeAd("panel", 0f, 0f, 10f, 10f);
        AdmobRewardBridge.loadingAdmobReward("reward");
        idle();
        controller.pause();
        // A banner created while the activity is paused is paused as soon as it exists, so "late
        // paused" appears without another lifecycle call.
        BannerBridge.createAdxBanner("late", true, 2);
        idle();
        assertTrue(logs("Ads").containsAll(List.of("admob paused", "rewarded video paused", "late paused")));
        assertTrue(logs("Adfurikun").contains("panel paused"));

        controller.resume();
        assertTrue(logs("Ads").containsAll(List.of("admob resumed", "late resumed", "rewarded video resumed")));
        assertTrue(logs("Adfurikun").contains("panel resumed"));

        // Destroy must reach banners, panels and the rewarded video, including the banner created
        // during the pause.
        controller.pause().stop().destroy();
        assertTrue(logs("Ads").containsAll(List.of("admob destroyed", "late destroyed", "rewarded video destroyed")));
        assertTrue(logs("Adfurikun").contains("panel destroyed"));
    }
}
