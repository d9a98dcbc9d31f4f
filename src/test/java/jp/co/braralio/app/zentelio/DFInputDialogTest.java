/*
 * Checks DFInputDialog on a started soulgauge: where its window sits, how its text field takes
 * text, a length cap and a watcher, and how editor actions reach the listener given at
 * construction. The field is found by its position in the view tree. Every listener call appends
 * its action id to one shared list, so tests can read both the last action and the whole sequence.
 */
package jp.co.braralio.app.zentelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import jp.co.braralio.app.soulgauge.soulgauge;

@RunWith(RobolectricTestRunner.class)
public class DFInputDialogTest {

    /**
     * Starts empty in each test, since JUnit makes a new instance per test method.
     */
    private final List<Integer> actions = new ArrayList<>();

    /**
     * Soulgauge is started first because the dialog is built on the activity it publishes.
     */
    private DFInputDialog open() {
        Robolectric.buildActivity(soulgauge.class).setup();
        DFInputDialog dialog = new DFInputDialog(soulgauge.s_currentActivity, (v, actionId, event) -> actions.add(actionId));
        dialog.show();
        return dialog;
    }

    private static EditText field(DFInputDialog dialog) {
        ViewGroup content = dialog.findViewById(android.R.id.content);
        // The field is taken as the first child of the content view's first child, so a layout
        // change there breaks every test here.
        return (EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void showsDockedFullWidthAndItsFieldTakesTextLengthAndWatcher() {
        DFInputDialog dialog = open();
        WindowManager.LayoutParams window = dialog.getWindow().getAttributes();
        assertEquals(Gravity.BOTTOM, window.gravity);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, window.width);

        List<String> seen = new ArrayList<>();
        dialog.setTextWatcher(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
            public void afterTextChanged(Editable s) { seen.add(s.toString()); }
        });
        dialog.setText("hello");
        dialog.setMaxLength(3);
        // The watcher sees "hello". Setting the cap of 3 triggers no watcher call, and the cap
        // then cuts "abcdef" to "abc", so exactly two texts are seen.
        dialog.setText("abcdef");

        assertEquals("abc", field(dialog).getText().toString());
        assertEquals(List.of("hello", "abc"), seen);
    }

    @Test
    public void doneOrNextTellsListenerThenDismisses() {
        // Both done and next count as finishing input: each is passed on, then the dialog closes.
        for (int action : new int[] {EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_NEXT}) {
            DFInputDialog dialog = open();
            field(dialog).onEditorAction(action);
            assertEquals(action, (int) actions.get(actions.size() - 1));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void otherActionTellsListenerAndStaysOpen() {
        DFInputDialog dialog = open();
        // Send is passed on but doesn't finish input, so the dialog stays up.
        field(dialog).onEditorAction(EditorInfo.IME_ACTION_SEND);

        assertEquals(List.of(EditorInfo.IME_ACTION_SEND), actions);
        assertTrue(dialog.isShowing());
    }
}
