/*
 * Checks the Firebase bridge against a JSON database file and an icon folder written in setUp.
 * Their locations are passed through system properties set before the activity starts. A
 * Robolectric shadow records what the native callbacks would receive, and tearDown restores the
 * default locale that one test changes.
 */
package org.cocos2dx.cpp;

import static org.cocos2dx.cpp.BannerBridgeTest.idle;
import static org.cocos2dx.cpp.BannerBridgeTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Analytics, house ads and values, on a small database and storage that the test writes, with the
 * test as the C++ side that hears the answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FireBaseBridgeTest.CppSide.class)
public class FireBaseBridgeTest {

    /**
     * Each group mixes entries the results keep and drop. a2 and i2 lack androidUrl, a3 and i3
     * share one bundle ID that is always left out, a4 has no English message, and i4 is not of
     * type game. So English alerts give a1 and a5, Japanese alerts add a4, and icons give i1 and
     * i5.
     */
    private static final String DATABASE = "{"
            + "'Alerts': {"
            + " 'a1': {'androidUrl': 'url1', 'message': 'ja1', 'message_en': 'en1', 'bundleID': 'other1', 'isNew': true},"
            + " 'a2': {'message': 'ja2', 'message_en': 'en2', 'bundleID': 'other2', 'isNew': false},"
            + " 'a3': {'androidUrl': 'url3', 'message': 'ja3', 'message_en': 'en3', 'bundleID': 'com.ryohei.haruki.Nakayubi', 'isNew': false},"
            + " 'a4': {'androidUrl': 'url4', 'message': 'ja4', 'bundleID': 'other4', 'isNew': false},"
            + " 'a5': {'androidUrl': 'url5', 'message': 'ja5', 'message_en': 'en5', 'bundleID': 'other5', 'isNew': false}},"
            + "'Icons': {"
            + " 'i1': {'androidUrl': 'url1', 'fileName': 'i1.png', 'bundleID': 'other1', 'type': 'game', 'isNew': true},"
            + " 'i2': {'fileName': 'i2.png', 'bundleID': 'other2', 'type': 'game', 'isNew': false},"
            + " 'i3': {'androidUrl': 'url3', 'fileName': 'i3.png', 'bundleID': 'com.ryohei.haruki.Nakayubi', 'type': 'game', 'isNew': false},"
            + " 'i4': {'androidUrl': 'url4', 'fileName': 'i4.png', 'bundleID': 'other4', 'type': 'util', 'isNew': false},"
            + " 'i5': {'androidUrl': 'url5', 'fileName': 'i5.png', 'bundleID': 'other5', 'type': 'game', 'isNew': false}},"
            + "'version': '1.2', 'count': 5}";

    @Implements(FireBaseBridge.class)
    public static class CppSide {
        /**
         * Cleared in setUp because the static list outlives each test.
         */
        static final List<String> heard = new ArrayList<>();

        @Implementation
        public static void gotAlerts(String[] urls, String[] messages, boolean[] isNews) {
            heard.add(Arrays.toString(urls) + Arrays.toString(messages) + Arrays.toString(isNews));
        }

        @Implementation
        public static void gotIcons(String[] urls, byte[][] image, boolean[] isNews) {
            heard.add(Arrays.toString(urls) + Arrays.deepToString(image) + Arrays.toString(isNews));
        }

        @Implementation
        public static void gotStringValue(String value, String key) {
            heard.add(key + "=" + value);
        }

        @Implementation
        public static void clickHouseAlertUrl(boolean isClicked) {
            heard.add("clicked:" + isClicked);
        }
    }

    private File storage;

    @Before
    public void setUp() throws Exception {
        CppSide.heard.clear();
        File root = Files.createTempDirectory("firebase").toFile();
        File database = new File(root, "database.json");
        Files.write(database.toPath(), DATABASE.getBytes(StandardCharsets.UTF_8));
        storage = new File(root, "bucket/icons");
        storage.mkdirs();
        Files.write(new File(storage, "i1.png").toPath(), new byte[] {1});
        Files.write(new File(storage, "i5.png").toPath(), new byte[] {5});
        // Both properties are set before the activity is built and before setUpFirebase, so the
        // bridge reads the test files from its first call.
        System.setProperty("firebase.database.file", database.getPath());
        System.setProperty("firebase.storage.dir", root.getPath());
        Robolectric.buildActivity(AppActivity.class).setup();
        FireBaseBridge.setUpFirebase("gs://bucket/icons");
    }

    @After
    public void tearDown() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void analyticsLogsEvents() {
        FireBaseBridge.analyticsWithName("start");
        FireBaseBridge.analyticsWithParameters("stage", new String[] {"level", "mode"},
                new String[] {"3", "hard"});
        List<String> events = logs("FA");
        assertEquals("event start", events.get(0));
        // Parameters are checked with contains because their order in the logged line is not fixed
        // by the test.
        assertTrue(events.get(1).startsWith("event stage"));
        assertTrue(events.get(1).contains(" level=3") && events.get(1).contains(" mode=hard"));
    }

    @Test
    public void alertHouseAdsInTheDeviceLanguage() {
        FireBaseBridge.loadingAlertHouseAd();
        idle();
        // The first load uses the default English locale and gets message_en. After switching to
        // Japan, the same data yields message, which also keeps a4 because a4 has a Japanese text.
        Locale.setDefault(Locale.JAPAN);
        FireBaseBridge.loadingAlertHouseAd();
        idle();
        assertEquals(List.of("[url1, url5][en1, en5][true, false]",
                "[url1, url4, url5][ja1, ja4, ja5][true, false, false]"), CppSide.heard);
    }

    @Test
    public void cancelledReadReportsNothing() {
        // With the database file missing, neither load reports anything, not even empty arrays.
        System.setProperty("firebase.database.file", "/nonexistent/database.json");
        FireBaseBridge.loadingAlertHouseAd();
        FireBaseBridge.loadingIconHouseAd();
        idle();
        assertEquals(List.of(), CppSide.heard);
    }

    @Test
    public void houseAlertReportsTheAnswer() {
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            FireBaseBridge.showHouseAlert("New game!");
            // The positive button reports clicked:true and the negative reports clicked:false, in
            // tap order.
            AlertBridgeTest.tap(button);
        }
        assertEquals(List.of("clicked:true", "clicked:false"), CppSide.heard);
    }

    @Test
    public void iconHouseAdsTwice() {
        FireBaseBridge.loadingIconHouseAd();
        idle();
        FireBaseBridge.loadingIconHouseAd();
        idle();
        // Loading twice gives the same URLs, bytes and flags both times.
        String icons = "[url1, url5][[1], [5]][true, false]";
        assertEquals(List.of(icons, icons), CppSide.heard);
    }

    @Test
    public void failedIconDownloadReportsNothing() {
        // Without i5.png one download fails, and the whole icon answer is dropped rather than
        // reported as a shorter list.
        new File(storage, "i5.png").delete();
        FireBaseBridge.loadingIconHouseAd();
        idle();
        assertEquals(List.of(), CppSide.heard);
    }

    @Test
    public void stringValuesAsText() {
        FireBaseBridge.loadingStringValue("version");
        FireBaseBridge.loadingStringValue("count");
        FireBaseBridge.loadingStringValue("missing");
        idle();
        // The number 5 arrives as the text "5", a missing key arrives as an empty string, and
        // answers come in call order.
        assertEquals(List.of("version=1.2", "count=5", "missing="), CppSide.heard);
    }
}
