/*
 * Shows a borderless, bottom-aligned dialog holding one text field and keeps the soft keyboard
 * open while it is shown. The constructor builds the layout in code and wires focus handling;
 * setTextWatcher, setMaxLength and setText act on the field afterwards. Editor actions reach the
 * caller's listener first, then Done or Next closes the dialog.
 */
package jp.co.braralio.app.zentelio;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bishopsoft.Presto.SDK.Presto;

public class DFInputDialog extends Dialog {

    /**
     * Assigned in createLayout, so it is null until setContentView(createLayout()) runs in the
     * constructor.
     */
    private EditText _editText;
    private Context _context = null;
    private OnEditorActionListener _listener;
    public DFInputDialog(Context context, OnEditorActionListener listener ) {
        super(context);
        _context = context;
        _listener = listener;
        getWindow().setGravity(Gravity.BOTTOM);
        // Window features must be requested before content is set, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(createLayout());
        // Set after the content so the window spans the full width and wraps its height.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Leaves the screen behind the dialog undimmed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        _editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Once the field has focus, the window asks for the soft keyboard to stay visible.
                if (hasFocus) {
                    getWindow()
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
    }

    public void setTextWatcher(TextWatcher watcher) {
        // Adds rather than replaces, so repeated calls stack watchers.
        _editText.addTextChangedListener(watcher);
    }

    public void setMaxLength(int maxLength) {
        // Replaces any earlier filters; with maxLength 10, pasting 12 characters keeps the first
        // 10 that fit.
        _editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    public void setText(String text) {
        _editText.setText(text);
    }

    private View createLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(_context);
        relativeLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        relativeLayout.setBackgroundColor(Color.WHITE);

        // Asks for the keyboard each time the dialog window gains focus, which includes the first
        // show.
        _editText = new EditText(_context) {
            @Override
            public final void onWindowFocusChanged(boolean hasWindowFocus) {
                super.onWindowFocusChanged(hasWindowFocus);
                if (hasWindowFocus) {
                    InputMethodManager imm = (InputMethodManager) _context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(this, 0);
                }
            }

        };
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        _editText.setImeOptions(Presto.getNS("EA5E6963FCD948944170185D5BE48F15"));
        _editText.setLayoutParams(editParams);
        // ARGB with alpha 0xCC of 0xFF: black at about 80% opacity.
        _editText.setTextColor(0xCC000000);
        _editText.setInputType(InputType.TYPE_CLASS_TEXT);

        relativeLayout.addView(_editText);
        _editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The listener's return value is ignored, and false is always returned, so the
                // field's default action handling still runs.
                if (_listener != null)
                    _listener.onEditorAction(v, actionId, event);
                // The dialog closes after the listener, so the listener still sees the field while
                // it is shown.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    dismiss();
                }
                return false;
            }
        });

        // Padding is in raw pixels, not density-independent units.
        relativeLayout.setPadding(16, 16, 16, 16);
        return relativeLayout;
    }

    public interface OnEditorActionListener {
        /**
         * Called when an action is being performed.
         *
         * @param v The view that was clicked.
         * @param actionId Identifier of the action.  This will be either the
         * identifier you supplied, or {@link EditorInfo#IME_NULL
         * EditorInfo.IME_NULL} if being called due to the enter key
         * being pressed.
         * @param event If triggered by an enter key, this is the event;
         * otherwise, this is null.
         * @return Return true if you have consumed the action, else false.
         */
        boolean onEditorAction(TextView v, int actionId, KeyEvent event);
    }
}
