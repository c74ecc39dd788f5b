/*
 * Checks the alert bridge by showing dialogs through its static showAlert and tapping their
 * buttons, while a Robolectric shadow replaces the native alertClosedCPP and records each
 * "id:button" pair. The tap helper is shared with the Firebase test, which reuses it for house
 * alerts.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Native alerts, with the test as the C++ side that hears alertClosedCPP. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlertBridgeTest.CppSide.class)
public class AlertBridgeTest {

    @Implements(AlertBridge.class)
    public static class CppSide {
        /**
         * Static so the shadow can fill it; setUp clears it because it would otherwise carry
         * entries over between tests.
         */
        static final List<String> closed = new ArrayList<>();

        @Implementation
        public static void alertClosedCPP(int alertId, int buttonType) {
            closed.add(alertId + ":" + buttonType);
        }
    }

    @Before
    public void setUp() {
        CppSide.closed.clear();
        Robolectric.buildActivity(AppActivity.class).setup();
    }

    /**
     * Clicks a button on the most recently shown dialog, then drains the main looper so that any
     * callback posted there has run before the caller asserts. It returns the dialog so the caller
     * can check button labels.
     */
    static AlertDialog tap(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void eachButtonReportsItsKind() {
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
                DialogInterface.BUTTON_NEGATIVE};
        String[] labels = {"Yes", "Later", "No"};
        for (int i = 0; i < buttons.length; i++) {
            // The label arguments go negative, positive, neutral. So "Yes" is the positive button
            // and reports 0, "Later" is neutral and reports 1, and "No" is negative and reports 2,
            // matching "7:0", "7:1", "7:2".
            AlertBridge.showAlert(7, "Title", "Message", "No", "Yes", "Later");
            assertEquals(labels[i], tap(buttons[i]).getButton(buttons[i]).getText().toString());
        }
        assertEquals(List.of("7:0", "7:1", "7:2"), CppSide.closed);
    }

    @Test
    public void nullLabelsLeaveButtonsOut() {
        // A null label leaves its button hidden (GONE), so only the negative "OK" button can be
        // tapped, and it reports button type 2.
        AlertBridge.showAlert(3, "Title", "Message", "OK", null, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        tap(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("3:2"), CppSide.closed);
    }
}
