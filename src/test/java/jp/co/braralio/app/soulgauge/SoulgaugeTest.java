/*
 * Checks that starting soulgauge makes it the published current activity and that it requests
 * exactly the storage write permission.
 */
package jp.co.braralio.app.soulgauge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SoulgaugeTest {

    @Test
    public void startBecomesCurrentActivityAndAsksForStorage() {
        soulgauge activity = Robolectric.buildActivity(soulgauge.class).setup().get();

        assertSame(activity, soulgauge.s_currentActivity);
        // Array equality also rules out any extra permission in the same request.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
