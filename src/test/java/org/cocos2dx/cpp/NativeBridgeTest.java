/*
 * Checks the native bridge's links, sharing and tablet test by reading the intents that its static
 * calls start on the activity, using Robolectric's record of started activities. setUp writes a
 * three-byte image to a temp folder and creates the public Pictures folder, because shared images
 * are expected as copies there.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Links, sharing and the tablet check, called as the game's C++ side calls them. */
@RunWith(RobolectricTestRunner.class)
public class NativeBridgeTest {

    private Activity activity;
    private File image;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        image = new File(Files.createTempDirectory("shot").toFile(), "shot.png");
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        // Creates the Pictures folder, where the bridge is expected to copy an image before
        // sharing it.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
    }

    private Intent started() {
        // Each call takes the next recorded start off the queue and gives null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertSharesImage(Intent intent) throws Exception {
        assertEquals("image/png", intent.getType());
        File copy = new File(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The copy keeps its file name and lands in Pictures, and its bytes must equal the
        // original's.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "shot.png"), copy);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void openUrlViewsTheLink() {
        NativeBridge.openUrl("https://example.com/app");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/app", intent.getDataString());
    }

    @Test
    public void postTweetSendsText() {
        NativeBridge.postTweet("hello");
        Intent intent = started();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("hello", intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void postTweetWithImageSendsACopyInPictures() throws Exception {
        NativeBridge.postTweet("score", image.getPath());
        Intent intent = started();
        assertEquals("score", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertSharesImage(intent);

        // An empty image path sends text only, so the intent carries no stream extra.
        NativeBridge.postTweet("no image", "");
        assertFalse(started().hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void postTweetFallsBackToTheBrowser() {
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        // With activity checks on, a start that no app can handle fails. Only this browser is
        // registered for http views, so the send intent fails and the bridge falls back to viewing
        // the share URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        NativeBridge.postTweet("I scored #1", "");
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The "#" is encoded as %23 while the spaces stay as they are in the data string.
        assertEquals("http://twitter.com/share?text=I scored %231", intent.getDataString());
    }

    @Test
    public void shareSendsToThePackage() throws Exception {
        NativeBridge.share("com.example.sns", "score", image.getPath());
        Intent intent = started();
        assertEquals("com.example.sns", intent.getPackage());
        assertEquals("score", intent.getStringExtra(Intent.EXTRA_TEXT));
        assertSharesImage(intent);
    }

    @Test
    public void shareToAMissingAppSaysSo() {
        // With checks on and no app for the package, nothing is started and the bridge shows a
        // toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        NativeBridge.share("com.example.missing", "score", "");
        assertNull(started());
        assertEquals("The app is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void isTabletAtSw600dp() {
        assertTrue(NativeBridge.isTablet());
    }
}
