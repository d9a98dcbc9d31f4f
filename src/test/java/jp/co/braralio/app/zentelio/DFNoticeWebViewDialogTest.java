/*
 * Checks the notice dialog that DFNoticeWebViewDialog.showNotice opens. It loads the given URL,
 * can't be cancelled, and sizes its window from the given width and height. When closed, it tells
 * native code the notice's index and whether its check box was ticked. Views are found by Presto
 * keys, and the native call is read back as the last "GameNative" log line.
 */
package jp.co.braralio.app.zentelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.bishopsoft.Presto.SDK.Presto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import jp.co.braralio.app.soulgauge.soulgauge;

@RunWith(RobolectricTestRunner.class)
public class DFNoticeWebViewDialogTest {

    @Before
    public void start() {
        // showNotice is given no context, so soulgauge must be running before any notice is shown.
        Robolectric.buildActivity(soulgauge.class).setup();
    }

    private static Dialog show(int index, int width, int height) {
        // The index is part of the URL, so each test can tell which notice loaded.
        DFNoticeWebViewDialog.showNotice(index, "https://notice.test/" + index, width, height);
        return ShadowDialog.getLatestDialog();
    }

    private static CheckBox checkBox(Dialog dialog) {
        return dialog.findViewById(Presto.getNS("92B4634D6CB55EFC790C2F8DF92DCDDB"));
    }

    private static void close(Dialog dialog) {
        dialog.findViewById(Presto.getNS("B68FE6D1999F10A409A259156D0FB2A4")).performClick();
    }

    private static String lastNative() {
        return ShadowLog.getLogsForTag("GameNative").get(ShadowLog.getLogsForTag("GameNative").size() - 1).msg;
    }

    @Test
    public void showsNoticeAndCloseTellsNativeTheCheckedBox() {
        // Width 0 and height 400: a zero dimension becomes MATCH_PARENT, while a nonzero one is
        // used as given.
        Dialog dialog = show(3, 0, 400);

        assertTrue(dialog.isShowing());
        // Not cancelable, so only the close button ends it.
        assertFalse(shadowOf(dialog).isCancelable());
        WebView webView = dialog.findViewById(Presto.getNS("40233528F9EDFBC892C21D2496102F71"));
        assertEquals("https://notice.test/3", shadowOf(webView).getLastLoadedUrl());
        WindowManager.LayoutParams size = dialog.getWindow().getAttributes();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, size.width);
        assertEquals(400, size.height);

        checkBox(dialog).setChecked(true);
        close(dialog);

        // The index given to showNotice and the box state reach native in that order.
        assertEquals("nativeCloseNotice(3, true)", lastNative());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nextNoticeStartsUncheckedAndFillsTheOtherWay() {
        Dialog first = show(1, 0, 0);
        checkBox(first).setChecked(true);
        close(first);

        Dialog dialog = show(2, 600, 0);
        // The box doesn't carry over, even though the previous notice was closed with it ticked.
        assertFalse(checkBox(dialog).isChecked());
        assertEquals(600, dialog.getWindow().getAttributes().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().height);

        close(dialog);
        assertEquals("nativeCloseNotice(2, false)", lastNative());
    }
}
