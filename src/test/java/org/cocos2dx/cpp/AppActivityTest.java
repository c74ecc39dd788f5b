/*
 * Runs the activity through create, start and resume, which would fail if any bridge constructor
 * threw, then checks that the default test screen does not count as a tablet.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the activity that the game launches creates the bridges that C++ calls. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startCreatesTheBridges() {
        Robolectric.buildActivity(AppActivity.class).create().start().resume();
        assertFalse(NativeBridge.isTablet());
    }
}
