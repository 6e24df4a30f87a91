/*
 * Runs PermissionActivity.start from a bare activity, takes the intent that was started for a
 * result, and launches it as a real activity. Permission grants and refusals are set on the
 * ShadowApplication before each launch. The request result is then delivered by calling
 * onRequestPermissionsResult directly, as the system would after its dialog. Three cases run in
 * sequence against one caller: the permission is already held, it is granted, and it is refused.
 * In the refused case the rationale dialog is then answered through its buttons.
 */
package com.lantato.banews.module.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lantato.banews.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** PermissionActivity.start: finishes at once when held or granted, and explains a refusal. */
@RunWith(RobolectricTestRunner.class)
public class UserPermissionTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void heldGrantedAndRefused() throws Exception {
        // Only a plain activity is needed, so that its shadow records the startActivityForResult
        // call.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

        app.grantPermissions(STORAGE);
        PermissionActivity held = start(caller);
        // When the permission is already held, no request is made and the screen finishes with
        // RESULT_CANCELED.
        assertNull(shadowOf(held).getLastRequestedPermission());
        assertFinished(held, Activity.RESULT_CANCELED);

        app.denyPermissions(STORAGE);
        PermissionActivity granted = start(caller);
        assertEquals(STORAGE, shadowOf(granted).getLastRequestedPermission().requestedPermissions[0]);
        // The shadow is flipped to granted before the result is delivered, so any check the screen
        // makes then finds the permission held.
        app.grantPermissions(STORAGE);
        granted.onRequestPermissionsResult(0, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertFinished(granted, Activity.RESULT_CANCELED);

        // Refused: the rationale leads to the app's settings, or back with RESULT_FIRST_USER.
        app.denyPermissions(STORAGE);
        PermissionActivity refused = start(caller);
        refused.onRequestPermissionsResult(0, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        rationaleButton(refused, DialogAction.POSITIVE);
        // The positive button opens the app's details settings and keeps the screen open for its
        // return.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, TestSupport.nextStarted(refused).getAction());
        assertFalse(refused.isFinishing());
        // Back from the settings, still refused: asked again, then declined.
        refused.onRequestPermissionsResult(0, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        rationaleButton(refused, DialogAction.NEGATIVE);
        assertFinished(refused, Activity.RESULT_FIRST_USER);
    }

    private static PermissionActivity start(Activity caller) throws Exception {
        // Request code 7 must reach the caller's startActivityForResult unchanged.
        PermissionActivity.start(caller, 7, STORAGE);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        return (PermissionActivity) TestSupport.launch(started.intent);
    }

    private static void rationaleButton(PermissionActivity screen, DialogAction button) {
        // Idling first commits the dialog fragment so it can be found by its tag. Idling after the
        // click runs the button's handler before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("d_permission");
        ((MaterialDialog) dialog.getDialog()).getActionButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertFinished(Activity screen, int result) {
        assertTrue(screen.isFinishing());
        // The result code is read from the shadow, which keeps what setResult stored.
        assertEquals(result, shadowOf(screen).getResultCode());
    }
}
