/*
 * Drives DFPermissionHelper through soulgauge's start-up request and checks each outcome: already
 * granted, granted on answer, cancelled, and denied with or without a rationale. The listener's
 * verdict is read from soulgauge's log line. A denial is first checked to be stored in shared
 * preferences named after the permission. The helper then either explains again in a dialog or
 * sends the user to the app's settings.
 */
package game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bishopsoft.Presto.SDK.Presto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import jp.co.braralio.app.soulgauge.soulgauge;

/**
 * The permission flow as soulgauge drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class DFPermissionHelperTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * True once the listener has logged a grant; a refusal logs a different message, so this stays
     * false for denials.
     */
    private static boolean toldGranted() {
        return ShadowLog.getLogsForTag("soulgauge").stream().anyMatch(l -> l.msg.equals("storage permission granted : true"));
    }

    /**
     * Starts the activity, sets what the rationale check will report, then answers request 1 with
     * a denial. The stored value must be PERMISSION_DENIED (-1). The default of -2 keeps a missing
     * entry from passing as a denial.
     */
    private static soulgauge deniedOnce(boolean rationale) {
        soulgauge activity = Robolectric.buildActivity(soulgauge.class).setup().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, rationale);
        activity.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(PackageManager.PERMISSION_DENIED, activity.getSharedPreferences(STORAGE, 0).getInt(STORAGE, -2));
        return activity;
    }

    @Test
    public void grantedAtOnceTellsListenerAndAsksNothing() {
        // Granting before start makes the helper skip the system request entirely.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        soulgauge activity = Robolectric.buildActivity(soulgauge.class).setup().get();

        assertTrue(toldGranted());
        // Null means no request was made at all.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void grantAnsweredTellsListener() {
        soulgauge activity = Robolectric.buildActivity(soulgauge.class).setup().get();
        assertFalse(toldGranted());

        activity.onRequestPermissionsResult(1, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});

        assertTrue(toldGranted());
    }

    @Test
    public void cancelledRequestIsNoGrant() {
        soulgauge activity = Robolectric.buildActivity(soulgauge.class).setup().get();

        // Empty arrays are what Android delivers for an interrupted request. Two of them in a row
        // still must not count as a grant, and the listener is told false.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);

        assertFalse(toldGranted());
        assertTrue(ShadowLog.getLogsForTag("soulgauge").stream().anyMatch(l -> l.msg.equals("storage permission granted : false")));
    }

    @Test
    public void denialWithRationaleShowsDialogWhoseOkAsksAgain() {
        soulgauge activity = deniedOnce(true);
        // Kept so that a fresh request after OK can be told apart by identity.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("SOUL GAUGE", shadow.getTitle().toString());
        assertEquals("SOUL GAUGE saves its game data to storage.", shadow.getMessage().toString());
        // The nonzero check shows the key lookup found a resource, so the equality above isn't two
        // zeros matching.
        assertEquals(Presto.getNS("9776C55ABF04EC1C97912810D393091A"), shadow.getIconId());
        assertTrue(shadow.getIconId() != 0);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pending main-looper work is run so that anything the click posted has happened before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();

        // A new request object means the permission was asked for again, and the activity stays
        // open.
        assertNotSame(asked, shadowOf(activity).getLastRequestedPermission());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void denialWithoutRationaleOpensAppSettingsAndFinishes() {
        soulgauge activity = deniedOnce(false);

        // With no rationale to show, the helper opens this app's details page in settings and
        // finishes the activity.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        assertTrue(activity.isFinishing());
    }
}
